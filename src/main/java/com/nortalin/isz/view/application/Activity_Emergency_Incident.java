/*
 * Hosts two incident tabs, all incidents and pending incidents, each a fragment in a ViewPager
 * tied to a TabLayout. onCreate builds the binding first, then the tabs, then the presenter. The
 * presenter is created with this view and released in onDestroy. The activity loads no list data
 * itself; that is left to the fragments.
 */
package com.nortalin.isz.view.application;

import android.content.Context;
import android.content.Intent;
import android.databinding.DataBindingUtil;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;

import com.nortalin.isz.R;
import com.nortalin.isz.adapter.HomePagerAdapter;
import com.nortalin.isz.contract.IActivityEmergencyIncidentContract;
import com.nortalin.isz.presenter.ActivityEmergencyIncidentPresenter;
import com.nortalin.isz.view.RxAppCompatActivityBase;

import java.util.ArrayList;
import java.util.List;

import pj.mobile.app.wewe.Activity_Emergency_IncidentBinding;

public class Activity_Emergency_Incident extends RxAppCompatActivityBase implements IActivityEmergencyIncidentContract.View {
    private Activity_Emergency_IncidentBinding binding;
    private IActivityEmergencyIncidentContract.Presenter presenter;
    private HomePagerAdapter adapter;

    private Fragment_All_Incident fragmentAllIncident;
    private Fragment_Todo_Incident fragmentTodoIncident;

    /**
     * CLEAR_TOP returns to an existing instance of this screen instead of stacking a new one.
     */
    public static Intent getIntent(Context ctx) {
        Intent intent = new Intent(ctx, Activity_Emergency_Incident.class);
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
        binding = DataBindingUtil.setContentView(this, R.layout.activity_emergency_incident);
    }

    protected void initView() {
        binding.toolbar.setTitle("事件信息");
        setSupportActionBar(binding.toolbar);
        binding.toolbar.setNavigationOnClickListener(v -> finish());

        // Titles and fragments are paired by index in the adapter, so both lists must keep the
        // same order.
        List<Fragment> views = new ArrayList<>();
        List<String> title = new ArrayList<>();
        title.add("全部事件");
        title.add("待办事件");

        fragmentAllIncident = Fragment_All_Incident.newInstance();
        fragmentTodoIncident = Fragment_Todo_Incident.newInstance();
        views.add(fragmentAllIncident);
        views.add(fragmentTodoIncident);
        binding.tabIncident.addTab(binding.tabIncident.newTab().setText(title.get(0)));
        binding.tabIncident.addTab(binding.tabIncident.newTab().setText(title.get(1)));
        adapter = new HomePagerAdapter(getSupportFragmentManager(), title, views);
        binding.viewpager.setAdapter(adapter);
        // Links the tabs to the pager so that swiping and tapping move together.
        binding.tabIncident.setupWithViewPager(binding.viewpager);
        binding.tabIncident.setTabsFromPagerAdapter(adapter);
        // With only two pages, a limit of 1 keeps the tab that is not shown alive when switching.
        binding.viewpager.setOffscreenPageLimit(1);
        binding.viewpager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Together with the tab listener below, this keeps the indicator and the pager in
                // step both ways.
                binding.tabIncident.setScrollPosition(position, 0f, true);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        binding.tabIncident.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                binding.viewpager.setCurrentItem(tab.getPosition());
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });
    }

    protected void initData() {
        // The presenter gets only the view; onDestroy releases it if it was created.
        presenter = new ActivityEmergencyIncidentPresenter(this);
    }

    protected void initAction() {

    }

    @Override
    protected void onDestroy() {
        if (presenter != null) {
            presenter.release();
        }
        super.onDestroy();
    }
}
