/*
 * Loads one page of photo incidents from the YJ API for the last logged-in user and reports the
 * list, or a failure, to the view on the Android main thread. Each request's subscription is kept
 * in a CompositeDisposable, so release() can cancel pages that are still loading.
 */
package com.nortalin.isz.presenter;

import com.nortalin.isz.contract.IPhotoIncidentListContract;
import com.nortalin.isz.network.Network;
import com.nortalin.isz.network.entity.PhotoIncidentList;
import com.trello.rxlifecycle.components.support.RxAppCompatActivity;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.util.List;

import pj.mobile.app.weim.tools.UserAccountSPUtils;

public class PhonoIncidentListPresenter implements IPhotoIncidentListContract.Presenter {

    private RxAppCompatActivity context;
    private IPhotoIncidentListContract.View view;
    private CompositeDisposable disposables = new CompositeDisposable();

    public PhonoIncidentListPresenter(RxAppCompatActivity context, IPhotoIncidentListContract.View view){
        this.context = context;
        this.view = view;
    }

    @Override
    public void getPhotoIncidentList(int pageIndex, int pageSize) {

        // Called on the main thread with whatever list passed Network.YJApiCheck() and
        // Network.nullCheck().
        Consumer<List<PhotoIncidentList>> next = (lists)-> {
            if(view != null){
                view.onGetList(true, lists);
            }
        };

        Consumer<Throwable> throwable  = (e) ->{
            // The error detail is dropped; the view gets false and a null list.
            if(view != null){
                view.onGetList(false, null);
            }
        };

        // Despite the variable name, the value sent is the account's login name, not its user id.
        String userId = UserAccountSPUtils.getInstance(context).getLastLoginUserAccount().getLoginName();
        // pageIndex and pageSize go to the server unchanged; this method does not check their
        // ranges.
        Disposable disposable = Network.getYJApis()
                .getPhotoIncidentList(userId, pageIndex, pageSize)
                .compose(Network.YJApiCheck())
                .compose(Network.nullCheck())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(next, throwable);
        addDisposable(disposable);
    }

    @Override
    public void addDisposable(Disposable disposable) {
        if(disposable != null) disposables.add(disposable);
    }

    @Override
    public void release() {
        disposables.clear();
    }
}
