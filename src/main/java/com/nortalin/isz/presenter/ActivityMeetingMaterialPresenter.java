/*
 * Fetches the materials of one meeting by id for the last logged-in account and reports them
 * through onGetMeetingMaterial(success, message, data). The token comes from the chat client, and
 * the user and org ids come from the stored account. The request passes the network check,
 * Network.check() and Network.nullCheck(), runs on the IO scheduler and delivers on the main
 * thread. Its subscription is held until release().
 */
package com.nortalin.isz.presenter;

import com.nortalin.isz.contract.IActivityMeetingMaterialContract;
import com.nortalin.isz.network.Network;
import com.nortalin.isz.network.entity.MeetingMaterial;
import com.trello.rxlifecycle.components.support.RxAppCompatActivity;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.annotations.NonNull;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import pj.mobile.app.weim.WeweAppData;
import pj.mobile.app.weim.tools.UserAccountSPUtils;

public class ActivityMeetingMaterialPresenter implements IActivityMeetingMaterialContract.Presenter {
    private CompositeDisposable disposables = new CompositeDisposable();
    private IActivityMeetingMaterialContract.View view;
    private RxAppCompatActivity context;

    public ActivityMeetingMaterialPresenter(IActivityMeetingMaterialContract.View view, RxAppCompatActivity context) {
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
    public void getMeetingMaterial(String id) {
        Consumer<MeetingMaterial> consumer = new Consumer<MeetingMaterial>() {
            @Override
            public void accept(@NonNull MeetingMaterial data) throws Exception {
                if (view != null) {
                    // On success the message is an empty string and the data is passed through as
                    // received.
                    view.onGetMeetingMaterial(true, "", data);
                }
            }
        };

        Consumer<Throwable> error = new Consumer<Throwable>() {
            @Override
            public void accept(@NonNull Throwable throwable) throws Exception {
                if (view != null) {
                    // On failure the data is null, and the message is the throwable's message,
                    // which may be null.
                    view.onGetMeetingMaterial(false, throwable.getMessage(), null);
                }
            }
        };

        // The credentials are read on every call, on the calling thread, before subscribing, so a
        // changed login applies to the next request.
        String token = WeweAppData.getWeweAppData().getChatClient().getAccessToken();
        String userId = UserAccountSPUtils.getInstance(context).getLastLoginUserAccount().getUserId();
        String orgId = UserAccountSPUtils.getInstance(context).getLastLoginUserAccount().getOrgId();

        // The meeting id is sent after the token, user id and org id.
        Disposable disposable = Network.checkNetwork(context, Network.getWeApis().getMeetingDataById(token, userId, orgId, id)) // 检查网络
                                       .compose(Network.check())
                                       .compose(Network.nullCheck())
                                       .subscribeOn(Schedulers.io()) // 设置在子线程处理网络请求
                                       .observeOn(AndroidSchedulers.mainThread()) // 成功之后切换到主线程更新UI
                                       .subscribe(consumer, error);
        // Registering the subscription lets release() stop delivery if the screen closes first.
        addDisposable(disposable);
    }
}
