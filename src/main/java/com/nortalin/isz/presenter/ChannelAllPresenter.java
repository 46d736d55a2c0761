/*
 * Pages through all channels and changes the user's relation to a single channel, reporting each
 * outcome to the contract view. Each method reads the access token and the last logged-in
 * account's user and org ids at call time, then wraps its request body in
 * PostRequestBodyOfChannel. It runs the call on the IO scheduler and delivers the outcome on the
 * main thread. The three channel operations share one body type and differ only in newstype,
 * optype and endpoint. Each turns the response into a Boolean based on whether a news id came
 * back. All subscriptions go into one composite that release() clears.
 */
package com.nortalin.isz.presenter;

import android.text.TextUtils;

import com.nortalin.isz.contract.IChannelAllContract;
import com.nortalin.isz.network.Network;
import com.nortalin.isz.network.entity.AllChannels;
import com.nortalin.isz.network.entity.OperateChannelBody;
import com.nortalin.isz.network.entity.OperateChannelResult;
import com.nortalin.isz.network.entity.PostRequestBodyOfChannel;
import com.nortalin.isz.network.entity.QueryAllChannelsBody;
import com.trello.rxlifecycle.components.support.RxAppCompatActivity;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

import java.util.List;

import pj.mobile.app.weim.WeweAppData;
import pj.mobile.app.weim.tools.UserAccountSPUtils;

public class ChannelAllPresenter implements IChannelAllContract.Presenter {
    private IChannelAllContract.View view;
    /**
     * Serves both as the context for the account lookup and as the context for the network check.
     */
    private RxAppCompatActivity context;
    /**
     * Shared by all four request methods, so one call to release() cancels any mix of pending
     * queries and channel operations.
     */
    private CompositeDisposable disposables = new CompositeDisposable();

    public ChannelAllPresenter(RxAppCompatActivity aContext, IChannelAllContract.View view) {
        this.context = aContext;
        this.view = view;
    }

    @Override
    public void getAllChannels(int index, int size) {
        final Consumer<List<AllChannels>> next = new Consumer<List<AllChannels>>() {
            @Override
            public void accept(List<AllChannels> result) throws Exception {
                if (view != null) {
                    // The list arrives after Network.check and Network.nullCheck have been
                    // applied, and success is always reported with an empty message.
                    view.onGetAllChannels(true, "", result);
                }
            }
        };

        final Consumer<Throwable> throwable = new Consumer<Throwable>() {
            @Override
            public void accept(Throwable e) throws Exception {
                if (view != null) {
                    // Failure carries the throwable's message and a null list.
                    view.onGetAllChannels(false, e.getMessage(), null);
                }
            }
        };

        final String token = WeweAppData.getWeweAppData().getChatClient().getAccessToken();
        final String userId = UserAccountSPUtils.getInstance(context).getLastLoginUserAccount().getUserId();
        final String org = UserAccountSPUtils.getInstance(context).getLastLoginUserAccount().getOrgId();
        // index and size reach the server unchanged as page and pagesize, so the caller owns the
        // paging arithmetic. type 2, timestamp 0 and childsize 5 are fixed for every query.
        PostRequestBodyOfChannel<QueryAllChannelsBody> body = new PostRequestBodyOfChannel<>();
        QueryAllChannelsBody queryAllChannelsBody = new QueryAllChannelsBody();
        queryAllChannelsBody.setType(2);
        queryAllChannelsBody.setTimestamp(0);
        queryAllChannelsBody.setPage(index);
        queryAllChannelsBody.setPagesize(size);
        queryAllChannelsBody.setChildsize(5);
        body.setData(queryAllChannelsBody);
        Disposable disposable = Network.checkNetwork(context,
                Network.getWeApis().queryAllChannels(token, userId, org, body)
        ).compose(Network.check())
                .compose(Network.nullCheck())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(next, throwable);
        addDisposable(disposable);
    }

    @Override
    public void subscribeChannel(String channelId, final int parentIndex, final int childIndex) {
        // Unlike the list query, success here carries a computed Boolean. So onSubscribeChannel
        // can receive false with an empty message when the server answered without a news id.
        final Consumer<Boolean> next = new Consumer<Boolean>() {
            @Override
            public void accept(Boolean result) throws Exception {
                if (view != null) {
                    // parentIndex and childIndex are never sent to the server. They are captured
                    // as finals only so that the view can find the item that was toggled.
                    view.onSubscribeChannel(result, "", parentIndex, childIndex);
                }
            }
        };

        final Consumer<Throwable> throwable = new Consumer<Throwable>() {
            @Override
            public void accept(Throwable e) throws Exception {
                if (view != null) {
                    // A failed request also reports false, but with the error text. An empty
                    // message therefore tells a rejected reply apart from a thrown error.
                    view.onSubscribeChannel(false, e.getMessage(), parentIndex, childIndex);
                }
            }
        };

        final String token = WeweAppData.getWeweAppData().getChatClient().getAccessToken();
        final String userId = UserAccountSPUtils.getInstance(context).getLastLoginUserAccount().getUserId();
        final String org = UserAccountSPUtils.getInstance(context).getLastLoginUserAccount().getOrgId();
        PostRequestBodyOfChannel<OperateChannelBody> body = new PostRequestBodyOfChannel<>();
        OperateChannelBody operateChannelBody = new OperateChannelBody();
        // channelId is sent as newsid with newstype 1 and optype "ins". Unsubscribing sends the
        // same body with "del", and removeOnlineStatus uses newstype 2 with "ins".
        operateChannelBody.setNewsid(channelId);
        operateChannelBody.setNewstype(1);
        operateChannelBody.setOptype("ins");

        body.setData(operateChannelBody);
        Disposable disposable = Network.checkNetwork(context,
                Network.getWeApis().subscribeChannel(token, userId, org, body)
        ).compose(Network.check())
                .flatMap(new Function<OperateChannelResult, ObservableSource<Boolean>>() {
                    @Override
                    public ObservableSource<Boolean> apply(OperateChannelResult result) throws Exception {
                        // The result is true only when a result exists and its news id is
                        // non-empty. For example, a newsid of "c42" gives true, while a newsid of
                        // "" gives false and the view gets (false, "", parentIndex, childIndex).
                        return Observable.just(result != null && !TextUtils.isEmpty(result.getNewsid()));
                    }
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(next, throwable);
        addDisposable(disposable);
    }

    @Override
    public void unsubscribeChannel(String channelId, final int parentIndex, final int childIndex) {
        final Consumer<Boolean> next = new Consumer<Boolean>() {
            @Override
            public void accept(Boolean result) throws Exception {
                if (view != null) {
                    view.onUnsubscribeChannel(result, "", parentIndex, childIndex);
                }
            }
        };

        final Consumer<Throwable> throwable = new Consumer<Throwable>() {
            @Override
            public void accept(Throwable e) throws Exception {
                if (view != null) {
                    view.onUnsubscribeChannel(false, e.getMessage(), parentIndex, childIndex);
                }
            }
        };

        final String token = WeweAppData.getWeweAppData().getChatClient().getAccessToken();
        final String userId = UserAccountSPUtils.getInstance(context).getLastLoginUserAccount().getUserId();
        final String org = UserAccountSPUtils.getInstance(context).getLastLoginUserAccount().getOrgId();
        PostRequestBodyOfChannel<OperateChannelBody> body = new PostRequestBodyOfChannel<>();
        OperateChannelBody operateChannelBody = new OperateChannelBody();
        operateChannelBody.setNewsid(channelId);
        operateChannelBody.setNewstype(1);
        // "del" is the only difference from the subscribe body; the endpoint is
        // unsubscribeChannel.
        operateChannelBody.setOptype("del");

        body.setData(operateChannelBody);
        Disposable disposable = Network.checkNetwork(context,
                Network.getWeApis().unsubscribeChannel(token, userId, org, body)
        ).compose(Network.check())
                .flatMap(new Function<OperateChannelResult, ObservableSource<Boolean>>() {
                    @Override
                    public ObservableSource<Boolean> apply(OperateChannelResult result) throws Exception {
                        // Success is judged the same way as for subscribing, so the view receives
                        // true only when the reply still echoes a news id.
                        return Observable.just(result != null && !TextUtils.isEmpty(result.getNewsid()));
                    }
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(next, throwable);
        addDisposable(disposable);
    }

    @Override
    public void removeOnlineStatus(String channelId, final int parentIndex, final int childIndex) {
        final Consumer<Boolean> next = new Consumer<Boolean>() {
            @Override
            public void accept(Boolean result) throws Exception {
                if (view != null) {
                    view.onRemoveOnlineStatus(result, "", parentIndex, childIndex);
                }
            }
        };

        final Consumer<Throwable> throwable = new Consumer<Throwable>() {
            @Override
            public void accept(Throwable e) throws Exception {
                if (view != null) {
                    view.onRemoveOnlineStatus(false, e.getMessage(), parentIndex, childIndex);
                }
            }
        };

        final String token = WeweAppData.getWeweAppData().getChatClient().getAccessToken();
        final String userId = UserAccountSPUtils.getInstance(context).getLastLoginUserAccount().getUserId();
        final String org = UserAccountSPUtils.getInstance(context).getLastLoginUserAccount().getOrgId();
        PostRequestBodyOfChannel<OperateChannelBody> body = new PostRequestBodyOfChannel<>();
        OperateChannelBody operateChannelBody = new OperateChannelBody();
        operateChannelBody.setNewsid(channelId);
        // Uses newstype 2 instead of 1 and keeps optype "ins". It is sent to markChannelRead, so
        // despite the shared optype this request goes to a different endpoint than subscribing.
        operateChannelBody.setNewstype(2);
        operateChannelBody.setOptype("ins");

        body.setData(operateChannelBody);
        Disposable disposable = Network.checkNetwork(context,
                Network.getWeApis().markChannelRead(token, userId, org, body)
        ).compose(Network.check())
                .flatMap(new Function<OperateChannelResult, ObservableSource<Boolean>>() {
                    @Override
                    public ObservableSource<Boolean> apply(OperateChannelResult result) throws Exception {
                        return Observable.just(result != null && !TextUtils.isEmpty(result.getNewsid()));
                    }
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(next, throwable);
        // Registered like every other request, so leaving the screen cancels a pending mark before
        // its callback runs.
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
        // Disposes every pending call while leaving the composite ready for new ones.
        disposables.clear();
    }
}
