/*
 * Loads one photo incident by id from the YJ API and hands it to the view on the Android main
 * thread; unlike the news requests, no token or user id is attached. The response passes
 * Network.YJApiCheck() and Network.nullCheck(), and the subscription goes into a
 * CompositeDisposable that release() clears.
 */
package com.nortalin.isz.presenter;

import com.nortalin.isz.contract.IPhonoIncidentDetailContract;
import com.nortalin.isz.network.Network;
import com.nortalin.isz.network.entity.PhotoIncident;
import com.trello.rxlifecycle.components.support.RxAppCompatActivity;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

public class PhonoIncidentDetailPresenter implements IPhonoIncidentDetailContract.Presenter {
    private RxAppCompatActivity context;
    private IPhonoIncidentDetailContract.View view;
    private CompositeDisposable disposables = new CompositeDisposable();

    public PhonoIncidentDetailPresenter(RxAppCompatActivity context, IPhonoIncidentDetailContract.View view){
        this.context = context;
        this.view = view;
    }

    @Override
    public void addDisposable(Disposable disposable) {
        if(disposable != null) disposables.add(disposable);
    }

    @Override
    public void release() {
        // Disposing cancels any detail request still pending, so onGetDetail is not called after
        // release.
        disposables.clear();
    }

    @Override
    public void getPhotoIncidentDetail(String id) {

        Consumer<PhotoIncident> next = (photoIncident)->{
            if(view != null){
                view.onGetDetail(true, photoIncident);
            }
        };

        // Any failure, including one from the checks, reaches the view as false with a null
        // incident; the message is dropped.
        Consumer<Throwable> throwable = (e)->{
            if(view != null){
                view.onGetDetail(false, null);
            }
        };

        Disposable disposable = Network
                .getYJApis()
                .getPhotoIncidentDetail(id)
                .compose(Network.YJApiCheck())
                .compose(Network.nullCheck())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(next, throwable);

        addDisposable(disposable);
    }
}
