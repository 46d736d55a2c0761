/*
 * Holds one lazily built client for each of three HTTP APIs and offers RxJava helpers around them.
 * Callers take a client from the static getters and may gate a request on checkNetwork. They then
 * pass responses through one of the transformers. Each transformer turns an API's wrapper object
 * into its payload, or into an error with a message that reaches onError.
 */
package com.nortalin.isz.network;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.nortalin.isz.network.apis.WeApis;
import com.nortalin.isz.network.apis.YJApis;
import com.nortalin.isz.network.apis.ZTBApis;
import com.nortalin.isz.network.entity.BaiduMapBaseEntity;
import com.nortalin.isz.network.entity.BaseEntity;
import com.nortalin.isz.network.entity.SzzyBaseEntity;
import com.nortalin.isz.network.tools.AuthInterceptor;
import com.nortalin.isz.network.tools.TimeCalibrationInterceptor;

import io.reactivex.Observable;
import io.reactivex.ObservableTransformer;

public class Network {

    private WeApis weApis;
    private YJApis yjApis;
    private ZTBApis ztbApis;

    /**
     * Each client gets its own base URL. The first adds a time calibration interceptor, the second
     * an auth interceptor built from a user name and password, and the third none.
     */
    private Network() {
        weApis = ServiceGenerator.createService(WeApis.class, "http://203.0.113.10:7001/isz/open/", new TimeCalibrationInterceptor());
        yjApis = ServiceGenerator.createService(YJApis.class, "http://203.0.113.10:6001/szecpapi/",
                new AuthInterceptor("YOUR_USERNAME", "YOUR_PASSWORD"));
        ztbApis = ServiceGenerator.createService(ZTBApis.class, "http://203.0.113.10:6008/api/");
    }

    /**
     * The JVM initialises this holder once, on the first call to any getter. All three clients are
     * therefore created together at that moment and shared afterwards.
     */
    private static class SingletonHolder {
        private static final Network INSTANCE = new Network();
    }

    public static WeApis getWeApis() {
        return SingletonHolder.INSTANCE.weApis;
    }

    public static YJApis getYJApis() {
        return SingletonHolder.INSTANCE.yjApis;
    }

    public static ZTBApis getZtbApis() {
        return SingletonHolder.INSTANCE.ztbApis;
    }


    /**
     * Uses the application context. Returns false when the connectivity service or an active
     * network is missing.
     */
    public static boolean isAvailable(Context ctx) {
        ConnectivityManager connectivity = (ConnectivityManager) ctx.getApplicationContext().getSystemService(Context.CONNECTIVITY_SERVICE);
        if (connectivity != null) {
            NetworkInfo info = connectivity.getActiveNetworkInfo();
            if (info != null) {
                return info.isConnected();
            }
        }
        return false;
    }

    /**
     * Connectivity is read when this method runs, not when the result is subscribed.
     */
    public static Observable<Boolean> checkNetwork(Context context) {
        if (!Network.isAvailable(context)) {
            //固定写法，在OnError里接收即可
            return Observable.error(new Throwable("网络不可用"));
        } else {
            return Observable.just(true);
        }
    }

    /**
     * The flatMap repeats the check each time the result is subscribed. A stream built earlier
     * therefore still ends in the error if the network is gone at subscribe time.
     */
    public static <T> Observable<T> checkNetwork(Context context, Observable<T> observable) {
        return Observable.just(Network.isAvailable(context))
                .flatMap(aBoolean -> {
                    if (!isAvailable(context)) {
                        //固定写法，在OnError里接收即可
                        return Observable.error(new Throwable("网络不可用"));
                    } else {
                        return observable;
                    }
                });
    }

    /**
     * Code 0 with a body passes the body on. Code 0 with a null body becomes an error, since
     * RxJava 2 allows no null items. Any other code becomes an error carrying the server's
     * message; for example, code 5 with message "x" gives an error whose message is "x".
     */
    public static <T> ObservableTransformer<BaseEntity<T>, T> check() {
        return httpResultObservable -> httpResultObservable.flatMap(result -> {
            if (result == null) {
                return Observable.error(new Throwable("获取内容失败"));
            } else if (result.getCode() == 0 && result.getBody() == null) {
                return Observable.error(new Throwable("获取内容失败"));
            } else if (result.getCode() == 0) {
                return Observable.just(result.getBody());
            } else {
                return Observable.error(new Throwable(result.getMessage()));
            }
        });
    }

    public static <T> ObservableTransformer<SzzyBaseEntity<T>, T> YJApiCheck() {
        return httpResultObservable -> httpResultObservable.flatMap(result -> {
            if (result == null) {
                return Observable.error(new Throwable("获取内容失败"));
            } else if (result.isSuccess()) {
                return Observable.just(result.getData());
            } else {
                return Observable.error(new Throwable("评论获取失败"));
            }
        });
    }

    /**
     * Status 0 means success and emits the result. Any other status gives an error with a fixed
     * message.
     */
    public static <T> ObservableTransformer<BaiduMapBaseEntity<T>, T> BaiduMapApiCheck() {
        return httpResultObservable -> httpResultObservable.flatMap(result -> {
            if (result == null) {
                return Observable.error(new Throwable("获取内容失败"));
            } else if (result.getStatus() == 0) {
                return Observable.just(result.getResult());
            } else {
                return Observable.error(new Throwable("评论获取失败"));
            }
        });
    }

    public static <T> ObservableTransformer<T, T> nullCheck() {
        return observable -> observable.flatMap(t -> {
            if (t == null) {
                return Observable.error(new Throwable());
            } else {
                return Observable.just(t);
            }
        });
    }

    /**
     * Replaces each upstream item with true, one per item, dropping its content.
     */
    public static <T> ObservableTransformer<T, Boolean> nullableCheck() {
        return observable -> observable.flatMap(t -> {
            return Observable.just(true);
        });
    }
}
