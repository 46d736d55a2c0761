/*
 * Shows the emergency command menu as a three-column grid and opens a different screen for each
 * menu code. onCreate builds the binding, view, data and click handler in that order. initAction
 * must come after initView because it sets the listener on the adapter made there. The presenter's
 * initMenu result comes back through onInitMenu, which fills the adapter. On API 23 and up,
 * location permissions are requested each time the screen is created if they are not yet granted.
 */
package com.nortalin.isz.view.application;

import android.Manifest;
import android.annotation.TargetApi;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.databinding.DataBindingUtil;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;

import com.nortalin.isz.R;
import com.nortalin.isz.adapter.EmergencyMenuAdapter;
import com.nortalin.isz.contract.IActivityEmergencyContract;
import com.nortalin.isz.network.entity.EmergencyMenu;
import com.nortalin.isz.presenter.ActivityEmergencyPresenter;
import com.nortalin.isz.view.RxAppCompatActivityBase;
import com.nortalin.isz.view.custom.DividerGridItemDecoration;
import com.nortalin.isz.view.photoincident.PhotoIncidentListActivity;

import java.util.ArrayList;
import java.util.List;

import pj.mobile.app.wewe.Activity_EmergencyBinding;
import pj.mobile.base.common.DialogUtils;

public class Activity_Emergency extends RxAppCompatActivityBase implements IActivityEmergencyContract.View {
    private Activity_EmergencyBinding binding;
    private EmergencyMenuAdapter menuAdapter;
    private IActivityEmergencyContract.Presenter presenter;

    /**
     * Request code passed to requestPermissions. The result callback only forwards to the base
     * class.
     */
    private final int SDK_PERMISSION_REQUEST = 127;

    public static Intent getIntent(Context ctx) {
        Intent intent = new Intent(ctx, Activity_Emergency.class);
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
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            getPermissions();
        }
    }

    protected void initDataBinding() {
        binding = DataBindingUtil.setContentView(this, R.layout.activity_emergency);
    }

    protected void initView() {
        binding.toolbar.setTitle("应急指挥平台");
        setSupportActionBar(binding.toolbar);
        binding.toolbar.setNavigationOnClickListener(v -> finish());


        // The adapter starts empty and is filled later by onInitMenu.
        menuAdapter = new EmergencyMenuAdapter(this, null, null);
        binding.recyclerView.setHasFixedSize(true);
        binding.recyclerView.setAdapter(menuAdapter);
        // Three columns, and the span lookup returns 1, so each menu item takes exactly one cell.
        GridLayoutManager gridLayoutManager = new GridLayoutManager(this, 3);
        gridLayoutManager.setOrientation(GridLayoutManager.VERTICAL);
        gridLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                return 1;
            }
        });
        binding.recyclerView.setLayoutManager(gridLayoutManager);
        binding.recyclerView.addItemDecoration(new DividerGridItemDecoration());
    }

    protected void initData() {
        presenter = new ActivityEmergencyPresenter(this, this);
        // The menu list comes back through onInitMenu, not as a return value.
        presenter.initMenu();
    }

    protected void initAction() {
        menuAdapter.setOnItemClickListener(new EmergencyMenuAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(EmergencyMenu entity) {
                // Each code opens its own screen; an unknown code does nothing.
                switch (entity.getCode()) {
                    case "SJXX":
                        startActivity(Activity_Emergency_Incident.getIntent(Activity_Emergency.this));
                        break;
                    case "SSP":
                        startActivity(PhotoIncidentListActivity.getIntent(Activity_Emergency.this));
                        break;
                    case "SPJK":
                        startActivity(Activity_Video.getIntent(Activity_Emergency.this));
                        break;
                }
            }

            @Override
            public void deleteMenu(EmergencyMenu entity) {

            }
        });
    }

    @Override
    protected void onDestroy() {
        if (presenter != null) {
            presenter.release();
        }
        super.onDestroy();
    }

    @Override
    public void onInitMenu(boolean success, String msg, List<EmergencyMenu> list) {
        if (success) {
            // The whole list passed in is handed to the adapter; a failure shows the message and
            // leaves the grid unchanged.
            menuAdapter.updateSource(list);
        } else {
            DialogUtils.showToast(this, msg);
        }
    }

    @TargetApi(Build.VERSION_CODES.M)
    private void getPermissions() {
        if (Build.VERSION.SDK_INT >= 23) {
            ArrayList<String> permissions = new ArrayList<String>();
            /***
             * 定位权限为必须权限，用户如果禁止，则每次进入都会申请
             */
            // 定位精确位置
            if (checkSelfPermission(Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                permissions.add(Manifest.permission.ACCESS_FINE_LOCATION);
            }
            if (checkSelfPermission(Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                permissions.add(Manifest.permission.ACCESS_COARSE_LOCATION);
            }
            // The request runs only when at least one of the two location permissions is still
            // missing.
            if (permissions.size() > 0) {
                requestPermissions(permissions.toArray(new String[permissions.size()]), SDK_PERMISSION_REQUEST);
            }
        }
    }

    @TargetApi(23)
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

    }
}
