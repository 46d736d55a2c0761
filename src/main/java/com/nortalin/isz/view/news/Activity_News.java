/*
 * Shows the news of one subchannel passed in the launching intent. The list is paged, with an
 * optional search bar, an optional filter drawer and slide news for rotated channels. Every list
 * fetch sends the current newsId, index, size, filter and key. Search text and drawer choices
 * therefore take effect by changing those fields and then calling reload() on the layout.
 * Subscribe and unsubscribe results are broadcast over RxBus as SingleChannelChange and
 * MenuReload, and clearing the online status posts ChannelReload, so listening screens can update.
 * The presenter is created in initData and released in onDestroy.
 */
package com.nortalin.isz.view.news;

import android.content.Context;
import android.content.Intent;
import android.databinding.DataBindingUtil;
import android.os.Bundle;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;

import com.nortalin.isz.R;
import com.nortalin.isz.adapter.NewsAdapter;
import com.nortalin.isz.adapter.NewsFilterAdapter;
import com.nortalin.isz.contract.INewsContract;
import com.nortalin.isz.network.entity.News;
import com.nortalin.isz.network.entity.NewsFilter;
import com.nortalin.isz.network.entity.SlideNews;
import com.nortalin.isz.network.entity.Subchannel;
import com.nortalin.isz.presenter.NewsPresenter;
import com.nortalin.isz.view.RxAppCompatActivityBase;
import com.nortalin.isz.view.custom.LoadMoreSwipeRefreshLayout;

import java.util.List;

import pj.mobile.app.weim.tools.rx.ChannelReload;
import pj.mobile.app.weim.tools.rx.MenuReload;
import pj.mobile.app.weim.tools.rx.RxBus;
import pj.mobile.app.weim.tools.rx.SingleChannelChange;
import pj.mobile.app.wewe.Activity_NewsBinding;
import pj.mobile.base.common.DialogUtils;

public class Activity_News extends RxAppCompatActivityBase implements INewsContract.View, NewsAdapter.OnItemClickListener {

    /**
     * Intent extra key for the Serializable Subchannel that initView reads back.
     */
    private static final String KEY_CHANNEL_INFO = "key_channel_info";

    private Activity_NewsBinding binding;
    private NewsAdapter adapter;
    private NewsFilterAdapter filterAdapter;
    private INewsContract.Presenter presenter;

    private int index = 1;
    private int size = 10;
    /**
     * Filter and key start empty and are sent with every news request. newsId and title stay empty
     * when the intent carries no channel.
     */
    private String filter = "";
    private String newsId = "";
    private String title = "";
    private String key = "";

    private Subchannel channel;

    public static Intent getIntent(Context ctx, Subchannel channel) {
        Intent intent = new Intent(ctx, Activity_News.class);
        intent.putExtra(KEY_CHANNEL_INFO, channel);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        binding = DataBindingUtil.setContentView(this, R.layout.activity_news);
        initView();
        initData();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Without a channel, the news menu is not inflated, so neither the search item nor the
        // select item exists.
        if (channel == null) {
            return super.onCreateOptionsMenu(menu);
        }

        getMenuInflater().inflate(R.menu.menu_news, menu);
        MenuItem item = menu.findItem(R.id.select);
        MenuItem search = menu.findItem(R.id.search_news);
        // Each menu item appears only when the channel allows it: select needs isFiltered and
        // search needs isSearched.
        if (channel.isFiltered()) {
            item.setVisible(true);
        } else {
            item.setVisible(false);
        }

        if (channel.isSearched()) {
            search.setVisible(true);
        } else {
            search.setVisible(false);
        }

        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.search_news:
                binding.search.setVisibility(View.VISIBLE);
                binding.searchClose.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        binding.search.setVisibility(View.GONE);
                    }
                });
                // Each text change stores the whole text as key and reloads, so the results follow
                // every keystroke.
                binding.searchText.addTextChangedListener(new TextWatcher() {
                    @Override
                    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                    }

                    @Override
                    public void onTextChanged(CharSequence s, int start, int before, int count) {
                        key = s.toString();
                        binding.refreshLayout.reload();
                    }

                    @Override
                    public void afterTextChanged(Editable s) {
                    }
                });
                break;
            case R.id.select:
                // initView locks the drawer closed against swipe gestures, so this toggle is the
                // shown way to open it.
                if (binding.drawerlayoutView.isDrawerOpen(binding.popScreen)) {
                    binding.drawerlayoutView.closeDrawer(binding.popScreen);
                } else {
                    binding.drawerlayoutView.openDrawer(binding.popScreen);
                }
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    private void initView() {

        // The channel may be absent. In that case newsId and title stay empty, and the slide news,
        // filter and search features are skipped.
        channel = (Subchannel) getIntent().getSerializableExtra(KEY_CHANNEL_INFO);
        if (channel != null) {
            title = channel.getName();
            newsId = channel.getId();
        }
        binding.toolbar.setTitle("");
        setSupportActionBar(binding.toolbar);
        binding.toolbar.setNavigationOnClickListener(view -> finish());

        binding.drawerlayoutView.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);

        adapter = new NewsAdapter(this, channel, null, null, newsId, title);
        adapter.setOnItemClickListener(this);

        binding.refreshLayout.setAdapter(adapter);
        binding.refreshLayout.setCanLoadMore(false);
        binding.refreshLayout.setOnSwipeListener(new LoadMoreSwipeRefreshLayout.OnSwipeListener() {
            @Override
            public void onRefresh() {
                // A refresh restarts at page 1 and, for rotated channels, also refetches the slide
                // news. Load-more fetches only the next news page.
                index = 1;
                presenter.getNews(newsId, index, size, filter, key);
                if (channel != null && channel.isRotated()) {
                    presenter.getSlideNews(newsId);
                }
            }

            @Override
            public void onLoadMore() {
                presenter.getNews(newsId, index, size, filter, key);
            }
        });

        filterAdapter = new NewsFilterAdapter(this, null);
        binding.rlNewsFilter.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        binding.rlNewsFilter.setItemAnimator(new DefaultItemAnimator());
        binding.rlNewsFilter.setAdapter(filterAdapter);

    }

    private void initData() {
        presenter = new NewsPresenter(this, this);
        if (channel != null) {
            // When a channel with its online status set is opened, the presenter is asked to clear
            // that status. On success, onRemoveOnlineStatus posts ChannelReload.
            if (channel.isOnlinestatus()) {
                presenter.removeOnlineStatus(channel.getId());
            }
        }

        binding.refreshLayout.reload();
        // Loads the filter options for the drawer; they arrive in onGetNewsFilterList.
        presenter.initSelectionMenu(newsId);
    }

    @Override
    public void onItemClick(View view, News news) {
        // The news item is marked read before its detail screen opens.
        presenter.setRead(news.getNewsid());
        startActivity(Activity_News_Detail.getIntent(this, news.getNewsid(), news.getUrl(),
                news.getTitle(), news.getSubtitle(), news.getCover(), news.getCommentnum()));
    }

    @Override
    public void subscribeChannel(boolean isSubscribe) {
        // isSubscribe is the current state, so true sends an unsubscribe.
        if (isSubscribe) {
            presenter.unsubscribeChannel(newsId);
        } else {
            presenter.subscribeChannel(newsId);
        }
    }

    private void onGetDataComplete(boolean success, List<News> news) {
        if (success) {
            // Same paging rule as the other lists. With size 10, a page of 10 moves index to 2 and
            // keeps load-more on, while a page of 4 turns it off.
            if (news.size() < size) {
                binding.refreshLayout.setCanLoadMore(false);
            } else {
                index++;
                binding.refreshLayout.setCanLoadMore(true);
            }
            // Replaces the list during a pull-to-refresh and appends otherwise.
            if (binding.refreshLayout.isRefreshing()) {
                adapter.updateSource(news);
            } else {
                adapter.addData(news);
            }
        }
        binding.refreshLayout.onRefreshComplete();
        binding.refreshLayout.onLoadComplete();
    }

    @Override
    public void onGetNews(boolean success, List<News> news) {
        onGetDataComplete(success, news);
    }

    @Override
    public void onGetSlideNews(boolean success, List<SlideNews> data) {
        // The slide list is handed to the adapter whether or not the request succeeded.
        adapter.updateSlideNews(data);
    }

    @Override
    public void onUnsubscribeChannel(boolean success, String message) {
        // On success this screen updates first, then other screens are told by channel id and
        // asked for a menu reload. On failure the message is not shown.
        if (success) {
            adapter.updateChannelStatus(false);
            RxBus.getInstance().post(new SingleChannelChange(newsId, false));
            RxBus.getInstance().post(new MenuReload());
        }
    }

    @Override
    public void onSubscribeChannel(boolean success, String message) {
        if (success) {
            adapter.updateChannelStatus(true);
            RxBus.getInstance().post(new SingleChannelChange(newsId, true));
            RxBus.getInstance().post(new MenuReload());
        }
    }

    @Override
    public void onGetNewsFilterList(List<NewsFilter> data) {
        filterAdapter.updateSource(data);
    }

    @Override
    public void onRemoveOnlineStatus(boolean success, String message) {
        if (success) {
            // Activity_Channel_ALL listens for ChannelReload, refetches its whole list and clears
            // its own change record.
            RxBus.getInstance().post(new ChannelReload());
        } else {
            DialogUtils.showToast(this, message);
        }
    }

    @Override
    protected void onDestroy() {
        if (presenter != null) {
            presenter.release();
        }
        super.onDestroy();
    }

    //确定
    public void confirm(View v) {
        // Applies the checked options as the filter, reloads with them and then closes the drawer.
        filter = filterAdapter.getCheckedData();
        binding.refreshLayout.reload();
        binding.drawerlayoutView.closeDrawer(binding.popScreen);
    }

    //重置
    public void reset(View v) {
        // Clears the filter, the search key and the drawer's checks but does not reload, so the
        // list keeps its old results until the next request.
        filter = "";
        key = "";
        filterAdapter.resetDataStatus();
    }

    /**
     * 根据手机的分辨率从 dp 的单位 转成为 px
     */
    public static int dip2px(Context context, float dpValue) {
        // Multiplies by the screen density and adds 0.5 before the int cast, so positive values
        // round to the nearest pixel. Density 2.0 with 16dp gives 32.5, which becomes 32. Density
        // 1.5 with 15dp gives 23.0, which becomes 23.
        final float scale = context.getResources().getDisplayMetrics().density;
        return (int) (dpValue * scale + 0.5f);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }
}
