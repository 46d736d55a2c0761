/*
 * Lists the news items and attachments of one meeting, found by the id carried in the intent, and
 * opens a news item's detail on tap. Thumbnail size for the adapter comes from the screen density.
 * A single presenter request brings the material back through onGetMeetingMaterial. That callback
 * fills the list, or shows the no-data layout when the request fails or both lists are empty.
 */
package com.nortalin.isz.view.meeting;

import android.content.Context;
import android.content.Intent;
import android.databinding.DataBindingUtil;
import android.os.Bundle;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.util.DisplayMetrics;
import android.view.View;

import com.nortalin.isz.R;
import com.nortalin.isz.adapter.MeetingMaterialAdapter;
import com.nortalin.isz.contract.IActivityMeetingMaterialContract;
import com.nortalin.isz.network.entity.MeetingAttachment;
import com.nortalin.isz.network.entity.MeetingMaterial;
import com.nortalin.isz.network.entity.MeetingNews;
import com.nortalin.isz.presenter.ActivityMeetingMaterialPresenter;
import com.nortalin.isz.tools.ThumbSizeConfig;
import com.nortalin.isz.view.RxAppCompatActivityBase;
import com.nortalin.isz.view.news.Activity_News_Detail;

import java.util.List;

import pj.mobile.app.wewe.Activity_Meeting_MaterialBinding;
import pj.mobile.base.common.DialogUtils;

public class Activity_Meeting_Material extends RxAppCompatActivityBase implements IActivityMeetingMaterialContract.View {
    public static final String KEY_MEETING_ID = "meeting_id";
    private MeetingMaterialAdapter newsAdapter;
    private Activity_Meeting_MaterialBinding binding;
    private IActivityMeetingMaterialContract.Presenter presenter;

    public static Intent getIntent(Context ctx, String id) {
        Intent intent = new Intent(ctx, Activity_Meeting_Material.class);
        intent.putExtra(KEY_MEETING_ID, id);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initDataBinding();
        initView();
        initData();
        initAction();
    }

    protected void initDataBinding() {
        binding = DataBindingUtil.setContentView(this, R.layout.activity_meeting_material);
    }

    protected void initView() {
        setSupportActionBar(binding.toolbar);
        binding.toolbar.setNavigationOnClickListener(v -> finish());
        // The screen density is measured only to choose the thumbnail size handed to the adapter.
        DisplayMetrics metric = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(metric);
        // Tells the RecyclerView that item changes do not alter its own size, so it can skip
        // layout passes.
        binding.materialList.setHasFixedSize(true);
        binding.materialList.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        binding.materialList.setItemAnimator(new DefaultItemAnimator());
        newsAdapter = new MeetingMaterialAdapter(this, null, new ThumbSizeConfig().getThumbSize(metric.densityDpi));
        binding.materialList.setAdapter(newsAdapter);
    }

    protected void initData() {
        presenter = new ActivityMeetingMaterialPresenter(this, this);
        presenter.getMeetingMaterial(getIntent().getStringExtra(KEY_MEETING_ID));
    }

    protected void initAction() {
        // The news item's fields are passed to the detail screen as they are, followed by a fixed
        // 0.
        newsAdapter.setOnItemClickListener((view, entity) -> startActivity(Activity_News_Detail.getIntent(this, entity.getId(), entity.getUrl(), entity.getTitle(), entity.getSubtitle(), entity.getImage(), 0)));
    }

    @Override
    protected void onDestroy() {
        // Releases the presenter started in initData.
        presenter.release();
        super.onDestroy();
    }

    @Override
    public void onGetMeetingMaterial(boolean success, String message, MeetingMaterial result) {
        if (success) {
            List<MeetingNews> newslist = result.getNewslist();
            List<MeetingAttachment> attachlist = result.getAttachlist();
            // The adapter receives the whole result before the empty check; both lists must be
            // non-null for that check.
            newsAdapter.updateSource(result);
            // The no-data layout appears only when both lists are empty, so 0 news items and 2
            // attachments still show the list.
            if (attachlist.size() == 0 && newslist.size() == 0) {
                binding.materialList.setVisibility(View.GONE);
                binding.layoutNodata.setVisibility(View.VISIBLE);
            }
        } else {
            // On failure the server message is shown as a toast, and the no-data layout replaces
            // the list.
            DialogUtils.showToast(this, message);
            binding.materialList.setVisibility(View.GONE);
            binding.layoutNodata.setVisibility(View.VISIBLE);
        }
    }
}
