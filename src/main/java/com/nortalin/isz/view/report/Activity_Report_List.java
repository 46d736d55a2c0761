/*
 * Shows the user's reports as a paged list; tapping one opens Activity_Leaderboard_Detail for that
 * report. Paging follows the same pattern as the detail screen with pages of 10: index is the next
 * page, a short reply ends paging, and a refresh starts again at 1. onCreate binds the layout,
 * sets up the adapter and swipe callbacks, creates the presenter, then calls the list's reload.
 * Replies come back through onGetLeaderReport into onGetDataComplete.
 */
package com.nortalin.isz.view.report;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.Intent;
import android.databinding.DataBindingUtil;
import android.os.Build;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;

import com.nortalin.isz.R;
import com.nortalin.isz.adapter.ReportListAdapter;
import com.nortalin.isz.contract.IActivityReportListContract;
import com.nortalin.isz.network.entity.UserReport;
import com.nortalin.isz.presenter.ActivityReportListPresenter;
import com.nortalin.isz.view.RxAppCompatActivityBase;
import com.nortalin.isz.view.custom.LoadMoreSwipeRefreshLayout;

import java.util.List;

import pj.mobile.app.wewe.Activity_Report_ListBinding;
import pj.mobile.base.common.DialogUtils;

public class Activity_Report_List extends RxAppCompatActivityBase implements IActivityReportListContract.View {
    private Activity_Report_ListBinding binding;
    private ReportListAdapter adapter;
    private IActivityReportListContract.Presenter presenter;
    private int index = 1;
    private int size = 10;

    public static Intent getIntent(Context ctx) {
        Intent intent = new Intent(ctx, Activity_Report_List.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        return intent;
    }

    @Override
    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Binding is set before initView, which uses its toolbar and list.
        binding = DataBindingUtil.setContentView(this, R.layout.activity_report_list);
        initView();
        initData();
        initAction();
    }

    protected void initView() {
        setSupportActionBar(binding.toolbar);
        binding.toolbar.setNavigationOnClickListener(v -> finish());

        adapter = new ReportListAdapter(this,null);
        binding.reportList.setAdapter(adapter);

        // Load-more stays off until a full page of 10 arrives.
        binding.reportList.setCanLoadMore(false);
        binding.reportList.setOnSwipeListener(new LoadMoreSwipeRefreshLayout.OnSwipeListener() {
            @Override
            public void onRefresh() {
                // A refresh restarts at page 1, and the next reply replaces the list.
                index = 1;
                presenter.getLeaderReport(index,size);
            }

            @Override
            public void onLoadMore() {
                presenter.getLeaderReport(index,size);
            }
        });
    }

    protected void initData() {
        presenter = new ActivityReportListPresenter(this,this);
        // The presenter is assigned before reload, so any swipe callback that reload leads to
        // finds it set.
        binding.reportList.reload();
    }

    protected void initAction() {
        // The tapped report is passed whole into the detail screen's intent.
        adapter.setOnItemClickListener(new ReportListAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View v, UserReport entity) {
                startActivity(Activity_Leaderboard_Detail.getIntent(Activity_Report_List.this,entity));
            }
        });
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {


        // Returning true marks every menu selection as handled without doing anything with it.
        return true;
    }

    @Override
    protected void onDestroy() {
        // Guarded, so release is skipped if the presenter was never created.
        if (presenter !=null) presenter.release();


        super.onDestroy();
    }

    @Override
    public void onGetLeaderReport(List<UserReport> result, String message, boolean success) {
        // The error is shown here, and completion still runs so the refresh and load indicators
        // stop.
        if (!success) DialogUtils.showToast(this,message);
        onGetDataComplete(success,result);
    }

    /**
     * With size 10, a reply of 10 items moves index from 1 to 2 and enables load-more; a reply of
     * 4 disables it. Nothing changes on failure except the indicators being stopped.
     */
    private void onGetDataComplete(boolean success,List<UserReport> items) {
        if (success) {
            if (items.size() < size) binding.reportList.setCanLoadMore(false);
            else {
                index++;
                binding.reportList.setCanLoadMore(true);
            }

            if (binding.reportList.isRefreshing())
                adapter.updateSource(items);
            else
                adapter.addData(items);
        }

        binding.reportList.onRefreshComplete();
        binding.reportList.onLoadComplete();
    }
}
