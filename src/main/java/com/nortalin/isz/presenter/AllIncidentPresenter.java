/*
 * Fetches one page of all incidents from the YJ getIncidentAll API for the last logged-in user and
 * gives the view the list together with each incident's date. The response passes
 * Network.YJApiCheck() and then Network.nullCheck(). The work runs on the IO scheduler, and the
 * view is called on the main thread. Subscriptions live in a CompositeDisposable that release
 * clears.
 */
package com.nortalin.isz.presenter;

import android.app.Activity;

import com.nortalin.isz.contract.IAllIncidentContract;
import com.nortalin.isz.network.Network;
import com.nortalin.isz.network.entity.Incident;
import com.trello.rxlifecycle.components.support.RxFragment;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;

import pj.mobile.app.weim.tools.UserAccountSPUtils;

public class AllIncidentPresenter implements IAllIncidentContract.Presenter {

    private IAllIncidentContract.View view;
    private RxFragment context;
    private CompositeDisposable disposables = new CompositeDisposable();
    private Activity act;

    public AllIncidentPresenter(RxFragment context, IAllIncidentContract.View view, Activity activity) {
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
    public void getAllIncidentList(final int pageSize, int pageIndex) {
        Consumer<List<Incident>> next = new Consumer<List<Incident>>() {
            @Override
            public void accept(List<Incident> result) {
                if (view != null) {
                    // The date list is built on the main thread from the same result, so its order
                    // and size match the incident list.
                    view.onGetIncidentList(true, "", result, getIncidentDate(result));
                }
            }
        };
        Consumer<Throwable> throwable = new Consumer<Throwable>() {
            @Override
            public void accept(Throwable throwable) {
                if (view != null)
                    view.onGetIncidentList(false, throwable.getMessage(), null, null);
            }
        };
        // The account's login name, not its user id, is what gets sent as the user.
        String userId = UserAccountSPUtils.getInstance(act).getLastLoginUserAccount().getLoginName();
        // The method takes pageSize before pageIndex, but the API call receives pageIndex first.
        Disposable disposable = Network.checkNetwork(act, Network.getYJApis().getIncidentAll(userId, pageIndex, pageSize))
                .compose(Network.YJApiCheck())
                .compose(Network.nullCheck())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(next, throwable);
        addDisposable(disposable);
    }

    /**
     * Maps each incident to its date string, one entry per incident in the same order. Duplicates
     * are kept; for example, three incidents on the same day give three equal entries.
     */
    private List<String> getIncidentDate(List<Incident> incidents) {
        List<String> years = new ArrayList<>();
        for (Incident incident : incidents) {
            years.add(incident.getDate());
        }
        return years;
    }
}
