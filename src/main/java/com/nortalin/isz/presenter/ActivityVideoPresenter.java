/*
 * Loads the list of video filter types from the YJ getVideoType API and hands it to the view. The
 * response passes Network.YJApiCheck() and then Network.nullCheck(). The request runs on the IO
 * scheduler, and the view is called on the main thread with either the list and an empty message
 * or null and the error's message. The subscription is kept in a CompositeDisposable that release
 * clears, disposing a request still in flight.
 */
package com.nortalin.isz.presenter;

import android.content.Context;

import com.nortalin.isz.contract.IActivityVideoContract;
import com.nortalin.isz.network.Network;
import com.nortalin.isz.network.entity.VideoFilter;
import com.trello.rxlifecycle.components.support.RxAppCompatActivity;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.util.List;

public class ActivityVideoPresenter implements IActivityVideoContract.Presenter {
    private IActivityVideoContract.View view;
    private CompositeDisposable disposables = new CompositeDisposable();
    private Context act;

    public ActivityVideoPresenter(IActivityVideoContract.View view, RxAppCompatActivity context) {
        this.view = view;
        act = context;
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
    public void getVideoType() {
        Consumer<List<VideoFilter>> next = new Consumer<List<VideoFilter>>() {
            @Override
            public void accept(List<VideoFilter> videoFilters) {
                if (view != null)
                    view.onGetVideoType(true, videoFilters,"");
            }
        };
        // Any error from the network check or from either compose step lands here; the view then
        // gets null for the list.
        Consumer<Throwable> throwable = new Consumer<Throwable>() {
            @Override
            public void accept(Throwable throwable) {
                if (view != null)
                    view.onGetVideoType(false,null,throwable.getMessage());
            }
        };
        Disposable disposable = Network.checkNetwork(act, Network.getYJApis().getVideoType())
                .compose(Network.YJApiCheck())
                .compose(Network.nullCheck())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(next, throwable);
        addDisposable(disposable);
    }
}
