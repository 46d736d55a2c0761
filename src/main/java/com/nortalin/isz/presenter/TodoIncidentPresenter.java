/*
 * Loads one page of the logged-in user's to-do incidents and hands the result to the view.
 * getTodoIncidentList builds the request from the last login account and passes it through the
 * network helper's checks. It runs the request on an IO thread and delivers on the main thread:
 * success sends the list plus its dates, and failure sends the error message. Every subscription
 * goes into one CompositeDisposable, so release cancels any pending request.
 */
package com.nortalin.isz.presenter;

import android.app.Activity;

import com.nortalin.isz.contract.ITodoIncidentContract;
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

public class TodoIncidentPresenter implements ITodoIncidentContract.Presenter {
    private RxFragment context;
    private ITodoIncidentContract.View view;

    /**
     * Collects the subscriptions made by getTodoIncidentList; release clears it, disposing them
     * while leaving it usable for later requests.
     */
    private CompositeDisposable disposables;
    private Activity act;

    public TodoIncidentPresenter(RxFragment context, ITodoIncidentContract.View view, Activity act) {
        disposables = new CompositeDisposable();
        this.context = context;
        this.view = view;
        this.act = act;
    }

    @Override
    public void addDisposable(Disposable disposable) {
        if (null != disposable) {
            disposables.add(disposable);
        }
    }

    @Override
    public void release() {
        disposables.clear();
    }

    @Override
    public void getTodoIncidentList(int pageSize, int index) {
        Consumer<List<Incident>> next = new Consumer<List<Incident>>() {
            @Override
            public void accept(List<Incident> result) throws Exception {
                if (null != view) {
                    view.onGetIncidentList(true, "", result, getIncidentDate(result));
                }
            }
        };
        // On failure the list and dates are null and the message is the exception's own, which can
        // itself be null.
        Consumer<Throwable> throwable = new Consumer<Throwable>() {
            @Override
            public void accept(Throwable e) throws Exception {
                if (null != view) {
                    view.onGetIncidentList(false, e.getMessage(), null, null);
                }
            }
        };

        String userId = UserAccountSPUtils.getInstance(act).getLastLoginUserAccount().getLoginName();
        // The API call receives userId, then index, then pageSize, the reverse of this method's
        // parameter order.
        Disposable disposable = Network
                .checkNetwork(act, Network.getYJApis().getIncidentTodo(userId, index, pageSize))
                .compose(Network.<List<Incident>>YJApiCheck())
                .compose(Network.<List<Incident>>nullCheck())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(next, throwable);
        addDisposable(disposable);
    }

    /**
     * Returns each incident's date in list order, so position i matches result.get(i).
     */
    private List<String> getIncidentDate(List<Incident> incidents) {
        List<String> years = new ArrayList<>();
        for (Incident incident : incidents) {
            years.add(incident.getDate());
        }
        return years;
    }
}
