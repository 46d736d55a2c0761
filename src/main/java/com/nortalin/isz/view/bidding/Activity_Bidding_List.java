/*
 * Shows the bidding projects as a paged list behind a swipe-refresh layout. A refresh resets the
 * page to 1, and a load-more asks the presenter for the current page. onGetBiddingList then
 * replaces the rows during a refresh or appends them otherwise. Tapping a row opens
 * Activity_Bidding_Detail for that project's id.
 */
package com.nortalin.isz.view.bidding;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.Intent;
import android.databinding.DataBindingUtil;
import android.os.Build;
import android.os.Bundle;
import android.view.View;

import com.nortalin.isz.R;
import com.nortalin.isz.adapter.BiddingListAdapter;
import com.nortalin.isz.contract.IActivityBiddingListContract;
import com.nortalin.isz.network.entity.BiddingEntity;
import com.nortalin.isz.presenter.ActivityBiddingListPresenter;
import com.nortalin.isz.view.RxAppCompatActivityBase;
import com.nortalin.isz.view.custom.LoadMoreSwipeRefreshLayout;

import java.util.List;

import pj.mobile.app.wewe.Activity_Bidding_ListBinding;
import pj.mobile.base.common.DialogUtils;

/**
 * @description 招标立项列表
 */

public class Activity_Bidding_List extends RxAppCompatActivityBase implements IActivityBiddingListContract.View {
    private Activity_Bidding_ListBinding binding;
    /**
     * index is the next page to request, and size is the page size. A reply of 10 items moves
     * index to 2 and turns load-more on, while a shorter reply turns load-more off.
     */
    private int index = 1, size = 10;
    private BiddingListAdapter adapter;
    private IActivityBiddingListContract.Presenter presenter;

    public static Intent getIntent(Context ctx){
        Intent intent = new Intent(ctx, Activity_Bidding_List.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        return intent;
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        binding = DataBindingUtil.setContentView(this, R.layout.activity_bidding_list);
        initView();
        initData();
        initAction();
    }

    protected void initView() {
        setSupportActionBar(binding.toolbar);
        binding.toolbar.setNavigationOnClickListener(view -> finish());
        adapter = new BiddingListAdapter(this, null);
        binding.reportList.setAdapter(adapter);
        binding.reportList.setCanLoadMore(false);
        binding.reportList.setOnSwipeListener(new LoadMoreSwipeRefreshLayout.OnSwipeListener() {
            @Override
            public void onRefresh() {
                index = 1;
                // This presenter takes the page number first and the page size second.
                presenter.getBiddingList(index, size);
            }

            @Override
            public void onLoadMore() {
                presenter.getBiddingList(index, size);
            }
        });
        adapter.setOnItemClickListener(new BiddingListAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, BiddingEntity entity) {
                startActivity(Activity_Bidding_Detail.getIntent(Activity_Bidding_List.this, entity.getId()));
            }
        });
    }

    protected void initData() {
        // The presenter must exist before reload(), because reload() starts a refresh that calls
        // it.
        presenter = new ActivityBiddingListPresenter(this, this);
        binding.reportList.reload();
    }

    protected void initAction() {
    }

    @Override
    protected void onDestroy() {
        // The presenter is released before the activity finishes being destroyed.
        presenter.release();
        super.onDestroy();
    }

    @Override
    public void onGetBiddingList(List<BiddingEntity> result, String message, boolean success) {
        if (!success) DialogUtils.showToast(this, message);
        onGetDataComplete(success, result);
    }

    private void onGetDataComplete(boolean success, List<BiddingEntity> items) {
        if (success) {
            // isRefreshing() is checked before onRefreshComplete() clears it, so the
            // replace-or-append choice still reflects the current request. A failed request
            // changes neither index nor the rows, but the indicators still stop.
            if (items.size() < size) binding.reportList.setCanLoadMore(false);
            else {
                index++;
                binding.reportList.setCanLoadMore(true);
            }

            if (binding.reportList.isRefreshing()) adapter.updateSource(items);
            else adapter.addData(items);
        }

        binding.reportList.onRefreshComplete();
        binding.reportList.onLoadComplete();
    }
}
