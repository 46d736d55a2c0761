/*
 * Connects the photo-incident screen to background work. compressImage shrinks a picture off the
 * main thread and reports whether the output file exists. savePhotoIncident stamps the incident
 * with the logged-in account's login name and the current time, sends it as a multipart request,
 * and turns the reply into success or an error message. Results reach the view on the main thread,
 * and only while the view reference is non-null. Every subscription goes into one
 * CompositeDisposable so release() can cancel whatever is still running; clear() leaves the
 * container usable, so the presenter keeps working after release.
 */
package com.nortalin.isz.presenter;

import android.text.TextUtils;

import com.nortalin.isz.contract.IPhotoIncidentCreateContract;
import com.nortalin.isz.network.Network;
import com.nortalin.isz.network.entity.InsertPhotoIncident;
import com.nortalin.isz.network.entity.SzzyBaseEntity;
import com.nortalin.isz.network.tools.RetrofitUtils;
import com.nortalin.isz.network.tools.RxRequestImpl;
import com.nortalin.isz.tools.DateFormatUtils;
import com.trello.rxlifecycle.components.support.RxAppCompatActivity;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.annotations.NonNull;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.MultipartBody;

import pj.mobile.app.weim.tools.UserAccountSPUtils;
import pj.mobile.app.weim.tools.Utils;

public class PhotoIncidentCreatePresenter implements IPhotoIncidentCreateContract.Presenter {
    /**
     * Serves as the Android context for image compression, account lookup and the network check.
     */
    private RxAppCompatActivity context;
    private IPhotoIncidentCreateContract.View view;
    private CompositeDisposable disposables = new CompositeDisposable();

    public PhotoIncidentCreatePresenter(RxAppCompatActivity context, IPhotoIncidentCreateContract.View view) {
        this.context = context;
        this.view = view;
    }

    @Override
    public void compressImage(String sourcePath, String targetPath) {
        // A path counts as success only if a file really exists there; otherwise the view gets
        // false and an empty path.
        Consumer<String> next = new Consumer<String>() {
            @Override
            public void accept(@NonNull String s) throws Exception {
                if (view != null) {
                    File image = new File(s);
                    if (image.exists()) {
                        view.onCompressImage(true, s);
                    } else {
                        view.onCompressImage(false, "");
                    }
                }
            }
        };

        // Any compression error is reported as a plain failure with an empty path, and its message
        // is dropped.
        Consumer<Throwable> throwable = new Consumer<Throwable>() {
            @Override
            public void accept(@NonNull Throwable throwable) throws Exception {
                if (view != null) {
                    view.onCompressImage(false, "");
                }
            }
        };

        Observable<String> observable = Utils.compressImage(sourcePath, targetPath, context);
        // When Utils returns no observable, failure is reported at once on the calling thread,
        // without going through the schedulers.
        if (observable == null) {
            if (view != null) {
                view.onCompressImage(false, "");
            }
        } else {
            Disposable disposable = observable.subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(next, throwable);
            addDisposable(disposable);
        }
    }

    @Override
    public void savePhotoIncident(final InsertPhotoIncident incident) {
        // The emitted Boolean is not examined, because the flatMap below turns every failing reply
        // into an error; any value that arrives here therefore means success.
        Consumer<Boolean> next = new Consumer<Boolean>() {
            @Override
            public void accept(@NonNull Boolean s) throws Exception {
                if (view != null) {
                    view.onSaveIncident(true, "事件填报成功");
                }
            }
        };

        Consumer<Throwable> throwable = new Consumer<Throwable>() {
            @Override
            public void accept(@NonNull Throwable throwable) throws Exception {
                // For a failing reply the message is one of the two strings built in the flatMap,
                // so the trailing 1 or 2 shows which case hit.
                if (view != null) {
                    view.onSaveIncident(false, throwable.getMessage());
                }
            }
        };

        // Uses the login name, whereas the channel presenters send the account's user id.
        String userId = UserAccountSPUtils.getInstance(context).getLastLoginUserAccount().getLoginName();
        // A 24-hour local time with second precision, used both on the incident and in the
        // request.
        String submittime = DateFormatUtils.timestamp2Date(System.currentTimeMillis(),
                "yyyy-MM-dd HH:mm:ss");
        // The caller's incident object is changed, so it ends up holding the same user and time
        // that were sent.
        incident.setFromUserid(userId);
        incident.setSubmittime(submittime);
        Map<String, String> params = new HashMap<>();
        params.put("fromUserid", userId);
        params.put("description", incident.getDescription());
        params.put("submittime", submittime);
        params.put("x", incident.getX());
        params.put("y", incident.getY());
        // Location is sent only when non-empty; description, x and y are put in unconditionally,
        // even if they are null.
        if (!TextUtils.isEmpty(incident.getLocation())) {
            params.put("location", incident.getLocation());
        }
        // The incident's photos are attached to the multipart body under the part name
        // appphotoincident.
        MultipartBody body = RetrofitUtils.createMultipartBody(params, incident.getAppphotoincidents(), "appphotoincident");

        Observable<Boolean> booleanObservable =
                Network.checkNetwork(context, Network.getYJApis().savePhotoIncident(body))
                        .flatMap(new Function<SzzyBaseEntity, Observable<Boolean>>() {
                            @Override
                            public Observable<Boolean> apply(@NonNull SzzyBaseEntity entity)
                                    throws Exception {
                                // A null reply and an unsuccessful reply both become errors; only
                                // the second carries the server's error text.
                                if (entity == null) {
                                    return Observable.error(new Throwable("事件填报失败1"));
                                } else {
                                    if (entity.isSuccess()) {
                                        return Observable.just(true);
                                    } else {
                                        return Observable.error(new Throwable(entity.getError() + ",事件填报失败2"));
                                    }
                                }
                            }
                        });
        Disposable disposable = booleanObservable
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(next, throwable);
        addDisposable(disposable);
    }

    /**
     * An empty list returns an empty result at once without building the upload chain. flatMap may
     * emit upload results in the order they finish, so the returned list need not follow the input
     * order.
     */
    private Observable<List<String>> uploadImages(List<String> images) {
        if (images.size() == 0) {
            return Observable.just(new ArrayList<String>());
        }

        return Observable.fromIterable(images)
                .flatMap(new Function<String, Observable<String>>() {
                    @Override
                    public Observable<String> apply(@NonNull String s)
                            throws Exception {
                        return RxRequestImpl.uploadImages(s, context);
                    }
                })
                .toList()
                .toObservable();
    }

    @Override
    public void addDisposable(Disposable disposable) {
        // Null disposables are ignored, so callers can pass a subscribe result unchecked.
        if (disposable != null) {
            disposables.add(disposable);
        }
    }

    @Override
    public void release() {
        // Cancels pending work; later calls can still add new subscriptions.
        disposables.clear();
    }
}
