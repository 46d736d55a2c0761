/*
 * Shows the comments of one news item, identified by a string id from the launching intent, in a
 * paged list of five per request. A refresh asks for the first page with an empty last argument.
 * Load-more instead passes the last loaded comment's creation time as a timestamp, so each later
 * page is requested relative to what is already shown. On close it always posts MenuReload and
 * NewsInfoUpdate over RxBus so listeners elsewhere can update.
 */
package com.nortalin.isz.view.news;

import android.content.Context;
import android.content.Intent;
import android.databinding.DataBindingUtil;
import android.os.Bundle;

import com.nortalin.isz.R;
import com.nortalin.isz.adapter.NewsCommentAdapter;
import com.nortalin.isz.contract.INewsCommentContract;
import com.nortalin.isz.network.entity.NewsComment;
import com.nortalin.isz.presenter.NewsCommentPresenter;
import com.nortalin.isz.view.RxAppCompatActivityBase;
import com.nortalin.isz.view.custom.LoadMoreSwipeRefreshLayout;

import java.util.List;

import pj.mobile.app.weim.tools.Utils;
import pj.mobile.app.weim.tools.rx.MenuReload;
import pj.mobile.app.weim.tools.rx.NewsInfoUpdate;
import pj.mobile.app.weim.tools.rx.RxBus;
import pj.mobile.app.wewe.Activity_NewsCommentBinding;

public class Activity_News_Comment extends RxAppCompatActivityBase implements INewsCommentContract.View {

    private static final String KEY_NEWS_TYPE_ID = "key_news_type_id";

    private Activity_NewsCommentBinding binding;
    private NewsCommentAdapter adapter;
    private INewsCommentContract.Presenter presenter;
    private String newsId;

    private int index = 1;
    /**
     * Five comments per request; a reply shorter than this ends load-more.
     */
    private int size = 5;

    public static Intent getIntent(Context ctx, String newsId) {
        Intent intent = new Intent(ctx, Activity_News_Comment.class);
        intent.putExtra(KEY_NEWS_TYPE_ID, newsId);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        binding = DataBindingUtil.setContentView(this, R.layout.activity_news_comment);
        initView();
        initData();
    }

    private void initView() {
        setSupportActionBar(binding.toolbar);
        binding.toolbar.setNavigationOnClickListener(view -> finish());
        newsId = getIntent().getStringExtra(KEY_NEWS_TYPE_ID);

        adapter = new NewsCommentAdapter(this, null, null);

        binding.refreshLayout.setAdapter(adapter);
        binding.refreshLayout.setCanLoadMore(false);
        binding.refreshLayout.setOnSwipeListener(new LoadMoreSwipeRefreshLayout.OnSwipeListener() {
            @Override
            public void onRefresh() {
                index = 1;
                presenter.getNewsCommentList(newsId, index, size, "");
            }

            @Override
            public void onLoadMore() {
                // With no loaded comment there is no time to page from, so no request is sent.
                // Otherwise the createtime string is parsed with the pattern yyyy-MM-dd HH:mm:ss
                // and passed with the current index.
                NewsComment last = adapter.getLastDataSource();
                if (last != null) {
                    presenter.getNewsCommentList(newsId, index, size, Utils.date2TimeStamp(adapter.getLastDataSource().getCreatetime(), "yyyy-MM-dd HH:mm:ss"));
                }
            }
        });

    }

    private void initData() {
        presenter = new NewsCommentPresenter(this, this);
        binding.refreshLayout.reload();
    }

    private void onGetDataComplete(boolean success, List<NewsComment> data) {
        if (success) {
            // A first page of 5 moves index to 2 and enables load-more, while a page of 3 turns it
            // off.
            if (data.size() < size) {
                binding.refreshLayout.setCanLoadMore(false);
            } else {
                index++;
                binding.refreshLayout.setCanLoadMore(true);
            }
            // Replaces the list during a pull-to-refresh and appends otherwise. Both completion
            // calls below run whatever the result.
            if (binding.refreshLayout.isRefreshing()) {
                adapter.updateSource(data);
            } else {
                adapter.addData(data);
            }
        }
        binding.refreshLayout.onRefreshComplete();
        binding.refreshLayout.onLoadComplete();
    }

    @Override
    protected void onDestroy() {
        // Posted on every close, whether or not anything changed on this screen.
        RxBus.getInstance().post(new MenuReload());
        RxBus.getInstance().post(new NewsInfoUpdate());
        if (presenter != null) {
            presenter.release();
        }
        super.onDestroy();
    }

    @Override
    public void onGetNewsComment(boolean success, List<NewsComment> newsCommentList) {
        onGetDataComplete(success, newsCommentList);
    }

    @Override
    public void onAddComment(boolean success) {

    }
}
