/*
 * Creates a moment with optional images. compressImage shrinks one image through
 * Utils.compressImage and reports whether the output file exists. publishMoment uploads every
 * path, joins the returned ids and sends them with the comment text to createTrend. Both report to
 * the view on the main thread, and their subscriptions share one CompositeDisposable that
 * release() clears.
 */
package com.nortalin.isz.presenter;

import com.nortalin.isz.contract.IMomentCreateContract;
import com.nortalin.isz.network.Network;
import com.nortalin.isz.network.entity.MomentCreateBody;
import com.nortalin.isz.network.entity.PostRequestBodyOfChannel;
import com.nortalin.isz.network.tools.RxRequestImpl;
import com.trello.rxlifecycle.components.support.RxAppCompatActivity;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import pj.mobile.app.weim.WeweAppData;
import pj.mobile.app.weim.tools.CommonUtil;
import pj.mobile.app.weim.tools.UserAccountSPUtils;
import pj.mobile.app.weim.tools.Utils;

public class MomentCreatePresenter implements IMomentCreateContract.Presenter {

    private CompositeDisposable disposables = new CompositeDisposable();
    private IMomentCreateContract.View view;
    private RxAppCompatActivity context;

    public MomentCreatePresenter(RxAppCompatActivity context, IMomentCreateContract.View view) {
        this.context = context;
        this.view = view;
    }

    @Override
    public void compressImage(String paths, String desPath) {
        Consumer<String> consumer = s -> {
            if (view != null) {
                File f = new File(s);
                // A value from the compression observable counts as success only if a file really
                // exists at that path. Otherwise the view gets false and an empty path.
                if (f.exists()) {
                    view.onCompressImage(true, s);
                } else {
                    view.onCompressImage(false, "");
                }
            }
        };
        Consumer<Throwable> throwableConsumer = throwable -> {
            if (view != null) {
                view.onCompressImage(false, "");
            }
        };
        Observable<String> o = Utils.compressImage(paths, desPath, context);
        // When Utils.compressImage returns no observable, failure is reported at once on the
        // calling thread and nothing is subscribed.
        if (o == null){
            if (view != null) {
                view.onCompressImage(false, "");
            }
        }else {
            Disposable disposable = o
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(consumer, throwableConsumer);
            addDisposable(disposable);
        }
    }

    @Override
    public void publishMoment(String comment, List<String> paths) {
        // The Boolean value itself is not inspected, so any emission counts as success and the
        // view gets a fixed success message.
        Consumer<Boolean> consumer = b -> {
            if (view != null) {
                view.onCreateMoment(true, "动态发布成功");
            }
        };
        Consumer<Throwable> throwableConsumer = throwable -> {
            if (view != null) {
                view.onCreateMoment(false, throwable.getMessage());
            }
        };
        // The token and ids are captured before the chain starts and are used inside flatMap once
        // all uploads have finished.
        String access_token = WeweAppData.getWeweAppData().getChatClient().getAccessToken();
        String userId = UserAccountSPUtils.getInstance(context).getLastLoginUserAccount().getUserId();
        String orgId = UserAccountSPUtils.getInstance(context).getLastLoginUserAccount().getOrgId();
        // An error from any single upload or from createTrend ends the chain and reaches
        // throwableConsumer, so the moment is not created if one image fails. This chain calls the
        // API directly, without Network.checkNetwork.
        Disposable disposable = uploadImages(paths)
                .flatMap(s -> {
                    // s is the whole list of upload results. CommonUtil.listToString gets it with
                    // a comma separator, and the resulting string, together with the comment,
                    // fills the body's data.
                    String imageIds = CommonUtil.listToString(s, ",");
                    PostRequestBodyOfChannel<MomentCreateBody> body = new PostRequestBodyOfChannel<>();
                    MomentCreateBody moment = new MomentCreateBody();
                    moment.setImage(imageIds);
                    moment.setComment(comment);
                    body.setData(moment);
                    return Network.getWeApis().createTrend(access_token, userId, orgId, body);
                }).compose(Network.check())
                .compose(Network.nullableCheck())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(consumer, throwableConsumer);
        addDisposable(disposable);

    }

    /**
     * Emits exactly one list. With no paths it emits an empty list at once, so a text-only moment
     * skips uploading; otherwise toList gathers the results of every per-path upload. flatMap runs
     * the uploads concurrently and does not keep input order, so the list follows completion
     * order. paths must not be null.
     */
    private Observable<List<String>> uploadImages(List<String> paths) {
        if (paths.size() == 0) {
            return Observable.just(new ArrayList<>());
        } else {
            return Observable.fromIterable(paths)
                    .flatMap(s -> RxRequestImpl.uploadImages(s, context))
                    .toList()
                    .toObservable();
        }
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
}
