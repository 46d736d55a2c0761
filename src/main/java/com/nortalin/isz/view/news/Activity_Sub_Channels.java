/*
 * Lists the subchannels of one channel category page by page in a LoadMoreSwipeRefreshLayout and
 * lets the user toggle subscriptions. A refresh asks for page 1 and load-more asks for the next
 * page index. A result replaces the list during a refresh and is appended otherwise. Each
 * subscription request records its row and id in pendingChannels, and a successful result updates
 * the row and posts RxBus events for other screens.
 */
package com.nortalin.isz.view.news;

import android.content.Context;
import android.content.Intent;
import android.databinding.DataBindingUtil;
import android.os.Bundle;
import android.util.SparseArray;

import com.nortalin.isz.R;
import com.nortalin.isz.adapter.AllSubChannelAdapter;
import com.nortalin.isz.contract.ISubChannelsContract;
import com.nortalin.isz.network.entity.Subchannel;
import com.nortalin.isz.presenter.SubChannelsPresenter;
import com.nortalin.isz.view.RxAppCompatActivityBase;
import com.nortalin.isz.view.custom.LoadMoreSwipeRefreshLayout;

import java.util.List;

import pj.mobile.app.weim.tools.rx.MenuReload;
import pj.mobile.app.weim.tools.rx.RxBus;
import pj.mobile.app.weim.tools.rx.SingleChannelChange;
import pj.mobile.app.wewe.Activity_Sub_ChannelsBinding;
import pj.mobile.base.common.DialogUtils;

/**
 * 一个频道分类下的全部子频道：分页列出，订阅/取消订阅，点开看资讯
 */
public class Activity_Sub_Channels extends RxAppCompatActivityBase implements ISubChannelsContract.View,
        AllSubChannelAdapter.OnItemClickListener {
    private static final String KEY_CHANNEL_ID = "KEY_CHANNEL_ID";
    private static final String KEY_CHANNEL_NAME = "KEY_CHANNEL_NAME";
    private static final String KEY_CHANNEL_DESCRIPTION = "KEY_CHANNEL_DESCRIPTION";

    private Activity_Sub_ChannelsBinding binding;
    private ISubChannelsContract.Presenter presenter;
    private AllSubChannelAdapter adapter;
    private String channelId;
    /**
     * index is the next page to request, counted from 1; size is the page length and also the
     * threshold for asking for more.
     */
    private int index = 1, size = 10;
    /**
     * 已发出订阅请求的行和频道 id，结果只带回行号
     */
    private final SparseArray<String> pendingChannels = new SparseArray<>();

    public static Intent getIntent(Context ctx, String channelId, String name, String description) {
        Intent intent = new Intent(ctx, Activity_Sub_Channels.class);
        intent.putExtra(KEY_CHANNEL_ID, channelId);
        intent.putExtra(KEY_CHANNEL_NAME, name);
        intent.putExtra(KEY_CHANNEL_DESCRIPTION, description);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        binding = DataBindingUtil.setContentView(this, R.layout.activity_sub_channels);
        initView();
        initData();
    }

    private void initView() {
        channelId = getIntent().getStringExtra(KEY_CHANNEL_ID);
        String name = getIntent().getStringExtra(KEY_CHANNEL_NAME);
        binding.toolbar.setTitle(name);
        setSupportActionBar(binding.toolbar);
        binding.toolbar.setNavigationOnClickListener(view -> finish());

        adapter = new AllSubChannelAdapter(this, null);
        adapter.setupTitle(name, getIntent().getStringExtra(KEY_CHANNEL_DESCRIPTION));
        adapter.setOnItemClickListener(this);
        binding.refreshLayout.setAdapter(adapter);
        // Load-more stays off until a full page has arrived.
        binding.refreshLayout.setCanLoadMore(false);
        binding.refreshLayout.setOnSwipeListener(new LoadMoreSwipeRefreshLayout.OnSwipeListener() {
            @Override
            public void onRefresh() {
                index = 1;
                presenter.getSubChannels(channelId, index, size);
            }

            @Override
            public void onLoadMore() {
                presenter.getSubChannels(channelId, index, size);
            }
        });
    }

    private void initData() {
        presenter = new SubChannelsPresenter(this, this);
        // The presenter is created first because the swipe callbacks that reload may trigger call
        // it.
        binding.refreshLayout.reload();
    }

    @Override
    public void subscribe(String id, boolean status, int position) {
        // A second request on the same row before the first result replaces the entry; any result
        // clears the key.
        pendingChannels.put(position, id);
        // status 是当前状态：已订阅则取消
        if (status) {
            presenter.unsubscribeChannel(id, position);
        } else {
            presenter.subscribeChannel(id, position);
        }
    }

    @Override
    public void detail(Subchannel item) {
        startActivity(Activity_News.getIntent(this, item));
    }

    @Override
    public void onGetSubChannels(boolean isSuccess, String errorMsg, List<Subchannel> channels) {
        if (isSuccess) {
            // A short page ends paging: with size 10, seven items turn load-more off, while ten
            // items advance index from 1 to 2 and keep it on. An empty page counts as short.
            if (channels.size() < size) {
                binding.refreshLayout.setCanLoadMore(false);
            } else {
                index++;
                binding.refreshLayout.setCanLoadMore(true);
            }
            // The refresh state decides between replacing and appending. onRefresh has already
            // reset index to 1, so a replaced list starts at page 1.
            if (binding.refreshLayout.isRefreshing()) {
                adapter.updateSource(channels);
            } else {
                adapter.addData(channels);
            }
        } else {
            // A failure keeps index and the current list, so the same page is requested again next
            // time.
            DialogUtils.showToast(this, errorMsg);
        }
        // Both loading states end whatever the result.
        binding.refreshLayout.onRefreshComplete();
        binding.refreshLayout.onLoadComplete();
    }

    @Override
    public void onSubscribeChannel(boolean isSuccess, String errorMsg, int position) {
        onChannelChanged(isSuccess, errorMsg, position, true);
    }

    @Override
    public void onUnsubscribeChannel(boolean isSuccess, String errorMsg, int position) {
        onChannelChanged(isSuccess, errorMsg, position, false);
    }

    private void onChannelChanged(boolean isSuccess, String errorMsg, int position, boolean subscribed) {
        // This local channelId is the row's subchannel id, not the category id held in the field
        // of the same name. The entry is removed before the success check, so failed requests do
        // not stay in the map.
        String channelId = pendingChannels.get(position);
        pendingChannels.remove(position);
        if (!isSuccess) {
            DialogUtils.showToast(this, errorMsg);
            return;
        }
        if (subscribed) {
            adapter.onSubscribeChannel(position);
        } else {
            adapter.onUnsubscribeChannel(position);
        }
        // 让全部频道页按 id 翻转这一行，并让首页菜单重建
        if (channelId != null) {
            // The event is skipped when the row's id is unknown, but MenuReload is still posted.
            RxBus.getInstance().post(new SingleChannelChange(channelId, subscribed));
        }
        RxBus.getInstance().post(new MenuReload());
    }

    @Override
    protected void onDestroy() {
        presenter.release();
        super.onDestroy();
    }
}
