/*
 * Shows the attachments of one user report as a paged list and opens the download screen for
 * downloadable ones. The report arrives as a serializable extra built by getIntent. onCreate binds
 * the layout, then initView reads the report and wires the adapter and swipe list, then initData
 * creates the presenter and asks for the first page. initView must run before initData because the
 * first request reads entity. Each presenter reply comes back through onGetAttachmentList into
 * onGetDataComplete, which moves the page counter and turns load-more on or off.
 */
package com.nortalin.isz.view.report;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.Intent;
import android.databinding.DataBindingUtil;
import android.os.Build;
import android.os.Bundle;

import com.nortalin.isz.R;
import com.nortalin.isz.adapter.LeaderboardDetailAdapter;
import com.nortalin.isz.contract.IActivityLeaderboardDetailContract;
import com.nortalin.isz.network.entity.LeaderboardAttachment;
import com.nortalin.isz.network.entity.MeetingAttachment;
import com.nortalin.isz.network.entity.UserReport;
import com.nortalin.isz.presenter.ActivityLeaderboardDetailPresenter;
import com.nortalin.isz.view.RxAppCompatActivityBase;
import com.nortalin.isz.view.custom.LoadMoreSwipeRefreshLayout;
import com.nortalin.isz.view.meeting.Activity_Attachment_Download;

import java.util.List;

import pj.mobile.app.wewe.Activity_Leaderboard_DetailBinding;
import pj.mobile.base.common.DialogUtils;

public class Activity_Leaderboard_Detail extends RxAppCompatActivityBase implements IActivityLeaderboardDetailContract.View, LoadMoreSwipeRefreshLayout.OnScrollListener {
    private Activity_Leaderboard_DetailBinding binding;
    private LeaderboardDetailAdapter adapter;
    private IActivityLeaderboardDetailContract.Presenter presenter;
    private UserReport entity;
    /**
     * Next page number to request: starts at 1, goes back to 1 on refresh, and moves forward only
     * after a full page arrives; size is the page length, and a shorter reply is taken as the last
     * page.
     */
    private int index = 1;
    private int size = 15;

    /**
     * The "entity" key must match the one read back in initView.
     */
    public static Intent getIntent(Context ctx, UserReport entity) {
        Intent intent = new Intent(ctx, Activity_Leaderboard_Detail.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.putExtra("entity", entity);
        return intent;
    }

    @Override
    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initDataBinding();
        initView();
        initData();
        initAction();
    }

    protected void initDataBinding() {
        binding = DataBindingUtil.setContentView(this, R.layout.activity_leaderboard_detail);
    }

    protected void initView() {
        setSupportActionBar(binding.toolbar);
        binding.toolbar.setNavigationOnClickListener(v -> finish());

        // The extra must be a UserReport; entity is then used by the adapter and by every page
        // request.
        entity = (UserReport) getIntent().getSerializableExtra("entity");
        // The adapter starts with no data; the report's name and optime are passed to it alongside
        // the rows.
        adapter = new LeaderboardDetailAdapter(this, null, entity.getName(), entity.getOptime());
        adapter.setOnItemClickListener((v, mDataSource, position) -> {
            LeaderboardAttachment attachment = mDataSource.get(position);
            // Types D and P are copied field by field into a MeetingAttachment, the type the
            // download screen takes; type F only shows a toast, and any other type does nothing.
            if (attachment.getType().equals("D") || attachment.getType().equals("P"))
            {
                MeetingAttachment attachment1 = new MeetingAttachment();
                attachment1.setId(attachment.getId());
                attachment1.setFilesize(attachment.getFilesize());
                attachment1.setOrigext(attachment.getOrigext());
                attachment1.setOrigname(attachment.getOrigname());
                attachment1.setType(attachment.getType());
                startActivity(Activity_Attachment_Download.getIntent(this,attachment1));
            }
            else if (attachment.getType().equals("F")) DialogUtils.showToast(this,"暂不支持的类型，请在管理端查看");
        });
        binding.leaderboardList.setAdapter(adapter);

        // Load-more stays off until a full page has arrived.
        binding.leaderboardList.setCanLoadMore(false);
        binding.leaderboardList.setOnSwipeListener(new LoadMoreSwipeRefreshLayout.OnSwipeListener() {
            @Override
            public void onRefresh() {
                // A refresh restarts at page 1; because the list is refreshing, onGetDataComplete
                // replaces the rows instead of appending.
                index = 1;
                presenter.getAttachmentList(entity.getId(),index,size);
            }

            @Override
            public void onLoadMore() {
                // Reuses index, which the last full page already moved forward.
                presenter.getAttachmentList(entity.getId(),index,size);
            }
        });
    }

    protected void initData() {
        // The presenter is created only here, after the swipe callbacks that call it were set.
        presenter = new ActivityLeaderboardDetailPresenter(this,this);
        presenter.getAttachmentList(entity.getId(),index,size);
    }

    protected void initAction() {
    }

    @Override
    protected void onDestroy() {
        // The presenter is released before the activity is torn down.
        presenter.release();
        super.onDestroy();
    }

    @Override
    public void onScroll() {

    }

    @Override
    public void onGetAttachmentList(boolean success,List<LeaderboardAttachment> list,String error) {
        onGetDataComplete(success,list,error);
    }

    /**
     * With size 15, a reply of 15 items moves index from 1 to 2 and enables load-more; a reply of
     * 9 disables it and leaves index alone. A failure shows the error and changes nothing. Both
     * completion calls run on every path, so the spinners always stop.
     */
    private void onGetDataComplete(boolean success,List<LeaderboardAttachment> items, String error) {
        if (success) {
            if (items.size() < size) binding.leaderboardList.setCanLoadMore(false);
            else {
                index++;
                binding.leaderboardList.setCanLoadMore(true);
            }

            // Refresh replaces the rows; the first load and load-more append them.
            if (binding.leaderboardList.isRefreshing())
                adapter.updateSource(items);
            else
                adapter.addData(items);
        } else DialogUtils.showToast(this,error);

        binding.leaderboardList.onRefreshComplete();
        binding.leaderboardList.onLoadComplete();
    }
}
