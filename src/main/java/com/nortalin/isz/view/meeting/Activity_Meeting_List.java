/*
 * Shows meetings in a paged swipe-refresh list and opens the detail screen for the tapped meeting.
 * index is the next page to ask for and size is the page length. Each presenter answer arrives in
 * onGetDataComplete. A full page there advances index and turns load more on, while a short page
 * turns it off. A refresh resets index and replaces the list, and load more appends the next page.
 */
package com.nortalin.isz.view.meeting;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.Intent;
import android.databinding.DataBindingUtil;
import android.os.Build;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;

import com.nortalin.isz.R;
import com.nortalin.isz.adapter.MeetingListAdapter;
import com.nortalin.isz.contract.IActivityMeetingListContract;
import com.nortalin.isz.network.entity.MeetingListEntity;
import com.nortalin.isz.presenter.ActivityMeetingListPresenter;
import com.nortalin.isz.view.RxAppCompatActivityBase;
import com.nortalin.isz.view.custom.LoadMoreSwipeRefreshLayout;

import java.util.List;

import pj.mobile.app.wewe.Activity_Meeting_ListBinding;

public class Activity_Meeting_List extends RxAppCompatActivityBase implements IActivityMeetingListContract.View, LoadMoreSwipeRefreshLayout.OnScrollListener {
    /**
     * Next page number to request: it starts at 1, is reset to 1 on refresh, and goes up only
     * after a full page.
     */
    private int index = 1;
    /**
     * Page length; a page with fewer items than this marks the end of the data.
     */
    private int size = 10;
    private Activity_Meeting_ListBinding binding;
    private MeetingListAdapter adapter;
    private IActivityMeetingListContract.Presenter presenter;

    public static Intent getIntent(Context ctx) {
        Intent intent = new Intent(ctx, Activity_Meeting_List.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        return intent;
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        binding = DataBindingUtil.setContentView(this, R.layout.activity_meeting_list);

        initView();
        initData();
        initAction();
    }

    protected void initView() {

        setSupportActionBar(binding.toolbar);
        binding.toolbar.setNavigationOnClickListener(view -> this.finish());
        adapter = new MeetingListAdapter(this, null);
        // Passes the meeting's id to the detail screen.
        adapter.setOnItemClickListener((view, entity) -> startActivity(Activity_Meeting_Detail.getIntent(this, entity.getId())));
        binding.momentsList.setAdapter(adapter);
        // Load more stays off until the first full page arrives.
        binding.momentsList.setCanLoadMore(false);
        binding.momentsList.setOnSwipeListener(new LoadMoreSwipeRefreshLayout.OnSwipeListener() {
            @Override
            public void onRefresh() {
                // Restarts paging from the first page.
                index = 1;
                presenter.getMeetingList(index, size);
            }

            @Override
            public void onLoadMore() {
                presenter.getMeetingList(index, size);
            }
        });
        binding.momentsList.setOnScrollListener(this);
    }

    protected void initData() {
        presenter = new ActivityMeetingListPresenter(this, this);
        presenter.getMeetingList(index, size);
    }

    protected void initAction() {

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Reports every menu item as handled without acting on any of them.
        return true;
    }

    @Override
    protected void onDestroy() {
        // Skips release when the presenter was never created.
        if (presenter != null) {
            presenter.release();
        }
        super.onDestroy();
    }

    @Override
    public void onGetMeetingList(boolean success, List<MeetingListEntity> entity) {
        onGetDataComplete(success, entity);
    }

    @Override
    public void onScroll() {

    }

    private void onGetDataComplete(boolean success, List<MeetingListEntity> items) {
        if (success) {
            // With size 10, a 10-item page 1 moves index to 2 and turns load more on; a 4-item
            // page 2 then turns it off and leaves index at 2. On success items must not be null.
            if (items.size() < size) {
                binding.momentsList.setCanLoadMore(false);
            } else {
                index++;
                binding.momentsList.setCanLoadMore(true);
            }
            // While a refresh is running the new page replaces the list; otherwise it is appended
            // after the current items.
            if (binding.momentsList.isRefreshing()) {
                adapter.updateSource(items);
            } else {
                adapter.addData(items);
            }
        }
        // Both indicators end after every answer, including failures.
        binding.momentsList.onRefreshComplete();
        binding.momentsList.onLoadComplete();
    }
}
