/*
 * Records that the current user watched a video by posting the last logged-in account's login name
 * and the video id to the YJ saveVideoHistory API. setVideoHistory maps the response to true or to
 * an error, runs on the IO scheduler and calls the view on the main thread. Its subscription goes
 * into a CompositeDisposable that release clears.
 */
package com.nortalin.isz.presenter;

import android.content.Context;

import com.nortalin.isz.contract.IActivityVideoPlayContract;
import com.nortalin.isz.network.Network;
import com.nortalin.isz.network.entity.SzzyBaseEntity;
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

import pj.mobile.app.weim.tools.UserAccountSPUtils;

public class ActivityVideoPlayPresenter implements IActivityVideoPlayContract.Presenter {

    private IActivityVideoPlayContract.View view;
    private CompositeDisposable disposables = new CompositeDisposable();
    /**
     * Kept as a plain Context; used only for the network check and for reading the saved account.
     */
    private Context ctx;

    public ActivityVideoPlayPresenter(IActivityVideoPlayContract.View view, RxAppCompatActivity context) {
        this.view = view;
        ctx = context;
    }

    @Override
    public void addDisposable(Disposable disposable) {
        if (disposable != null) {
            disposables.add(disposable);
        }
    }

    @Override
    public void release() {
        disposables.clear();
    }

    @Override
    public void setVideoHistory(String id) {
        Consumer<Boolean> next = new Consumer<Boolean>() {
            @Override
            public void accept(Boolean result) {
                if (view != null) {
                    // The result is always true here because the flatMap emits nothing else; the
                    // message is passed as null on success.
                    view.onSetVideoHistory(result, null);
                }
            }
        };
        Consumer<Throwable> throwable = new Consumer<Throwable>() {
            @Override
            public void accept(Throwable throwable) {
                if (view != null)
                    view.onSetVideoHistory(false, throwable.getMessage());
            }
        };
        // The login name, not the user id, identifies the user to this API.
        String userName = UserAccountSPUtils.getInstance(ctx).getLastLoginUserAccount().getLoginName();
        Disposable disposable = Network.checkNetwork(ctx, Network.getYJApis().saveVideoHistory(userName, id))
                .flatMap(new Function<SzzyBaseEntity, ObservableSource<Boolean>>() {
                    @Override
                    public ObservableSource<Boolean> apply(@NonNull SzzyBaseEntity scheduleBaseEntity) throws Exception {
                        if (scheduleBaseEntity == null) {
                            return Observable.error(new Throwable(""));
                        }
                        if (scheduleBaseEntity.isSuccess()) {
                            return Observable.just(true);
                        } else {
                            return Observable.error(new Throwable("" + String.valueOf(scheduleBaseEntity.getError())));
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
