/*
 * Sends a feedback comment and loads the user's feedback list, forwarding each result or failure
 * to the contract view. Both methods read the access token and the last logged-in account's user
 * and org ids when called. They run the request on the IO scheduler and deliver the outcome on the
 * main thread. Each subscription goes into a shared composite that release() clears, cancelling
 * whatever is still pending.
 */
package com.nortalin.isz.presenter;

import com.nortalin.isz.contract.IFeedbackContract;
import com.nortalin.isz.network.Network;
import com.nortalin.isz.network.entity.EmptyResult;
import com.nortalin.isz.network.entity.FeedbackBody;
import com.nortalin.isz.network.entity.FeedbackInfo;
import com.nortalin.isz.network.entity.PostRequestBodyOfFeedback;
import com.trello.rxlifecycle.components.support.RxAppCompatActivity;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.util.List;

import pj.mobile.app.weim.WeweAppData;
import pj.mobile.app.weim.tools.UserAccountSPUtils;

public class FeedbackPresenter implements IFeedbackContract.Presenter {
    /**
     * The view is final and never replaced, so the null checks below only matter if null was
     * passed to the constructor.
     */
    private final IFeedbackContract.View view;
    private final RxAppCompatActivity context;
    private CompositeDisposable disposables = new CompositeDisposable();

    public FeedbackPresenter(RxAppCompatActivity aContext, IFeedbackContract.View view) {
        this.context = aContext;
        this.view = view;
    }


    @Override
    public void addFeedback(String comment) {
        final Consumer<EmptyResult> next = new Consumer<EmptyResult>() {
            @Override
            public void accept(EmptyResult result) throws Exception {
                if (view != null) {
                    // The EmptyResult is passed straight to the view together with true and an
                    // empty message.
                    view.onAddFeedback(true, "", result);
                }
            }
        };

        final Consumer<Throwable> throwable = new Consumer<Throwable>() {
            @Override
            public void accept(Throwable e) throws Exception {
                if (view != null) {
                    // Failure reports false, the throwable's message and a null result.
                    view.onAddFeedback(false, e.getMessage(), null);
                }
            }
        };

        final String token = WeweAppData.getWeweAppData().getChatClient().getAccessToken();
        final String userId = UserAccountSPUtils.getInstance(context).getLastLoginUserAccount().getUserId();
        final String org = UserAccountSPUtils.getInstance(context).getLastLoginUserAccount().getOrgId();
        // The comment is the only field set on the body, and it is sent as given; this method does
        // no check for null or empty text.
        PostRequestBodyOfFeedback<FeedbackBody> feedback = new PostRequestBodyOfFeedback<>();
        FeedbackBody body = new FeedbackBody();
        body.setComment(comment);
        feedback.setData(body);
        Disposable disposable = Network.checkNetwork(context,
                Network.getWeApis().createFeedback(token, userId, org, feedback)
        ).compose(Network.check())
                .compose(Network.nullCheck())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(next, throwable);
        addDisposable(disposable);
    }

    @Override
    public void getFeedbackInfo() {
        final Consumer<List<FeedbackInfo>> next = new Consumer<List<FeedbackInfo>>() {
            @Override
            public void accept(List<FeedbackInfo> result) throws Exception {
                if (view != null) {
                    // Success passes the list through with true and an empty message.
                    view.onGetFeedBack(true, "", result);
                }
            }
        };

        final Consumer<Throwable> throwable = new Consumer<Throwable>() {
            @Override
            public void accept(Throwable e) throws Exception {
                if (view != null) {
                    // On failure the list is null, so the view must check the flag before reading
                    // it.
                    view.onGetFeedBack(false, e.getMessage(), null);
                }
            }
        };

        final String token = WeweAppData.getWeweAppData().getChatClient().getAccessToken();
        final String userId = UserAccountSPUtils.getInstance(context).getLastLoginUserAccount().getUserId();
        final String org = UserAccountSPUtils.getInstance(context).getLastLoginUserAccount().getOrgId();
        // Only the credentials are sent, with no paging parameters, unlike the channel query.
        Disposable disposable = Network.checkNetwork(context,
                Network.getWeApis().getFeedbackList(token, userId, org)
        ).compose(Network.check())
                .compose(Network.nullCheck())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(next, throwable);
        addDisposable(disposable);
    }

    @Override
    public void addDisposable(Disposable disposable) {
        if (disposable != null) {
            disposables.add(disposable);
        }
    }

    @Override
    public void release() {
        // Disposes both kinds of pending request while keeping the composite usable for later
        // calls.
        disposables.clear();
    }
}
