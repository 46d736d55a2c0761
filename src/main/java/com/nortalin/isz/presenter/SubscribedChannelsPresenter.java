/*
 * Keeps the user's subscribed channels in a per-user local store (UserChannelHelper) in step with
 * the server and feeds them to the channel screen. initDefaultChannels asks the server to create
 * default subscriptions only when the store is empty. initChannels emits the stored list and then
 * a server list. getSubscribedChannels sends the saved update time and records a new one after
 * success. Server replies pass through updateChannels and filter, which delete disabled channels
 * from the store, insert or update enabled ones, and answer with the store reloaded, so the view
 * receives store contents rather than the raw reply list. Slides, local saves and channel-time
 * updates are side paths, and release() clears every subscription.
 */
package com.nortalin.isz.presenter;

import android.app.Activity;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.util.Log;

import com.nortalin.isz.contract.ISubscribedChannelsContract;
import com.nortalin.isz.network.Network;
import com.nortalin.isz.network.entity.EmptyResult;
import com.nortalin.isz.network.entity.PostRequestBodyOfChannel;
import com.nortalin.isz.network.entity.QuerySubscribedChannelsBody;
import com.nortalin.isz.network.entity.SlideNews;
import com.nortalin.isz.network.entity.Subchannel;
import com.nortalin.isz.network.entity.SubscribedChannel;
import com.trello.rxlifecycle.components.support.RxFragment;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.ObservableTransformer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Action;
import io.reactivex.functions.BiFunction;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import io.reactivex.functions.Predicate;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import pj.mobile.app.weim.WeweAppData;
import pj.mobile.app.weim.greendao.entity.UserChannel;
import pj.mobile.app.weim.greendao.helper.UserChannelHelper;
import pj.mobile.app.weim.tools.TimeManager;
import pj.mobile.app.weim.tools.UserAccountSPUtils;
import pj.mobile.base.common.SharedPerferenceUtils;

public class SubscribedChannelsPresenter implements ISubscribedChannelsContract.Presenter {
    /**
     * Map keys that tell initChannels' subscriber which of the two concatenated sources an item
     * came from.
     */
    private static final String key_from_local = "key_from_local";
    private static final String key_from_http = "key_from_http";
    /**
     * Holds the service time of the last successful getSubscribedChannels call. It reads as 0 until
     * the first call has succeeded.
     */
    private static final String SHARED_KEY_CHANNEL_UPDATE_TIME = "SHARED_KEY_CHANNEL_UPDATE_TIME";

    private RxFragment context;
    private ISubscribedChannelsContract.View view;
    private CompositeDisposable disposables = new CompositeDisposable();
    private UserChannelHelper channelHelper;
    /**
     * Cached at construction; getUserId fetches it again if it is empty.
     */
    private String userId;
    private SharedPerferenceUtils sharedUtils;

    /**
     * Used for account lookups and network checks in most methods, while loadFromLocal and
     * getFromHttp use the fragment's activity instead.
     */
    private Activity mAct;
    public SubscribedChannelsPresenter(RxFragment context, ISubscribedChannelsContract.View view,Activity act) {
        this.context = context;
        this.view = view;
        channelHelper = UserChannelHelper.getInstance();
        userId = UserAccountSPUtils.getInstance(act).getLastLoginUserAccount().getUserId();
        // The shared preferences holding the update time are opened on the fragment's activity,
        // while the account is read through act.
        sharedUtils = new SharedPerferenceUtils(context.getActivity());
        mAct = act;
    }

    @Override
    public void initDefaultChannels() {
        // Reads the store with the cached field directly rather than through getUserId.
        List<UserChannel> userChannels = channelHelper.loadChannels(userId);
        // Success and failure both call onGetDefaultChannels, so the view continues either way,
        // and the server's result is never read.
        if (userChannels.size() == 0) {
            Consumer<EmptyResult> next = new Consumer<EmptyResult>() {
                @Override
                public void accept(EmptyResult emptyResult) throws Exception {
                    if (view != null) {
                        view.onGetDefaultChannels();
                    }
                }
            };

            Consumer<Throwable> throwable = new Consumer<Throwable>() {
                @Override
                public void accept(@NonNull Throwable throwable) throws Exception {
                    if (view != null) {
                        view.onGetDefaultChannels();
                    }
                }
            };

            String token = WeweAppData.getWeweAppData().getChatClient().getAccessToken();
            // This local userId shadows the field and is read fresh from the account.
            String userId = UserAccountSPUtils.getInstance(mAct).getLastLoginUserAccount().getUserId();
            String org = UserAccountSPUtils.getInstance(mAct).getLastLoginUserAccount().getOrgId();
            Disposable disposable = Network.checkNetwork(context.getActivity(),
                    Network.getWeApis().createDefaultSub(token, userId, org))
                    .compose(Network.<EmptyResult>check())
                    .compose(Network.<EmptyResult>nullCheck())
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(next, throwable);
            addDisposable(disposable);
        } else if (view != null) {
            view.onGetDefaultChannels();
        }
    }

    @Override
    public void initChannels() {
        // Takes Object because the concat mixes two map types; each item is a one-key HashMap and
        // is cast back by key.
        Consumer<Object> next = new Consumer<Object>() {
            @Override
            public void accept(@NonNull Object o) throws Exception {
                if (view == null  || view == null) {
                    return;
                }
                if (o != null) {
                    HashMap<String, Object> map = (HashMap<String, Object>) o;
                    if (map.containsKey(key_from_local)) {
                        view.onLoadChannels(true, "", (List<Subchannel>)map.get(key_from_local));
                    } else if (map.containsKey(key_from_http)){
                        view.onGetSubscribedChannels(true, "", (SubscribedChannel)map.get(key_from_http));
                    }
                }
            }
        };

        Consumer<Throwable> throwable = new Consumer<Throwable>() {
            @Override
            public void accept(@NonNull Throwable throwable) throws Exception {
                // An error from either source is reported as a subscribed-channels failure,
                // possibly after onLoadChannels has already delivered the local list.
                if (view != null) {
                    view.onGetSubscribedChannels(false, throwable.getMessage(), null);
                }
            }
        };

        // Local channels are emitted first, then the ones fetched from the server
        Disposable disposable = Observable.concat(loadFromLocal(), getFromHttp())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(next, throwable);
        addDisposable(disposable);
    }

    /**
     * The store is read and converted here, when initChannels assembles the chain, so this read
     * runs on the calling thread and not on the io scheduler.
     */
    private Observable<HashMap<String, List<Subchannel>>> loadFromLocal() {
        HashMap<String, List<Subchannel>> m = new HashMap<>();
        m.put(key_from_local, convert(channelHelper.loadChannels(getUserId())));
        return Observable.just(m);
    }

    /**
     * Sends a timestamp of 0 instead of the saved update time and saves no new time afterwards,
     * unlike getSubscribedChannels.
     */
    private Observable<HashMap<String, SubscribedChannel>> getFromHttp() {
        String token = WeweAppData.getWeweAppData().getChatClient().getAccessToken();
        String userId = UserAccountSPUtils.getInstance(context.getActivity()).getLastLoginUserAccount().getUserId();
        String org = UserAccountSPUtils.getInstance(context.getActivity()).getLastLoginUserAccount().getOrgId();
        PostRequestBodyOfChannel<QuerySubscribedChannelsBody> body = new PostRequestBodyOfChannel<>();
        QuerySubscribedChannelsBody c = new QuerySubscribedChannelsBody();
        c.setType(1);
        c.setTimestamp(0L);
        body.setData(c);
        return Network.checkNetwork(context.getActivity(),
                Network.getWeApis().querySubscribedChannels(token, userId, org, body))
                .compose(Network.<SubscribedChannel>check())
                .compose(Network.<SubscribedChannel>nullCheck())
                .compose(SubscribedChannelsPresenter.this.<SubscribedChannel>updateChannels())
                .flatMap(new Function<SubscribedChannel, Observable<HashMap<String, SubscribedChannel>>>() {
                    @Override
                    public Observable<HashMap<String, SubscribedChannel>> apply(@NonNull SubscribedChannel channel)
                            throws Exception {
                        HashMap<String, SubscribedChannel> m = new HashMap<>();
                        m.put(key_from_http, channel);
                        return Observable.just(m);
                    }
                });
    }

    @Override
    public void getSubscribedChannels() {
        // Receives the rebuilt SubscribedChannel from updateChannels, with the store's list
        // instead of the server's.
        Consumer<SubscribedChannel> next = new Consumer<SubscribedChannel>() {
            @Override
            public void accept(@NonNull SubscribedChannel subscribedChannel) throws Exception {
                if (view != null) {
                    view.onGetSubscribedChannels(true, "", subscribedChannel);
                }
            }
        };

        Consumer<Throwable> throwable = new Consumer<Throwable>() {
            @Override
            public void accept(@NonNull Throwable throwable) throws Exception {
                if (view != null) {
                    view.onGetSubscribedChannels(false, throwable.getMessage(), null);
                }
            }
        };

        String token = WeweAppData.getWeweAppData().getChatClient().getAccessToken();
        String userId = UserAccountSPUtils.getInstance(mAct).getLastLoginUserAccount().getUserId();
        String org = UserAccountSPUtils.getInstance(mAct).getLastLoginUserAccount().getOrgId();
        PostRequestBodyOfChannel<QuerySubscribedChannelsBody> body = new PostRequestBodyOfChannel<>();
        QuerySubscribedChannelsBody c = new QuerySubscribedChannelsBody();
        c.setType(1);
        // Sends the update time saved by the last successful call, or 0 before any has succeeded.
        c.setTimestamp(getChannelUpdateTime());
        body.setData(c);
        // Order matters: the reply is checked and null-checked before the store is touched, and
        // the update time is saved only afterwards.
        Disposable disposable = Network.checkNetwork(mAct,
                Network.getWeApis().querySubscribedChannels(token, userId, org, body))
                .compose(Network.<SubscribedChannel>check())
                .compose(Network.<SubscribedChannel>nullCheck())
                .compose(SubscribedChannelsPresenter.this.<SubscribedChannel>updateChannels())
                .doOnComplete(new Action() {
                    @Override
                    public void run() throws Exception {
                        setChannelUpdateTime();
                    }
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(next, throwable);
        addDisposable(disposable);
    }

    /**
     * Each reply is turned into a new SubscribedChannel that copies only the online status and the
     * list produced by filter; any other fields of the reply are not carried over. The type
     * parameter T is not used in the body.
     */
    private <T> ObservableTransformer<SubscribedChannel, SubscribedChannel> updateChannels() {
        return new ObservableTransformer<SubscribedChannel, SubscribedChannel>() {
            @Override
            public ObservableSource<SubscribedChannel> apply(Observable<SubscribedChannel> observable) {
                return observable.flatMap(new Function<SubscribedChannel, Observable<SubscribedChannel>>() {
                    @Override
                    public Observable<SubscribedChannel> apply(@NonNull final SubscribedChannel channel) throws Exception {
                        // filter emits exactly one list, so zip pairs it with the single status
                        // value and yields one result per reply.
                        return Observable.zip(
                                Observable.just(channel.isOnlineStatus()),
                                filter(channel.getList()),
                                new BiFunction<Boolean, List<Subchannel>, SubscribedChannel>() {
                                    @Override
                                    public SubscribedChannel apply(@NonNull Boolean s1, @NonNull List<Subchannel> s2)
                                            throws Exception {
                                        SubscribedChannel c = new SubscribedChannel();
                                        c.setOnlineStatus(s1);
                                        c.setList(s2);
                                        return c;
                                    }
                                });
                    }
                });
            }
        };
    }

    // Deletes disabled channels locally, stores the enabled ones, then reloads the local list
    private Observable<List<Subchannel>> filter(final List<Subchannel> channels) {
        // Example: for A enabled, B disabled, C enabled, B is deleted, A and C are upserted, and
        // then the whole stored list is emitted. A null list makes fromIterable fail, and that
        // error reaches the caller's error callback.
        return Observable.fromIterable(channels)
                .filter(new Predicate<Subchannel>() {
                    @Override
                    public boolean test(@NonNull Subchannel subChannel) throws Exception {
                        return !subChannel.isEnabled();
                    }
                })
                .flatMap(new Function<Subchannel, Observable<Subchannel>>() {
                    @Override
                    public Observable<Subchannel> apply(@NonNull Subchannel channel) throws Exception {
                        return deleteChannel(channel);
                    }
                })
                .toList()
                .toObservable()
                .flatMap(new Function<List<Subchannel>, Observable<Subchannel>>() {
                    @Override
                    public Observable<Subchannel> apply(@NonNull List<Subchannel> subchannels)
                            throws Exception {
                        return Observable.fromIterable(channels);
                    }
                })
                .filter(new Predicate<Subchannel>() {
                    @Override
                    public boolean test(@NonNull Subchannel s) throws Exception {
                        return s.isEnabled();
                    }
                })
                .flatMap(new Function<Subchannel, Observable<Subchannel>>() {
                    @Override
                    public Observable<Subchannel> apply(@NonNull Subchannel channel) throws Exception {
                        return updateChannel(channel);
                    }
                })
                .toList()
                .toObservable()
                .flatMap(new Function<List<Subchannel>, Observable<List<Subchannel>>>() {
                    @Override
                    public Observable<List<Subchannel>> apply(@NonNull List<Subchannel> subchannels)
                            throws Exception {
                        return loadChannels(subchannels);
                    }
                });
    }

    @NonNull
    private Observable<Subchannel> deleteChannel(Subchannel channel) {
        // The delete runs synchronously when flatMap calls this, and the same channel is passed
        // on.
        Log.i("ChannelTag", "delete from local " + channel.getName());
        channelHelper.deleteChannel(getUserId(), channel.getId());
        return Observable.just(channel);
    }

    @NonNull
    private Observable<Subchannel> updateChannel(final Subchannel channel) {
        Log.i("ChannelTag", "insert or update from local " + channel.getName());
        // Upserts every display and state field under the current user's id, including the
        // channelsub flag from the server.
        channelHelper.updateChannel(getUserId(), channel.getId(), channel.getName(), channel.getImage(),
                channel.getIndex(), channel.getLasttime(), channel.getUpdatetime(), channel.getDescription(),
                channel.getSource(), channel.getFiltered(), channel.getSearched(), channel.getRotated(),
                channel.getLabed(), channel.isChannelsub());
        return Observable.just(channel);
    }

    @NonNull
    private Observable<List<Subchannel>> loadChannels(List<Subchannel> channels) {
        // The store is reread under the current user, so the emitted list shows the deletes and
        // upserts just made.
        List<Subchannel> r = convert(channelHelper.loadChannels(getUserId()));
        Log.i("ChannelTag", "load from local order by id. size = " + r.size());
        return Observable.just(r);
    }

    /**
     * Everything in the store counts as a subscribed, enabled channel, so both flags are forced to
     * true. Store names differ from the entity's: cover becomes image, and refreshTime becomes
     * lasttime.
     */
    private List<Subchannel> convert(List<UserChannel> channels) {
        List<Subchannel> r = new ArrayList<>();
        for (UserChannel c : channels) {
            Subchannel s = new Subchannel();
            s.setId(c.getChannelId());
            s.setName(c.getName());
            s.setImage(c.getCover());
            s.setEnabled(true);
            s.setLasttime(c.getRefreshTime());
            s.setUpdatetime(c.getUpdateTime());
            s.setIndex(c.getIndex());
            s.setDescription(c.getDescription());
            s.setSource(c.getSource());
            s.setFiltered(c.getFiltered());
            s.setLabed(c.getLabed());
            s.setRotated(c.getRotated());
            s.setSearched(c.getSearched());
            s.setChannelsub(true);
            r.add(s);
        }
        return r;
    }

    /**
     * Refetches from the account only when the cached id is null or empty, then keeps it.
     */
    private String getUserId() {
        if (TextUtils.isEmpty(userId)) {
            userId = UserAccountSPUtils.getInstance(mAct).getLastLoginUserAccount().getUserId();
        }
        return userId;
    }

    private long getChannelUpdateTime() {
        // Returns 0 when no time has been saved yet.
        return sharedUtils.getValue(SHARED_KEY_CHANNEL_UPDATE_TIME, 0L);
    }

    private void setChannelUpdateTime() {
        // Stores the service time, not the device clock.
        sharedUtils.setValue(SHARED_KEY_CHANNEL_UPDATE_TIME, TimeManager.getInstance().getServiceTime());
    }

    @Override
    public void saveChannelToLocal(List<Subchannel> channels) {
        Consumer<List<Subchannel>> next = new Consumer<List<Subchannel>>() {
            @Override
            public void accept(@NonNull List<Subchannel> subchannels) throws Exception {
                if (view != null) {
                    view.onSaveChannelToLocal(true, "");
                }
            }
        };

        Consumer<Throwable> throwable = new Consumer<Throwable>() {
            @Override
            public void accept(@NonNull Throwable throwable) throws Exception {
                if (view != null) {
                    view.onSaveChannelToLocal(false, throwable.getMessage());
                }
            }
        };

        Disposable disposable = Observable.fromIterable(channels)
                .flatMap(new Function<Subchannel, Observable<Subchannel>>() {
                    @Override
                    public Observable<Subchannel> apply(@NonNull Subchannel channel) throws Exception {
                        return updateChannel(channel);
                    }
                })
                .toList()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(next, throwable);
        addDisposable(disposable);
    }

    @Override
    public void updateChannelTime(String channelId, long updateTime) {
        // Writes synchronously on the calling thread, with no Rx chain or view callback.
        channelHelper.updateChannelTime(getUserId(), channelId, updateTime);
    }

    @Override
    public void getSlides() {
        Consumer<List<SlideNews>> next = new Consumer<List<SlideNews>>() {
            @Override
            public void accept(@NonNull List<SlideNews> slideNewses) throws Exception {
                if (view != null) {
                    view.onGetSlides(true, slideNewses);
                }
            }
        };

        Consumer<Throwable> throwable = new Consumer<Throwable>() {
            @Override
            public void accept(@NonNull Throwable throwable) throws Exception {
                if (view != null) {
                    view.onGetSlides(false, null);
                }
            }
        };

        String token = WeweAppData.getWeweAppData().getChatClient().getAccessToken();
        String userId = UserAccountSPUtils.getInstance(mAct).getLastLoginUserAccount().getUserId();
        String org = UserAccountSPUtils.getInstance(mAct).getLastLoginUserAccount().getOrgId();
        Disposable disposable = Network.checkNetwork(mAct,
                Network.getWeApis().getHomeSlides(token, userId, org, 1, 5))
                .compose(Network.check())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(next, throwable);
        addDisposable(disposable);
    }

    @Override
    public void addDisposable(Disposable disposable) {
        // Null results are skipped so callers need no check.
        if (disposable != null) {
            disposables.add(disposable);
        }
    }

    @Override
    public void release() {
        // Cancels running requests and store updates that have not finished; the container can
        // still take new subscriptions.
        disposables.clear();
    }
}
