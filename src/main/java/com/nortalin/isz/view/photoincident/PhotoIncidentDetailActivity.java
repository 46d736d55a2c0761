/*
 * Shows one photo incident, fetched by the id that getIntent stores under "Id" and that initData
 * passes to the presenter. The presenter answers through onGetDetail. That method binds the
 * entity, chooses which audit label to show, and fills a four-column, non-scrolling grid with
 * attachment URLs. Tapping a photo opens the image pager, and mapClick opens the map detail once
 * the incident has loaded.
 */
package com.nortalin.isz.view.photoincident;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.Intent;
import android.databinding.DataBindingUtil;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.GridLayoutManager;
import android.view.View;

import com.nortalin.isz.R;
import com.nortalin.isz.adapter.PhotoIncidentPhotoAdapter;
import com.nortalin.isz.contract.IPhonoIncidentDetailContract;
import com.nortalin.isz.network.entity.PhotoIncident;
import com.nortalin.isz.presenter.PhonoIncidentDetailPresenter;
import com.nortalin.isz.view.RxAppCompatActivityBase;
import com.nortalin.isz.view.common.imagebrower.ImagePagerActivity;

import java.util.ArrayList;
import java.util.List;

import pj.mobile.app.wewe.PhotoIncidentDetailActivityBinding;

public class PhotoIncidentDetailActivity extends RxAppCompatActivityBase implements IPhonoIncidentDetailContract.View, PhotoIncidentPhotoAdapter.OnItemClickListener {

    private String id;
    private IPhonoIncidentDetailContract.Presenter presenter;
    private PhotoIncidentPhotoAdapter photoAdapter;
    private PhotoIncidentDetailActivityBinding binding;
    /**
     * Set only by a successful onGetDetail; mapClick depends on it being non-null.
     */
    private PhotoIncident incident;

    public static Intent getIntent(Context ctx, String Id) {
        Intent intent = new Intent(ctx, PhotoIncidentDetailActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.putExtra("Id", Id);
        return intent;
    }

    @Override
    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        binding = DataBindingUtil.setContentView(this, R.layout.activity_photo_incident_detail);
        initView();
        initData();
        initAction();
    }

    private void initView() {
        setSupportActionBar(binding.toolbar);
        binding.toolbar.setNavigationOnClickListener(view -> finish());

        photoAdapter = new PhotoIncidentPhotoAdapter(this, null);
        photoAdapter.setOnItemClickListener(this);
        GridLayoutManager gridLayoutManager = new GridLayoutManager(this, 4, GridLayoutManager.VERTICAL, false) {
            @Override
            public boolean canScrollVertically() {
                return false;
            }

            @Override
            public boolean canScrollHorizontally() {
                return false;
            }
        };
        binding.photoLayout.setLayoutManager(gridLayoutManager);
        binding.photoLayout.setItemAnimator(new DefaultItemAnimator());
        binding.photoLayout.setAdapter(photoAdapter);
    }

    private void initData() {
        presenter = new PhonoIncidentDetailPresenter(this, this);
        Intent intent = getIntent();
        presenter.getPhotoIncidentDetail(intent.getStringExtra("Id"));
    }

    private void initAction() {

    }

    @Override
    public void onGetDetail(Boolean success, PhotoIncident photoIncident) {
        if (success) {
            incident = photoIncident;
            binding.setEntity(photoIncident);
            // A status that matches neither string leaves both labels as the layout defines them.
            if ("未审核".equals(photoIncident.getAuditStatus())) {
                binding.auditTv.setVisibility(View.GONE);
                binding.unauditTv.setVisibility(View.VISIBLE);
            } else if ("已审核".equals(photoIncident.getAuditStatus())) {
                binding.auditTv.setVisibility(View.VISIBLE);
                binding.unauditTv.setVisibility(View.GONE);
            }
            // An empty attachment list hides the grid. Otherwise the URLs replace the adapter's
            // data.
            if (photoIncident.getAttachments().size() == 0) {
                binding.photoLayout.setVisibility(View.GONE);
            } else {
                binding.photoLayout.setVisibility(View.VISIBLE);
                photoAdapter.updateSource(convert(photoIncident.getAttachments()));
            }
        }
    }

    /**
     * Maps each attachment to its URL in the same order, so grid positions match the pager index.
     */
    private List<String> convert(List<PhotoIncident.AttachmentsBean> list) {
        List<String> imgUrls = new ArrayList<>();
        for(int i = 0; i < list.size(); i++){
            imgUrls.add(list.get(i).getAttachUrl());
        }
        return imgUrls;
    }

    @Override
    public void onItemClick(View view, List<String> all, int layoutPosition) {
        // The list is copied into an ArrayList because putExtra takes a Serializable and List is
        // not one. The pager opens at the tapped position.
        ArrayList<String> imageUrls = new ArrayList<>();
        for (String url : all) {
            imageUrls.add(url);
        }
        Intent intent = new Intent(this, ImagePagerActivity.class);
        intent.putExtra("image_urls", imageUrls);
        intent.putExtra("image_index", layoutPosition);
        startActivity(intent);
    }

    public void mapClick(View v){
        // Taps before the detail loads, or after a failed load, do nothing.
        if (incident == null) {
            return;
        }
        startActivity(Activity_BaiduMap_Detail.getIntent(this, incident.getX(),incident.getY(), incident.getLocation()));
    }
}
