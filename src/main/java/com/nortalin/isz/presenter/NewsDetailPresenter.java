/*
 * Sends a comment on a news item and loads one news item's details, then reports the outcome to
 * the view. Each request is built from the current access token and the last logged-in user's id
 * and org id. It runs on the io scheduler and calls the view on the Android main thread. Its
 * subscription goes into a shared CompositeDisposable. release() disposes whatever is still
 * pending, and the composite can still take new requests afterwards.
 */
package com.nortalin.isz.presenter;

import com.nortalin.isz.contract.INewsDetailContract;
import com.nortalin.isz.network.Network;
import com.nortalin.isz.network.entity.NewsInfo;
import com.nortalin.isz.network.entity.PostRequestBodyOfChannel;
import com.nortalin.isz.network.entity.QueryCommentBody;
import com.trello.rxlifecycle.components.support.RxAppCompatActivity;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import pj.mobile.app.weim.WeweAppData;
import pj.mobile.app.weim.tools.UserAccountSPUtils;

public class NewsDetailPresenter implements INewsDetailContract.Presenter {
    private RxAppCompatActivity context;
    private INewsDetailContract.View view;
    private CompositeDisposable disposables = new CompositeDisposable();

    public NewsDetailPresenter(RxAppCompatActivity context, INewsDetailContract.View view){
        this.context = context;
        this.view = view;
    }

    /**
     * 评论资讯
     * @param newsId
     * @param comment
     */
    @Override
    public void addComment(String newsId, String comment) {

        // The emitted value is ignored: any item that gets through the checks counts as success,
        // and the view gets true with an empty message.
        Consumer<Boolean> next = (result)->{
            if(view != null) view.onAddComment(true, "");
        };

        Consumer<Throwable> throwable = (e) ->{
            // The message comes from the Throwable that ended the chain and may be null.
            if(view != null) view.onAddComment(false, e.getMessage());
        };

        // Credentials are read again on every call, so a change of login between calls is picked
        // up; the token comes from the chat client, and the user and org ids come from the last
        // saved login account.
        String token = WeweAppData.getWeweAppData().getChatClient().getAccessToken();
        String userId = UserAccountSPUtils.getInstance(context).getLastLoginUserAccount().getUserId();
        String org = UserAccountSPUtils.getInstance(context).getLastLoginUserAccount().getOrgId();

        PostRequestBodyOfChannel<QueryCommentBody> body = new PostRequestBodyOfChannel<>();
        QueryCommentBody c = new QueryCommentBody();
        c.setNewsid(newsId);
        c.setComment(comment);
        body.setData(c);

        // Unlike getNewsInfo, this request is not wrapped in Network.checkNetwork; the response
        // passes Network.check() and then Network.nullableCheck() before it reaches the consumers.
        Disposable disposable = Network.getWeApis().addComment(token, userId, org, body)
                .compose(Network.check())
                .compose(Network.nullableCheck())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(next, throwable);
        addDisposable(disposable);
    }

    /**
     * 获取资讯信息
     * @param newsId
     */
    @Override
    public void getNewsInfo(String newsId) {
        Consumer<NewsInfo> next = (result)->{
            if(view != null) view.onGetNewsInfo(true, result, "");
        };

        Consumer<Throwable> throwable = (e) ->{
            if(view != null) view.onGetNewsInfo(false, null, e.getMessage());
        };

        String token = WeweAppData.getWeweAppData().getChatClient().getAccessToken();
        String userId = UserAccountSPUtils.getInstance(context).getLastLoginUserAccount().getUserId();
        String org = UserAccountSPUtils.getInstance(context).getLastLoginUserAccount().getOrgId();
        // Network.checkNetwork receives the activity along with the request; this path uses
        // Network.nullCheck() where addComment uses nullableCheck(), and a failure delivers false
        // with a null NewsInfo.
        Disposable disposable = Network.checkNetwork(context, Network.getWeApis().getNewsInfo(token, userId, org, newsId))
                .compose(Network.check())
                .compose(Network.nullCheck())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(next, throwable);
        addDisposable(disposable);
    }

    /**
     * 订阅
     * @param disposable
     */
    @Override
    public void addDisposable(Disposable disposable) {
        if(disposable != null) disposables.add(disposable);
    }

    /**
     * 释放资源
     */
    @Override
    public void release() {
        disposables.clear();
    }
}
