/*
 * Loads one page of bidding entries and reports the result through onGetBiddingList(list, message,
 * success). The request passes the network check, Network.check() and Network.nullCheck(). It runs
 * on the IO scheduler and delivers on the main thread, and its subscription is held until
 * release() clears it.
 */
package com.nortalin.isz.presenter;

import android.content.Context;

import com.nortalin.isz.contract.IActivityBiddingListContract;
import com.nortalin.isz.network.Network;
import com.nortalin.isz.network.entity.BiddingEntity;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.annotations.NonNull;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.util.List;

public class ActivityBiddingListPresenter implements IActivityBiddingListContract.Presenter {
    private IActivityBiddingListContract.View view;
    private CompositeDisposable disposables = new CompositeDisposable();
    private Context context;

    public ActivityBiddingListPresenter(Context context, IActivityBiddingListContract.View view) {
        this.view = view;
        this.context = context;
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
    public void getBiddingList(int pageNum, int numInPage) {
        // On success the view gets the list, an empty message and true. The view is called without
        // a null check, so it must be set for as long as a request can complete.
        Consumer<List<BiddingEntity>> consumer = new Consumer<List<BiddingEntity>>() {
            @Override
            public void accept(@NonNull List<BiddingEntity> biddingEntities) throws Exception {
                view.onGetBiddingList(biddingEntities, "", true);
            }
        };
        // On failure the view gets a null list, the throwable's message and false. The message may
        // itself be null.
        Consumer<Throwable> error = new Consumer<Throwable>() {
            @Override
            public void accept(@NonNull Throwable throwable) throws Exception {
                view.onGetBiddingList(null, throwable.getMessage(), false);
            }
        };

        // The API takes the page size first and the page number second. For example,
        // getBiddingList(2, 20) sends 20 and then 2.
        Disposable disposable = Network.checkNetwork(context, Network.getZtbApis().getBiddingList(numInPage, pageNum)) // 检查网络
                                       .compose(Network.check())
                                       .compose(Network.nullCheck())
                                       .subscribeOn(Schedulers.io()) // 设置在子线程处理网络请求
                                       .observeOn(AndroidSchedulers.mainThread()) // 成功之后切换到主线程更新UI
                                       .subscribe(consumer, error);

        // Registering the subscription lets release() cancel a request that is still in flight.
        addDisposable(disposable);
    }
}
