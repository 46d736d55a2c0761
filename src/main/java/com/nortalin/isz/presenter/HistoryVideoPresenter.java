/*
 * Loads one page of history videos for the view. getHistoryVideoList unpacks the request body into
 * the API call and runs it through Network's checks, then reports either the list or the error
 * message to the view on the main thread. Each subscription goes into one CompositeDisposable, so
 * release() can cancel any request still in flight.
 */
package com.nortalin.isz.presenter;

import android.app.Activity;

import com.nortalin.isz.contract.IHistoryVideoContract;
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

public class HistoryVideoPresenter implements IHistoryVideoContract.Presenter {

    /**
     * release() calls clear(), which disposes every held subscription but leaves the container
     * usable, so requests made afterwards are still tracked.
     */
    private CompositeDisposable disposables = new CompositeDisposable();
    private IHistoryVideoContract.View view;
    private Activity act;
    private RxFragment context;


    public HistoryVideoPresenter(RxFragment context, IHistoryVideoContract.View view, Activity act) {
        this.context = context;
        this.view = view;
        this.act = act;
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
    public void getHistoryVideoList(AllVideoPostRequestBody body) {
        Consumer<List<VideoResult>> consumer = vi -> {
            if (view != null) {
                view.onGetVideoList(true, "", vi);
            }
        };
        // Any error from the chain ends here. The view gets false, the throwable's message (which
        // can be null) and no list.
        Consumer<Throwable> throwableConsumer = throwable -> {
            if (view != null) {
                view.onGetVideoList(false, throwable.getMessage(), null);
            }
        };
        // The body's fields are passed one by one in the order the API method takes them. The
        // request runs on the io scheduler, and both callbacks run on the Android main thread.
        Disposable disposable = Network.checkNetwork(act, Network.getYJApis()
                .getHistoryVideoList(body.getUserId(), body.getPageIndex(), body.getPageSize(), body.getCname(), body.getVideocategoryCode(), body.getBusinessType()))
                .compose(Network.YJApiCheck())
                .compose(Network.nullCheck())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(consumer, throwableConsumer);
        addDisposable(disposable);
    }
}
