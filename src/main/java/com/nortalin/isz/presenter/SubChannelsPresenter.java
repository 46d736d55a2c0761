/*
 * Drives the sub-channel list screen. It loads one page of sub-channels for a category and
 * subscribes or unsubscribes a channel through the channel API. Each call reads the chat client's
 * access token and the last logged-in account's user id and org id, wraps the payload in a
 * PostRequestBodyOfChannel, runs the request on the io scheduler and delivers the outcome to the
 * view on the main thread. Subscribe and unsubscribe build the same body and differ only in
 * endpoint and operation type. Both hand back the list index the caller gave, so the view knows
 * which row to update. All subscriptions collect in a CompositeDisposable that release() clears.
 */
package com.nortalin.isz.presenter;

import android.text.TextUtils;

import com.nortalin.isz.contract.ISubChannelsContract;
import com.nortalin.isz.network.Network;
import com.nortalin.isz.network.entity.OperateChannelBody;
import com.nortalin.isz.network.entity.OperateChannelResult;
import com.nortalin.isz.network.entity.PostRequestBodyOfChannel;
import com.nortalin.isz.network.entity.QuerySubchannelBody;
import com.nortalin.isz.network.entity.Subchannel;
import com.trello.rxlifecycle.components.support.RxAppCompatActivity;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.annotations.NonNull;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

import java.util.List;

import pj.mobile.app.weim.WeweAppData;
import pj.mobile.app.weim.tools.UserAccountSPUtils;

public class SubChannelsPresenter implements ISubChannelsContract.Presenter {
    private RxAppCompatActivity context;
    private ISubChannelsContract.View view;
    /**
     * Collects every request started here so that release() can cancel them together.
     */
    private CompositeDisposable disposables = new CompositeDisposable();

    public SubChannelsPresenter(RxAppCompatActivity context, ISubChannelsContract.View view) {
        this.context = context;
        this.view = view;
    }

    @Override
    public void getSubChannels(String categoryId, int index, int size) {
        // The page arrives as received, with an empty message on success.
        Consumer<List<Subchannel>> next = new Consumer<List<Subchannel>>() {
            @Override
            public void accept(@NonNull List<Subchannel> s) throws Exception {
                if (view != null) {
                    view.onGetSubChannels(true, "", s);
                }
            }
        };

        Consumer<Throwable> throwable = new Consumer<Throwable>() {
            @Override
            public void accept(@NonNull Throwable throwable) throws Exception {
                if (view != null) {
                    // On failure the list argument is null, so the view must not iterate it
                    // without checking.
                    view.onGetSubChannels(false, throwable.getMessage(), null);
                }
            }
        };

        // Credentials are read on every call, so a request always uses the account that is logged
        // in at that moment.
        String token = WeweAppData.getWeweAppData().getChatClient().getAccessToken();
        String userId = UserAccountSPUtils.getInstance(context).getLastLoginUserAccount().getUserId();
        String org = UserAccountSPUtils.getInstance(context).getLastLoginUserAccount().getOrgId();
        PostRequestBodyOfChannel<QuerySubchannelBody> body = new PostRequestBodyOfChannel<>();
        QuerySubchannelBody c = new QuerySubchannelBody();
        c.setNewsid(categoryId);
        // Page index and size are passed through unchanged; no range check is done here.
        c.setPage(index);
        c.setPagesize(size);
        body.setData(c);
        // check and nullCheck are composed before the scheduler calls, so their checks run as part
        // of the io-side chain.
        Disposable disposable = Network.checkNetwork(context,
                Network.getWeApis().querySubchannels(token, userId, org, body))
                .compose(Network.check())
                .compose(Network.nullCheck())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(next, throwable);
        addDisposable(disposable);
    }

    /**
     * The index is final so the anonymous callbacks can capture it; it is echoed back unchanged in
     * both the success and the failure callback.
     */
    @Override
    public void subscribeChannel(String channelId, final int index) {
        Consumer<Boolean> next = new Consumer<Boolean>() {
            @Override
            public void accept(@NonNull Boolean b) throws Exception {
                if (view != null) {
                    // The message is always empty here, even when b is false, so a false flag
                    // carries no reason text.
                    view.onSubscribeChannel(b, "", index);
                }
            }
        };

        Consumer<Throwable> throwable = new Consumer<Throwable>() {
            @Override
            public void accept(@NonNull Throwable throwable) throws Exception {
                if (view != null) {
                    // Errors from the network check or from check() arrive here with their message
                    // and the same index.
                    view.onSubscribeChannel(false, throwable.getMessage(), index);
                }
            }
        };

        String token = WeweAppData.getWeweAppData().getChatClient().getAccessToken();
        String userId = UserAccountSPUtils.getInstance(context).getLastLoginUserAccount().getUserId();
        String org = UserAccountSPUtils.getInstance(context).getLastLoginUserAccount().getOrgId();
        PostRequestBodyOfChannel<OperateChannelBody> body = new PostRequestBodyOfChannel<>();
        OperateChannelBody c = new OperateChannelBody();
        c.setNewsid(channelId);
        // Subscribe and unsubscribe send the same newstype; the only body difference is the
        // operation type, ins here and del below.
        c.setNewstype(1);
        c.setOptype("ins");
        body.setData(c);
        // Unlike getSubChannels, nullCheck is not composed here; the flatMap tests the result for
        // null itself.
        Disposable disposable = Network.checkNetwork(context,
                Network.getWeApis().subscribeChannel(token, userId, org, body))
                .compose(Network.<OperateChannelResult>check())
                .flatMap(new Function<OperateChannelResult, Observable<Boolean>>() {
                    @Override
                    public Observable<Boolean> apply(@NonNull OperateChannelResult operateChannelResult)
                            throws Exception {
                        // A missing result or an empty newsid is emitted as false, not as an
                        // error, so it still reaches the next callback, which passes it on.
                        return Observable.just(operateChannelResult != null && !TextUtils.isEmpty(operateChannelResult.getNewsid()));
                    }
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(next, throwable);
        addDisposable(disposable);
    }

    /**
     * Mirrors subscribeChannel step for step, apart from the endpoint and the del operation type.
     */
    @Override
    public void unsubscribeChannel(String channelId, final int index) {
        Consumer<Boolean> next = new Consumer<Boolean>() {
            @Override
            public void accept(@NonNull Boolean b) throws Exception {
                if (view != null) {
                    // As with subscribing, a false flag comes with an empty message, while errors
                    // carry the throwable's message.
                    view.onUnsubscribeChannel(b, "", index);
                }
            }
        };

        Consumer<Throwable> throwable = new Consumer<Throwable>() {
            @Override
            public void accept(@NonNull Throwable throwable) throws Exception {
                if (view != null) {
                    view.onUnsubscribeChannel(false, throwable.getMessage(), index);
                }
            }
        };

        String token = WeweAppData.getWeweAppData().getChatClient().getAccessToken();
        String userId = UserAccountSPUtils.getInstance(context).getLastLoginUserAccount().getUserId();
        String org = UserAccountSPUtils.getInstance(context).getLastLoginUserAccount().getOrgId();
        PostRequestBodyOfChannel<OperateChannelBody> body = new PostRequestBodyOfChannel<>();
        OperateChannelBody c = new OperateChannelBody();
        c.setNewsid(channelId);
        c.setNewstype(1);
        // Marks this as a removal; the rest of the body matches subscribeChannel.
        c.setOptype("del");
        body.setData(c);
        Disposable disposable = Network.checkNetwork(context,
                Network.getWeApis().unsubscribeChannel(token, userId, org, body))
                .compose(Network.<OperateChannelResult>check())
                .flatMap(new Function<OperateChannelResult, Observable<Boolean>>() {
                    @Override
                    public Observable<Boolean> apply(@NonNull OperateChannelResult operateChannelResult)
                            throws Exception {
                        // Same rule as subscribing: a null result or an empty newsid yields false
                        // instead of an error.
                        return Observable.just(operateChannelResult != null && !TextUtils.isEmpty(operateChannelResult.getNewsid()));
                    }
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(next, throwable);
        addDisposable(disposable);
    }

    @Override
    public void addDisposable(Disposable disposable) {
        // Skips null so a failed subscribe call cannot add an empty entry.
        if (disposable != null) {
            disposables.add(disposable);
        }
    }

    @Override
    public void release() {
        // Disposes running requests; the container stays usable for later calls.
        disposables.clear();
    }
}
