/*
 * Loads one page of meetings for the last logged-in account and reports it through
 * onGetMeetingList(success, list). The token comes from the chat client, and the user and org ids
 * come from the stored account. The request passes the network check, Network.check() and
 * Network.nullCheck(), runs on the IO scheduler and delivers on the main thread. The subscription
 * is held until release() clears it.
 */
package com.nortalin.isz.presenter;

import com.nortalin.isz.contract.IActivityMeetingListContract;
import com.nortalin.isz.network.Network;
import com.nortalin.isz.network.entity.MeetingListEntity;
import com.trello.rxlifecycle.components.support.RxAppCompatActivity;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.annotations.NonNull;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.util.List;

import pj.mobile.app.weim.WeweAppData;
import pj.mobile.app.weim.tools.UserAccountSPUtils;

public class ActivityMeetingListPresenter implements IActivityMeetingListContract.Presenter {
    private CompositeDisposable disposables = new CompositeDisposable();
    private RxAppCompatActivity context;
    private IActivityMeetingListContract.View view;

    public ActivityMeetingListPresenter(RxAppCompatActivity context, IActivityMeetingListContract.View view) {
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
    public void getMeetingList(int pageNum, int numInPage) {
        Consumer<List<MeetingListEntity>> consumer = new Consumer<List<MeetingListEntity>>() {
            @Override
            public void accept(@NonNull List<MeetingListEntity> entity) throws Exception {
                // The view is null-checked on both paths, so a screen that has dropped its view
                // ignores late results.
                if (view != null) {
                    view.onGetMeetingList(true, entity);
                }
            }
        };

        Consumer<Throwable> error = new Consumer<Throwable>() {
            @Override
            public void accept(@NonNull Throwable throwable) throws Exception {
                if (view != null) {
                    // On failure the view gets false and a null list, and the throwable's message
                    // is not passed on.
                    view.onGetMeetingList(false, null);
                }
            }
        };
        // The credentials are read on each call, on the calling thread, before the request is
        // built.
        String token = WeweAppData.getWeweAppData().getChatClient().getAccessToken();
        String userId = UserAccountSPUtils.getInstance(context).getLastLoginUserAccount().getUserId();
        String orgId = UserAccountSPUtils.getInstance(context).getLastLoginUserAccount().getOrgId();

        // This API takes the page number first and the page size second. For example,
        // getMeetingList(3, 15) sends 3 and then 15.
        Disposable disposable = Network.checkNetwork(context, Network.getWeApis().getMeetinglist(token, userId, orgId, pageNum, numInPage)) // 检查网络
                                       .compose(Network.check())
                                       .compose(Network.nullCheck())
                                       .subscribeOn(Schedulers.io()) // 设置在子线程处理网络请求
                                       .observeOn(AndroidSchedulers.mainThread()) // 成功之后切换到主线程更新UI
                                       .subscribe(consumer, error);
        // Registering the subscription lets release() cancel a page load that is still pending.
        addDisposable(disposable);
    }
}
