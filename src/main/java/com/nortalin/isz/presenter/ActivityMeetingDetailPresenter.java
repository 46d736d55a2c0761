/*
 * Fetches the detail of one meeting by id for the last logged-in account and reports it through
 * onGetMeetingDetail(success, entity). The token comes from the chat client, and the user and org
 * ids come from the stored account. The call passes the network check, Network.check() and
 * Network.nullCheck(), runs on the IO scheduler and delivers on the main thread. Its subscription
 * is kept until release() clears it.
 */
package com.nortalin.isz.presenter;

import com.nortalin.isz.contract.IActivityMeetingDetailContract;
import com.nortalin.isz.network.Network;
import com.nortalin.isz.network.entity.MeetingDetailEntity;
import com.trello.rxlifecycle.components.support.RxAppCompatActivity;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.annotations.NonNull;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import pj.mobile.app.weim.WeweAppData;
import pj.mobile.app.weim.tools.UserAccountSPUtils;

public class ActivityMeetingDetailPresenter implements IActivityMeetingDetailContract.Presenter {

    private CompositeDisposable disposables = new CompositeDisposable();
    private RxAppCompatActivity context;
    private IActivityMeetingDetailContract.View view;

    public ActivityMeetingDetailPresenter(RxAppCompatActivity context, IActivityMeetingDetailContract.View view) {
        this.context = context;
        this.view = view;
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
    public void getMeetingDetail(String id) {
        Consumer<MeetingDetailEntity> consumer = new Consumer<MeetingDetailEntity>() {
            @Override
            public void accept(@NonNull MeetingDetailEntity entity) throws Exception {
                // The view is null-checked so that a detached screen drops the result without
                // failing.
                if (view != null) {
                    view.onGetMeetingDetail(true, entity);
                }
            }
        };

        // On failure the view gets only false and a null entity. The throwable's message is not
        // passed on, so the screen cannot show why the load failed.
        Consumer<Throwable> error = new Consumer<Throwable>() {
            @Override
            public void accept(@NonNull Throwable throwable) throws Exception {
                if (view != null) {
                    view.onGetMeetingDetail(false, null);
                }
            }
        };

        // The credentials are read at call time, on the calling thread, so each request uses
        // whichever account is stored at that moment.
        String token = WeweAppData.getWeweAppData().getChatClient().getAccessToken();
        String userId = UserAccountSPUtils.getInstance(context).getLastLoginUserAccount().getUserId();
        String orgId = UserAccountSPUtils.getInstance(context).getLastLoginUserAccount().getOrgId();

        // The meeting id is sent last, after the token, user id and org id.
        Disposable disposable = Network.checkNetwork(context, Network.getWeApis().getMeetingdetailById(token, userId, orgId, id)) // 检查网络
                                       .compose(Network.check())
                                       .compose(Network.nullCheck())
                                       .subscribeOn(Schedulers.io()) // 设置在子线程处理网络请求
                                       .observeOn(AndroidSchedulers.mainThread()) // 成功之后切换到主线程更新UI
                                       .subscribe(consumer, error);
        // Keeping the subscription lets release() stop delivery once the screen is gone.
        addDisposable(disposable);
    }
}
