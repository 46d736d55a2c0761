/*
 * Shows one meeting's detail in a swipe-refresh list, looked up by the id carried in the intent.
 * The screen opens the subject pager or the material screen from that list. initData asks the
 * presenter for the detail, and the answer comes back through onGetMeetingDetail. That callback
 * fills the adapter only on success but always ends both progress indicators. Pull to refresh
 * requests the same id again, and load more stays off.
 */
package com.nortalin.isz.view.meeting;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.Intent;
import android.databinding.DataBindingUtil;
import android.os.Build;
import android.os.Bundle;
import android.view.View;

import com.nortalin.isz.R;
import com.nortalin.isz.adapter.MeetingDetailAdapter;
import com.nortalin.isz.contract.IActivityMeetingDetailContract;
import com.nortalin.isz.network.entity.IssuelistBean;
import com.nortalin.isz.network.entity.MeetingDetailEntity;
import com.nortalin.isz.presenter.ActivityMeetingDetailPresenter;
import com.nortalin.isz.view.RxAppCompatActivityBase;
import com.nortalin.isz.view.custom.LoadMoreSwipeRefreshLayout;

import java.util.ArrayList;

import pj.mobile.app.wewe.Activity_Meeting_DetailBinding;

public class Activity_Meeting_Detail extends RxAppCompatActivityBase implements IActivityMeetingDetailContract.View {
    public static final String MEETINGID = "meetingid";
    private Activity_Meeting_DetailBinding binding;
    private MeetingDetailAdapter adapter;
    private IActivityMeetingDetailContract.Presenter presenter;

    public static Intent getIntent(Context ctx, String meetingId) {
        Intent intent = new Intent(ctx, Activity_Meeting_Detail.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.putExtra(MEETINGID, meetingId);
        return intent;
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        binding = DataBindingUtil.setContentView(this, R.layout.activity_meeting_detail);

        initView();
        initData();
        initAction();
    }

    protected void initView() {

        setSupportActionBar(binding.toolbar);
        binding.toolbar.setNavigationOnClickListener(view -> this.finish());
        // The adapter starts with a null source and is filled later by updateSource.
        adapter = new MeetingDetailAdapter(this, null);
        adapter.setOnItemClickListener(new MeetingDetailAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, ArrayList<IssuelistBean> entity, int layoutPosition) {
                // Shifts the row position down by one before it becomes the pager index, so row 3
                // opens subject index 2.
                startActivity(Activity_Meeting_Subject.getIntent(Activity_Meeting_Detail.this, entity, layoutPosition - 1));
            }

            @Override
            public void onMeetingMaterial() {
                // Forwards the same meeting id that this screen was started with.
                startActivity(Activity_Meeting_Material.getIntent(Activity_Meeting_Detail.this, getIntent().getStringExtra(MEETINGID)));
            }
        });
        binding.momentsList.setAdapter(adapter);
        // The whole detail arrives in one request, so there is nothing further to load.
        binding.momentsList.setCanLoadMore(false);
        binding.momentsList.setOnSwipeListener(new LoadMoreSwipeRefreshLayout.OnSwipeListener() {
            @Override
            public void onRefresh() {
                // Re-requests the same id, and the result replaces the adapter content.
                presenter.getMeetingDetail(getIntent().getStringExtra(MEETINGID));
            }

            @Override
            public void onLoadMore() {

            }
        });
    }

    protected void initData() {
        // The presenter is created after initView, which is fine because the listeners only reach
        // it later, from user actions.
        presenter = new ActivityMeetingDetailPresenter(this, this);
        presenter.getMeetingDetail(getIntent().getStringExtra(MEETINGID));
    }

    protected void initAction() {

    }

    @Override
    protected void onDestroy() {
        presenter.release();
        super.onDestroy();
    }

    @Override
    public void onGetMeetingDetail(boolean success, MeetingDetailEntity entity) {
        onGetDataComplete(success, entity);
    }

    private void onGetDataComplete(boolean success, MeetingDetailEntity items) {
        if (success) {
            // On failure the previous content is left as it is.
            adapter.updateSource(items);
        }
        // Both indicators end whatever the outcome, so the spinner also stops after a failed
        // request.
        binding.momentsList.onRefreshComplete();
        binding.momentsList.onLoadComplete();
    }
}
