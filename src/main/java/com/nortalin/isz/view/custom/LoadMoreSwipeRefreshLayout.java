/*
 * Puts its own vertical RecyclerView inside the swipe layout and turns two kinds of event into
 * calls on one OnSwipeListener. A pull gesture, or reload(), becomes onRefresh. A downward scroll
 * that shows the last item becomes onLoadMore. The caller closes each request: onRefreshComplete
 * hides the indicator, and onLoadComplete clears mIsLoading. Until onLoadComplete is called, no
 * further load-more request is sent.
 */
package com.nortalin.isz.view.custom;

import android.content.Context;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;

/**
 * A pull-to-refresh list that also asks for the next page when the list is scrolled up to its
 * last item. Load-more is asked once until onLoadComplete, and never while refreshing or while
 * setCanLoadMore(false).
 */
public class LoadMoreSwipeRefreshLayout extends SwipeRefreshLayout {

    private final RecyclerView mRecyclerView;
    private boolean mCanLoadMore = true;
    /**
     * Set when onLoadMore is sent and cleared only by onLoadComplete; a caller that never calls it
     * stops all later paging.
     */
    private boolean mIsLoading;
    private OnSwipeListener mOnSwipeListener;
    private OnScrollListener mOnScrollListener;

    public LoadMoreSwipeRefreshLayout(Context context) {
        this(context, null);
    }

    public LoadMoreSwipeRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        mRecyclerView = new RecyclerView(context);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false));
        addView(mRecyclerView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        mRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                // Fires once when a user drag begins, not on each scroll step.
                if (newState == RecyclerView.SCROLL_STATE_DRAGGING && mOnScrollListener != null) {
                    mOnScrollListener.onScroll();
                }
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                // dy > 0 means the list moved toward its end; this runs on every such step while
                // the last item shows, and loadMore's guards drop the repeats.
                if (dy > 0 && isLastItemShown()) {
                    loadMore();
                }
            }
        });
        // The pull gesture itself shows the indicator; only the listener call is added here.
        super.setOnRefreshListener(() -> {
            if (mOnSwipeListener != null) {
                mOnSwipeListener.onRefresh();
            }
        });
    }

    private boolean isLastItemShown() {
        RecyclerView.LayoutManager manager = mRecyclerView.getLayoutManager();
        // An empty list never asks for more. A layout manager set through setLayoutManager that is
        // not a LinearLayoutManager (a GridLayoutManager is one) turns load-more off.
        if (!(manager instanceof LinearLayoutManager) || manager.getItemCount() == 0) {
            return false;
        }
        // With 20 items, last visible position 19 >= 19 gives true.
        return ((LinearLayoutManager) manager).findLastVisibleItemPosition() >= manager.getItemCount() - 1;
    }

    private void loadMore() {
        if (mCanLoadMore && !mIsLoading && !isRefreshing() && mOnSwipeListener != null) {
            mIsLoading = true;
            mOnSwipeListener.onLoadMore();
        }
    }

    public RecyclerView getRecyclerView() {
        return mRecyclerView;
    }

    public void setAdapter(RecyclerView.Adapter adapter) {
        mRecyclerView.setAdapter(adapter);
    }

    public void setLayoutManager(RecyclerView.LayoutManager layoutManager) {
        mRecyclerView.setLayoutManager(layoutManager);
    }

    public void setCanLoadMore(boolean canLoadMore) {
        mCanLoadMore = canLoadMore;
    }

    public void setOnSwipeListener(OnSwipeListener listener) {
        mOnSwipeListener = listener;
    }

    public void setOnScrollListener(OnScrollListener listener) {
        mOnScrollListener = listener;
    }

    /**
     * Shows the refresh indicator and asks for the first page again.
     */
    public void reload() {
        // setRefreshing(true) does not call the refresh listener, so onRefresh is sent here by
        // hand; while refreshing, loadMore stays silent.
        setRefreshing(true);
        if (mOnSwipeListener != null) {
            mOnSwipeListener.onRefresh();
        }
    }

    public void onRefreshComplete() {
        setRefreshing(false);
    }

    public void onLoadComplete() {
        mIsLoading = false;
    }

    public void disableRefresh() {
        // Only the pull gesture is disabled; scrolling to the end still asks for more.
        setEnabled(false);
    }

    public void enableRefresh() {
        setEnabled(true);
    }

    public interface OnSwipeListener {
        void onRefresh();

        void onLoadMore();
    }

    public interface OnScrollListener {
        void onScroll();
    }
}
