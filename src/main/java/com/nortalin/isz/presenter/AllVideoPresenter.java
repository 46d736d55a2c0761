/*
 * Fetches one page of videos from the YJ getVideoList API, unpacking the fields of an
 * AllVideoPostRequestBody into the call's arguments. The response passes Network.YJApiCheck() and
 * then Network.nullCheck(). The request runs on the IO scheduler, and the view gets either the
 * list with an empty message or null with the error's message on the main thread. The subscription
 * is held in a CompositeDisposable that release clears.
 */
package com.nortalin.isz.presenter;

import android.app.Activity;

import com.nortalin.isz.contract.IAllVideoContract;
import com.nortalin.isz.network.Network;
import com.nortalin.isz.network.entity.AllVideoPostRequestBody;
import com.nortalin.isz.network.entity.VideoResult;
import com.trello.rxlifecycle.components.support.RxFragment;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.util.List;

public class AllVideoPresenter implements IAllVideoContract.Presenter {

    private RxFragment context;
    private IAllVideoContract.View view;
    private CompositeDisposable disposables = new CompositeDisposable();
    private Activity act;

    public AllVideoPresenter(RxFragment context, IAllVideoContract.View view, Activity activity) {
        this.context = context;
        this.view = view;
        act = activity;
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
    public void getAllVideoList(AllVideoPostRequestBody body) {
        Consumer<List<VideoResult>> next = new Consumer<List<VideoResult>>() {
            @Override
            public void accept(List<VideoResult> videoResults) {
                if (view != null)
                    view.onGetVideoList(true, "", videoResults);
            }
        };
        // Errors from the network check or from either compose step end here, and the view
        // receives a null list.
        Consumer<Throwable> throwable = new Consumer<Throwable>() {
            @Override
            public void accept(Throwable throwable) {
                if (view != null)
                    view.onGetVideoList(false, throwable.getMessage(), null);
            }
        };
        // Every argument comes from body, including the user id, so the request reflects only what
        // the caller put there; no saved account is read.
        Disposable disposable = Network.checkNetwork(act, Network.getYJApis().getVideoList(body.getUserId(),
                body.getPageIndex(), body.getPageSize(), body.getCname(), body.getVideocategoryCode(), body.getBusinessType()))
                .compose(Network.YJApiCheck())
                .compose(Network.nullCheck())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(next, throwable);
        addDisposable(disposable);
    }
}
