/*
 * Lists all channels in a paged, swipe-to-refresh list and lets the user subscribe, unsubscribe or
 * clear a channel's online status from each row. Row actions arrive through the adapter listener
 * and go to the presenter. They come back as on... callbacks that update the adapter by group and
 * child position. The changed list and the hasReload flag gather what happened while the screen
 * was open, both from its own results and from RxBus events. onDestroy uses them to decide whether
 * to post MenuReload. pendingToggles links each sent request to its result, because results carry
 * only positions.
 */
package com.nortalin.isz.view.news;

import android.content.Context;
import android.content.Intent;
import android.databinding.DataBindingUtil;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;

import com.nortalin.isz.R;
import com.nortalin.isz.adapter.ChannelAllAdapter;
import com.nortalin.isz.contract.IChannelAllContract;
import com.nortalin.isz.network.entity.AllChannels;
import com.nortalin.isz.network.entity.Subchannel;
import com.nortalin.isz.presenter.ChannelAllPresenter;
import com.nortalin.isz.view.RxAppCompatActivityBase;
import com.nortalin.isz.view.custom.LoadMoreSwipeRefreshLayout;

import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import pj.mobile.app.weim.tools.rx.ChannelReload;
import pj.mobile.app.weim.tools.rx.MenuReload;
import pj.mobile.app.weim.tools.rx.RxBus;
import pj.mobile.app.weim.tools.rx.SingleChannelChange;
import pj.mobile.app.wewe.Activity_ChannelAllBinding;
import pj.mobile.base.common.DialogUtils;

public class Activity_Channel_ALL extends RxAppCompatActivityBase implements IChannelAllContract.View, ChannelAllAdapter.OnItemClickListener {

    private Activity_ChannelAllBinding binding;
    private ChannelAllAdapter adapter;
    private IChannelAllContract.Presenter presenter;

    /**
     * Next page to request, starting at 1. It advances only after a full page arrives, and
     * onRefresh resets it to 1.
     */
    private int index = 1;
    private int size = 10;
    /**
     * Channel ids whose subscription flipped while this screen was open. channelChanged toggles
     * membership, so a channel flipped twice drops out again and no longer counts as a change.
     */
    private List<String> changed = new ArrayList<>();
    /**
     * Channel ids of sent subscribe or unsubscribe requests, keyed by row position until the
     * result arrives.
     */
    private Map<String, String> pendingToggles = new HashMap<>();
    /**
     * Set once a ChannelReload event has reloaded the list, so onDestroy still posts MenuReload
     * even though that reload cleared changed.
     */
    private boolean hasReload;

    /**
     * Holds the RxBus subscriptions made in initAction. Clearing it in onDestroy disposes them, so
     * bus events stop reaching this activity after it is destroyed.
     */
    private CompositeDisposable disposables = new CompositeDisposable();

    public static Intent getIntent(Context ctx) {
        Intent intent = new Intent(ctx, Activity_Channel_ALL.class);
        // With CLEAR_TOP, if this activity is already in the task, the activities above it are
        // closed rather than a second copy being stacked on top.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        binding = DataBindingUtil.setContentView(this, R.layout.activity_channel_all);
        initView();
        initData();
        initAction();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        return super.onOptionsItemSelected(item);
    }

    private void initView() {
        binding.toolbar.setTitle("全部频道");
        setSupportActionBar(binding.toolbar);
        binding.toolbar.setNavigationOnClickListener(view -> finish());

        adapter = new ChannelAllAdapter(this, null);
        adapter.setOnItemClickListener(this);

        binding.refreshLayout.setAdapter(adapter);
        // Load-more stays off until a full-size page comes back in onGetDataComplete.
        binding.refreshLayout.setCanLoadMore(false);
        binding.refreshLayout.setOnSwipeListener(new LoadMoreSwipeRefreshLayout.OnSwipeListener() {
            @Override
            public void onRefresh() {
                adapter.resetIndex();
                index = 1;
                presenter.getAllChannels(index, size);
            }

            @Override
            public void onLoadMore() {
                presenter.getAllChannels(index, size);
            }
        });
    }

    private void initData() {
        presenter = new ChannelAllPresenter(this, this);
        // The presenter is created before this call because the swipe callbacks, which use the
        // presenter field, are the only place it is asked for channels.
        binding.refreshLayout.reload();
    }

    private void initAction() {
        // A ChannelReload means the whole list is refetched. Earlier per-channel changes are
        // dropped, and hasReload records the reload in their place.
        Disposable channelReloadDisposable = RxBus.getInstance().toObservable(ChannelReload.class).subscribe(event -> {
            changed.clear();
            binding.refreshLayout.reload();
            hasReload = true;
        });
        // A SingleChannelChange names one channel changed on another screen. The row is found by
        // channel id rather than by position, and the flip is counted in changed.
        Disposable singleChannelDisposable = RxBus.getInstance().toObservable(SingleChannelChange.class).subscribe(event -> {
            adapter.changeSubscribeStatus(event.getChannelId());
            channelChanged(event.getChannelId());
        });

        disposables.addAll(channelReloadDisposable, singleChannelDisposable);
    }

    private void channelChanged(String channelId) {
        // Toggle rule: subscribing channel "a" adds it, and unsubscribing it later removes it,
        // which leaves changed empty again.
        if (changed.indexOf(channelId) >= 0) {
            changed.remove(channelId);
        } else {
            changed.add(channelId);
        }
    }

    @Override
    protected void onDestroy() {
        // MenuReload is posted only if some subscription differs from when the screen opened, or a
        // full reload happened.
        if (changed.size() > 0 || hasReload) {
            RxBus.getInstance().post(new MenuReload());
        }
        if (presenter != null) {
            presenter.release();
        }
        disposables.clear();
        super.onDestroy();
    }

    @Override
    public void showMoreChannel(AllChannels channel) {
        startActivity(Activity_Sub_Channels.getIntent(this, channel.getId(), channel.getName(), channel.getDescription()));
    }

    @Override
    public void showChannelDetail(Subchannel channel) {
        startActivity(Activity_News.getIntent(this, channel));
    }

    /**
     * Called by the adapter with the row's current state: subscribed true sends an unsubscribe,
     * false sends a subscribe. The pending key is "group:child", so group 2 child 0 gives "2:0". A
     * second request on the same row before its result arrives replaces the stored id.
     */
    @Override
    public void subscribeChannel(String channelId, boolean subscribed, int groupPosition, int childPosition) {
        // The flip is counted when a successful result comes back, not when the request is sent.
        pendingToggles.put(groupPosition + ":" + childPosition, channelId);
        if (subscribed) {
            presenter.unsubscribeChannel(channelId, groupPosition, childPosition);
        } else {
            presenter.subscribeChannel(channelId, groupPosition, childPosition);
        }
    }

    @Override
    public void removeOnlineStatus(String channelId, int groupPosition, int childPosition) {
        presenter.removeOnlineStatus(channelId, groupPosition, childPosition);
    }

    private void onGetDataComplete(boolean success, List<AllChannels> data) {
        if (success) {
            // A short page marks the end. With size 10, receiving 10 items moves index to 2 and
            // enables load-more, while receiving 7 disables it and leaves index unchanged.
            if (data.size() < size) {
                binding.refreshLayout.setCanLoadMore(false);
            } else {
                index++;
                binding.refreshLayout.setCanLoadMore(true);
            }

            // While a pull-to-refresh is running, the list is replaced. Otherwise the page is a
            // load-more result and is appended.
            if (binding.refreshLayout.isRefreshing()) {
                adapter.updateSource(data);
            } else {
                adapter.addData(data);
            }
        }
        // Both completion calls run on success and on failure, so the layout leaves whichever
        // loading state it was in.
        binding.refreshLayout.onRefreshComplete();
        binding.refreshLayout.onLoadComplete();
    }

    @Override
    public void onGetAllChannels(boolean success, String message, List<AllChannels> data) {
        if (!success) {
            DialogUtils.showToast(this, message);
        }
        onGetDataComplete(success, data);
    }

    @Override
    public void onSubscribeChannel(boolean success, String message, int groupPosition, int childPosition) {
        // Runs before the adapter update and removes the pending entry on failure too, so a failed
        // request leaves no stale id behind.
        onToggleResult(success, groupPosition, childPosition);
        if (success) {
            adapter.changeSubscribeStatus(groupPosition, childPosition);
        } else {
            DialogUtils.showToast(this, message);
        }
    }

    @Override
    public void onUnsubscribeChannel(boolean success, String message, int groupPosition, int childPosition) {
        onToggleResult(success, groupPosition, childPosition);
        if (success) {
            adapter.changeSubscribeStatus(groupPosition, childPosition);
        } else {
            DialogUtils.showToast(this, message);
        }
    }

    private void onToggleResult(boolean success, int groupPosition, int childPosition) {
        // Only a successful result with a matching pending entry counts toward changed. A result
        // for an unknown key is ignored.
        String channelId = pendingToggles.remove(groupPosition + ":" + childPosition);
        if (success && channelId != null) {
            channelChanged(channelId);
        }
    }

    @Override
    public void onRemoveOnlineStatus(boolean success, String message, int groupPosition, int childPosition) {
        if (success) {
            adapter.changeOnlineStatus(groupPosition, childPosition);
        } else {
            DialogUtils.showToast(this, message);
        }
    }
}
