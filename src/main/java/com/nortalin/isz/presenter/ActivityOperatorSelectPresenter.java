/*
 * Loads the recent contacts of type "chat" from the RecentContactDaoHelper singleton on an IO
 * thread and hands them to the view on the Android main thread. getRecentChat builds the query,
 * subscribes, and registers the subscription through addDisposable in the shared
 * CompositeDisposable. release clears that container, disposing any query still running so its
 * callbacks no longer reach the view. The view gets either success with the list or failure with
 * null.
 */
package com.nortalin.isz.presenter;

import com.nortalin.isz.contract.IActivityOperatorSelectContract;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.util.List;
import java.util.concurrent.Callable;

import pj.mobile.app.weim.greendao.entity.BizRecentContacts;
import pj.mobile.app.weim.greendao.helper.RecentContactDaoHelper;

public class ActivityOperatorSelectPresenter implements IActivityOperatorSelectContract.Presenter {
    private RecentContactDaoHelper recentContactEx;
    private IActivityOperatorSelectContract.View view;
    /**
     * Holds every subscription this presenter starts; clear() in release disposes them but leaves
     * the container usable for later calls.
     */
    private CompositeDisposable disposables = new CompositeDisposable();

    public ActivityOperatorSelectPresenter(IActivityOperatorSelectContract.View view) {
        this.view = view;
        recentContactEx = RecentContactDaoHelper.getInstance();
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
    public void getRecentChat() {
        Consumer<List<BizRecentContacts>> next = new Consumer<List<BizRecentContacts>>() {
            @Override
            public void accept(List<BizRecentContacts> result) {
                if (view != null)
                    view.onGetRecentContacts(true, result);
            }
        };
        // Any exception thrown by the DAO query ends up here and is reported as failure with a
        // null list, so the view has to cope with null.
        Consumer<Throwable> throwable = new Consumer<Throwable>() {
            @Override
            public void accept(Throwable throwable) {
                if (view != null)
                    view.onGetRecentContacts(false, null);
            }
        };
        Disposable disposable = Observable.fromCallable(new Callable<List<BizRecentContacts>>() {
                    @Override
                    public List<BizRecentContacts> call() {
                        return recentContactEx.getRecentContactListWithType("chat");
                    }
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(next, throwable);
        addDisposable(disposable);
    }
}
