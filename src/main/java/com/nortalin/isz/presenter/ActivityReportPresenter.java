/*
 * Handles the incident report screen: compressing a chosen image and sending the incident form
 * with its attachment. compressImage gets an Observable from Utils.compressImage and reports the
 * resulting path to the view only if that file exists. incidentReport builds a multipart form,
 * posts it through the YJ API, and maps the response entity to true or to an error. Both run their
 * work on the IO scheduler and call the view on the main thread, and each subscription is held in
 * a CompositeDisposable that release clears.
 */
package com.nortalin.isz.presenter;

import com.nortalin.isz.contract.IActivityReportContract;
import com.nortalin.isz.network.Network;
import com.nortalin.isz.network.entity.InsertIncident;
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

import org.apache.commons.lang.StringUtils;

import pj.mobile.app.weim.tools.Utils;

public class ActivityReportPresenter implements IActivityReportContract.Presenter {
    private IActivityReportContract.View view;
    private RxAppCompatActivity context;
    private CompositeDisposable disposables = new CompositeDisposable();

    public ActivityReportPresenter(IActivityReportContract.View view, RxAppCompatActivity context) {
        this.view = view;
        this.context = context;
    }

    @Override
    public void addDisposable(Disposable disposable) {
        if (disposable != null)
            disposables.add(disposable);
    }

    @Override
    public void release() {
        disposables.clear();
    }

    @Override
    public void compressImage(String path, String fileName) {
        Consumer<String> next = new Consumer<String>() {
            @Override
            public void accept(String s) {
                // The emitted value is taken as a file path; a path that does not point to an
                // existing file is reported as failure with an empty path.
                if (view != null) {
                    File file = new File(s);
                    if (file.exists())
                        view.onCompressImage(true, s);
                    else
                        view.onCompressImage(false, "");
                }
            }
        };
        Consumer<Throwable> throwable = new Consumer<Throwable>() {
            @Override
            public void accept(Throwable throwable) {
                if (view != null)
                    view.onCompressImage(false, "");
            }
        };
        Observable<String> observable = Utils.compressImage(path, fileName, context);
        // A null Observable means no compression can start, so failure is reported at once and
        // nothing is subscribed.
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
    public void incidentReport(InsertIncident insertIncident) {
        // Only ever receives true, since the flatMap below turns every other outcome into an
        // error.
        Consumer<Boolean> next = new Consumer<Boolean>() {
            @Override
            public void accept(Boolean result) {
                if (view != null) {
                    view.onIncidentReport(true, "");
                }
            }
        };
        Consumer<Throwable> throwable = new Consumer<Throwable>() {
            @Override
            public void accept(Throwable throwable) {
                if (view != null)
                    view.onIncidentReport(false, throwable.getMessage());
            }
        };
        // Text fields sent beside the attachment, copied directly from insertIncident.
        Map<String, String> infoMap = new HashMap<>();
        infoMap.put("userId", insertIncident.getUserId());
        infoMap.put("content", insertIncident.getContent());
        infoMap.put("incidentId", insertIncident.getIncidentId());
        infoMap.put("remarks", insertIncident.getRemarks());
        // At most one auditor key is sent. A non-blank assign auditor id wins, the reported
        // auditor id is used only when that one is blank, and if both are blank neither key is
        // added.
        if (StringUtils.isNotBlank(insertIncident.getAssignAuditorId())) {
            infoMap.put("assignAuditorId", insertIncident.getAssignAuditorId());
        } else if (StringUtils.isNotBlank(insertIncident.getReportedAuditorId())) {
            infoMap.put("reportedAuditorId", insertIncident.getReportedAuditorId());
        }
        // The appdutyinfo attachment goes into the same multipart body under the part name
        // appdutyinfo, alongside the text fields.
        MultipartBody requestBody = RetrofitUtils.createMultipartBody(infoMap, insertIncident.getAppdutyinfo(), "appdutyinfo");
        Disposable disposable = Network.checkNetwork(context, Network.getYJApis().insertIncident(requestBody))
                .flatMap(new Function<SzzyBaseEntity, ObservableSource<Boolean>>() {
                    @Override
                    public ObservableSource<Boolean> apply(@NonNull SzzyBaseEntity scheduleBaseEntity) throws Exception {
                        if (scheduleBaseEntity == null) {
                            return Observable.error(new Throwable("事件上报或指派失败"));
                        }
                        if (scheduleBaseEntity.isSuccess()) {
                            return Observable.just(true);
                        } else {
                            return Observable.error(new Throwable(String.valueOf(scheduleBaseEntity.getError()) + "事件上报或指派失败"));
                        }
                    }
                })
                .compose(Network.nullCheck())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(next, throwable);
        addDisposable(disposable);
    }
}
