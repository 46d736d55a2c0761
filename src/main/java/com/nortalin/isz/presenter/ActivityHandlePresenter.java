/*
 * Supports an incident-handling screen with two operations: compressing a chosen image to a target
 * file, and submitting the handling record as a multipart request. Both report to the view through
 * a success flag. A failed compression is reported as (false, ""), while a failed submission
 * carries an error message. Results are delivered on the main thread, and the subscriptions are
 * kept until release() clears them.
 */
package com.nortalin.isz.presenter;

import com.nortalin.isz.contract.IActivityHandleContract;
import com.nortalin.isz.network.Network;
import com.nortalin.isz.network.entity.HandleIncident;
import com.nortalin.isz.network.entity.SzzyBaseEntity;
import com.nortalin.isz.network.tools.RetrofitUtils;
import com.trello.rxlifecycle.components.support.RxAppCompatActivity;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.annotations.NonNull;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

import okhttp3.MultipartBody;

import pj.mobile.app.weim.tools.Utils;

public class ActivityHandlePresenter implements IActivityHandleContract.Presenter {

    private IActivityHandleContract.View view;
    private CompositeDisposable disposables = new CompositeDisposable();
    private RxAppCompatActivity ctx;

    public ActivityHandlePresenter(IActivityHandleContract.View view, RxAppCompatActivity context) {
        this.view = view;
        this.ctx = context;
    }

    @Override
    public void addDisposable(Disposable disposable) {
        if (disposable != null) {
            this.disposables.add(disposable);
        }
    }

    @Override
    public void release() {
        this.disposables.clear();
    }

    @Override
    public void compressImage(String source, String targetPicName) {
        // Success requires that the emitted path exists on disk. A path whose file is missing is
        // reported as failure with an empty path.
        Consumer<String> consumer = new Consumer<String>() {
            @Override
            public void accept(@NonNull String path) throws Exception {
                if (view != null) {
                    File file = new File(path);
                    if (file.exists()) {
                        view.onCompressImage(true, path);
                    } else {
                        view.onCompressImage(false, "");
                    }
                }
            }
        };

        // Any error during compression is reported the same way as a missing file, and the
        // throwable's message is dropped.
        Consumer<Throwable> error = new Consumer<Throwable>() {
            @Override
            public void accept(@NonNull Throwable throwable) throws Exception {
                if (view != null) {
                    view.onCompressImage(false, "");
                }
            }
        };

        // Utils.compressImage can return null. The failure is then reported at once on the calling
        // thread, and nothing is subscribed.
        Observable<String> observable = Utils.compressImage(source, targetPicName, ctx);
        if (observable == null) {
            if (view != null) {
                view.onCompressImage(false, "");
            }
            return;
        }

        // Compression runs on the IO scheduler, and the file existence check in the consumer runs
        // on the main thread.
        Disposable disposable = observable.subscribeOn(Schedulers.io())
                                          .observeOn(AndroidSchedulers.mainThread())
                                          .subscribe(consumer, error);
        addDisposable(disposable);
    }

    @Override
    public void handleIncident(HandleIncident data) {
        // The emitted Boolean is ignored, so any value reaching this consumer counts as a
        // successful submission.
        Consumer<Boolean> consumer = new Consumer<Boolean>() {
            @Override
            public void accept(@NonNull Boolean aBoolean) throws Exception {
                if (view != null) {
                    view.onHandleIncident(true, "");
                }
            }
        };

        Consumer<Throwable> error = new Consumer<Throwable>() {
            @Override
            public void accept(@NonNull Throwable throwable) throws Exception {
                if (view != null) {
                    view.onHandleIncident(false, throwable.getMessage());
                }
            }
        };

        // The map keys are the text form field names the server receives, each taken from the
        // matching getter on data.
        Map<String, String> paramsMap = new HashMap<>();
        paramsMap.put("userId", data.getUserId());
        paramsMap.put("content", data.getContent());
        paramsMap.put("incidentId", data.getIncidentId());
        paramsMap.put("remarks", data.getRemarks());
        paramsMap.put("statusFlag", data.getStatusFlag());

        // The appdutyinfo value is added under the part name "appdutyinfo", alongside the text
        // fields.
        MultipartBody multipartBody = RetrofitUtils.createMultipartBody(paramsMap, data.getAppdutyinfo(), "appdutyinfo");

        // This request does not use Network.check(). The response entity is judged in the flatMap
        // below instead.
        Disposable disposable = Network.checkNetwork(ctx, Network.getYJApis().handleIncident(multipartBody))
                                       .flatMap(new Function<SzzyBaseEntity, ObservableSource<Boolean>>() {
                                           @Override
                                           public ObservableSource<Boolean> apply(@NonNull SzzyBaseEntity entity) throws Exception {
                                               // A null entity becomes an error carrying a fixed
                                               // "handling failed" message.
                                               if (entity == null) {
                                                   return Observable.error(new Throwable("事件处置失败"));
                                               }
                                               // A successful entity emits true. Otherwise the
                                               // server error text is put in front of the fixed
                                               // message; for example, getError() = "timeout" gives
                                               // "timeout事件处置失败".
                                               if (entity.isSuccess()) {
                                                   return Observable.just(true);
                                               } else {
                                                   return Observable.error(new Throwable(entity.getError() + "事件处置失败"));
                                               }
                                           }
                                       })
                                       .compose(Network.nullCheck())
                                       .subscribeOn(Schedulers.io())
                                       .observeOn(AndroidSchedulers.mainThread())
                                       .subscribe(consumer, error);
        addDisposable(disposable);
    }
}
