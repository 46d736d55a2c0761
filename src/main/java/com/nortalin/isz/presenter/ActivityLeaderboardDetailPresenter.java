/*
 * Loads one page of attachments for a leaderboard entry, identified by id, for the last logged-in
 * account. The result is reported through onGetAttachmentList(success, list, message). The token
 * comes from the chat client, and the user and org ids come from the stored account. The request
 * passes the network check, Network.check() and Network.nullCheck(), runs on the IO scheduler,
 * delivers on the main thread, and is held until release().
 */
package com.nortalin.isz.presenter;

import android.content.Context;
import android.util.Log;

import com.nortalin.isz.contract.IActivityLeaderboardDetailContract;
import com.nortalin.isz.network.Network;
import com.nortalin.isz.network.entity.LeaderboardAttachment;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.annotations.NonNull;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.util.List;

import pj.mobile.app.weim.WeweAppData;
import pj.mobile.app.weim.tools.UserAccountSPUtils;

public class ActivityLeaderboardDetailPresenter implements IActivityLeaderboardDetailContract.Presenter {
    private IActivityLeaderboardDetailContract.View view;
    private CompositeDisposable disposables = new CompositeDisposable();
    private Context context;

    public ActivityLeaderboardDetailPresenter(Context context, IActivityLeaderboardDetailContract.View view) {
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
    public void getAttachmentList(String id, int pageNum, int pageSize) {
        Consumer<List<LeaderboardAttachment>> consumer = new Consumer<List<LeaderboardAttachment>>() {
            @Override
            public void accept(@NonNull List<LeaderboardAttachment> data) throws Exception {
                if (view != null) {
                    // On success the message argument is null, not an empty string.
                    view.onGetAttachmentList(true, data, null);
                }
            }
        };

        Consumer<Throwable> error = new Consumer<Throwable>() {
            @Override
            public void accept(@NonNull Throwable throwable) throws Exception {
                if (view != null) {
                    // On failure the list is null, and the message is the throwable's message,
                    // which may be null.
                    view.onGetAttachmentList(false, null, throwable.getMessage());
                }
            }
        };
        // The credentials are read on every call, on the calling thread, before subscribing. A
        // request made after a new login therefore uses the new account.
        String token = WeweAppData.getWeweAppData().getChatClient().getAccessToken();
        String userId = UserAccountSPUtils.getInstance(context).getLastLoginUserAccount().getUserId();
        String orgId = UserAccountSPUtils.getInstance(context).getLastLoginUserAccount().getOrgId();

        Log.e("token", "userid--" + userId+ "--org--" + orgId+",id--" + id);

        // The arguments are sent in this order: token, user id, org id, entry id, page number,
        // page size.
        Disposable disposable = Network.checkNetwork(context, Network.getWeApis().getLeaderboardDetailById(token,
                                                                                                            userId,
                                                                                                            orgId,
                                                                                                            id,
                                                                                                            pageNum,
                                                                                                            pageSize)) // 检查网络
                                       .compose(Network.check())
                                       .compose(Network.nullCheck())
                                       .subscribeOn(Schedulers.io()) // 设置在子线程处理网络请求
                                       .observeOn(AndroidSchedulers.mainThread()) // 成功之后切换到主线程更新UI
                                       .subscribe(consumer, error);

        // Registering the subscription lets release() cancel a load that is still pending.
        addDisposable(disposable);
    }
}
