/*
 * Fetches the details of one incident by id and hands the result, or the error message, to the
 * view on the main thread. The subscription is kept so that release() can cancel it.
 */
package com.nortalin.isz.presenter;

import com.nortalin.isz.contract.IIncidentContract;
import com.nortalin.isz.network.Network;
import com.nortalin.isz.network.entity.IncidentDetail;
import com.trello.rxlifecycle.components.support.RxAppCompatActivity;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

public class IncidentPresenter implements IIncidentContract.Presenter {

    private CompositeDisposable disposables = new CompositeDisposable();
    private IIncidentContract.View view;
    private RxAppCompatActivity ctx;

    public IncidentPresenter(IIncidentContract.View view, RxAppCompatActivity ctx) {
        this.view = view;
        this.ctx = ctx;
    }

    @Override
    public void addDisposable(Disposable disposable) {
        if (disposable != null) {
            this.disposables.add(disposable);
        }
    }

    @Override
    public void release() {
        // Disposes any pending request, so a late response never reaches the view after release.
        // The container stays open, so getIncidentDetail can still be called afterwards.
        this.disposables.clear();
    }

    @Override
    public void getIncidentDetail(String id) {
        // Unlike the callbacks in the other presenters, this view method takes the data first,
        // then the success flag and the message.
        Consumer<IncidentDetail> consumer = incidentDetail -> {
            if (view != null) {
                view.onGetIncidentDetail(incidentDetail, true, "");
            }
        };
        Consumer<Throwable> throwableConsumer = throwable -> {
            if (view != null) {
                view.onGetIncidentDetail(null, false, throwable.getMessage());
            }
        };
        // subscribeOn puts the request on the io scheduler, and observeOn brings both callbacks
        // back to the main thread so the view can update its widgets. A failure passes a null
        // detail and the throwable's message.
        Disposable disposable = Network.checkNetwork(ctx, Network.getYJApis().getIncidentDetail(id))
                .compose(Network.YJApiCheck())
                .compose(Network.nullCheck())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(consumer, throwableConsumer);
        addDisposable(disposable);
    }
}
