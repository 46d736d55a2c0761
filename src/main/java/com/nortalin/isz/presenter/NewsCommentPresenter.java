/*
 * Loads a page of comments for one news item and posts new comments to it, for the last logged-in
 * account with the chat client's token. Both requests go straight to WeApis without
 * Network.checkNetwork and pass through Network.check() and a null check. They run on the io
 * scheduler and report to the view on the main thread. Their subscriptions share a
 * CompositeDisposable that release() clears.
 */
package com.nortalin.isz.presenter;

import com.nortalin.isz.contract.INewsCommentContract;
import com.nortalin.isz.network.Network;
import com.nortalin.isz.network.entity.NewsComment;
import com.nortalin.isz.network.entity.PostRequestBodyOfChannel;
import com.nortalin.isz.network.entity.QueryCommentBody;
import com.trello.rxlifecycle.components.support.RxAppCompatActivity;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.util.List;

import pj.mobile.app.weim.WeweAppData;
import pj.mobile.app.weim.tools.UserAccountSPUtils;

public class NewsCommentPresenter implements INewsCommentContract.Presenter {

    private CompositeDisposable disposables = new CompositeDisposable();
    private INewsCommentContract.View view;
    private RxAppCompatActivity context;

    public NewsCommentPresenter(RxAppCompatActivity context, INewsCommentContract.View view) {
        this.context = context;
        this.view = view;
    }

    @Override
    public void getNewsCommentList(String id, int pageIndex, int pageSize, String time) {
        Consumer<List<NewsComment>> consumer = newsComments -> {
            if (view != null) {
                view.onGetNewsComment(true, newsComments);
            }
        };
        // On failure the view gets only a flag and a null list, and the error's message is
        // dropped.
        Consumer<Throwable> throwableConsumer = throwable -> {
            if (view != null) {
                view.onGetNewsComment(false, null);
            }
        };
        String token = WeweAppData.getWeweAppData().getChatClient().getAccessToken();
        String userId = UserAccountSPUtils.getInstance(context).getLastLoginUserAccount().getUserId();
        String orgId = UserAccountSPUtils.getInstance(context).getLastLoginUserAccount().getOrgId();
        // The id, the paging values and time are forwarded unchanged; time is not parsed here.
        Disposable disposable = Network.getWeApis().getCommentListByNewsId(token, userId, orgId, id, pageIndex, pageSize, time)
                .compose(Network.check())
                .compose(Network.nullCheck())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(consumer, throwableConsumer);
        addDisposable(disposable);
    }

    @Override
    public void addComment(String newsId, String comment) {
        // The Boolean value is not inspected, so any emission counts as success. A failure reports
        // only false, with no message.
        Consumer<Boolean> consumer = b -> {
            if (view != null) {
                view.onAddComment(true);
            }
        };
        Consumer<Throwable> throwableConsumer = throwable -> {
            if (view != null) {
                view.onAddComment(false);
            }
        };
        String token = WeweAppData.getWeweAppData().getChatClient().getAccessToken();
        String userId = UserAccountSPUtils.getInstance(context).getLastLoginUserAccount().getUserId();
        String orgId = UserAccountSPUtils.getInstance(context).getLastLoginUserAccount().getOrgId();
        // The news id and the comment text go into a QueryCommentBody, which is set as the data of
        // the channel post body.
        PostRequestBodyOfChannel<QueryCommentBody> body = new PostRequestBodyOfChannel<>();
        QueryCommentBody c = new QueryCommentBody();
        c.setNewsid(newsId);
        c.setComment(comment);
        body.setData(c);
        // This request uses nullableCheck(), as publishMoment does, while the list request above
        // uses nullCheck().
        Disposable disposable = Network.getWeApis().addComment(token, userId, orgId, body)
                .compose(Network.check())
                .compose(Network.nullableCheck())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(consumer, throwableConsumer);
        addDisposable(disposable);
    }

    @Override
    public void addDisposable(Disposable disposable) {
        if (disposable != null) {
            this.disposables.add(disposable);
        }
    }

    /**
     * clear() disposes pending requests but keeps the container open, so requests made after
     * release() are still tracked and can be cancelled.
     */
    @Override
    public void release() {
        this.disposables.clear();
    }
}
