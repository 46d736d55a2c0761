/*
 * Looks up one meeting subject by id for the signed-in user. The token comes from the chat client,
 * and the user and organisation ids come from the last logged-in account; all three go with the id
 * to getIssueDataById. The result passes through Network's checks and is reported to the view on
 * the main thread, and release() cancels a pending request.
 */
package com.nortalin.isz.presenter;

import android.app.Activity;

import com.nortalin.isz.contract.IFragmentMeetingSubjectContract;
import com.nortalin.isz.network.Network;
import com.nortalin.isz.network.entity.MeetingMaterial;
import com.trello.rxlifecycle.components.support.RxFragment;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import pj.mobile.app.weim.WeweAppData;
import pj.mobile.app.weim.tools.UserAccountSPUtils;

public class MeetingSubjectPresenter implements IFragmentMeetingSubjectContract.Presenter {

    private CompositeDisposable disposables = new CompositeDisposable();
    private IFragmentMeetingSubjectContract.View view;
    private Activity act;
    private RxFragment context;


    public MeetingSubjectPresenter(RxFragment context, IFragmentMeetingSubjectContract.View view, Activity act) {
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
    public void getMeetingSubject(String id) {
        Consumer<MeetingMaterial> consumer = mo -> {
            if (view != null) {
                view.onGetMeetingSubject(true, "", mo);
            }
        };
        // Success and failure both report through onGetMeetingSubject. Failure passes the
        // throwable's message and a null material.
        Consumer<Throwable> throwableConsumer = throwable -> {
            if (view != null) {
                view.onGetMeetingSubject(false, throwable.getMessage(), null);
            }
        };
        // The credentials are read on the caller's thread when the method is called, not when the
        // request runs, so a later account change does not alter a request already built.
        String access_token = WeweAppData.getWeweAppData().getChatClient().getAccessToken();
        String userId = UserAccountSPUtils.getInstance(act).getLastLoginUserAccount().getUserId();
        String orgId = UserAccountSPUtils.getInstance(act).getLastLoginUserAccount().getOrgId();
        // Requests to getWeApis() go through Network.check(), while the YJ requests in the other
        // presenters use YJApiCheck(). Work runs on the io scheduler and results arrive on the
        // main thread.
        Disposable disposable = Network.checkNetwork(act, Network.getWeApis().getIssueDataById(access_token, userId, orgId, id))
                .compose(Network.check())
                .compose(Network.nullCheck())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(consumer, throwableConsumer);
        addDisposable(disposable);

    }
}
