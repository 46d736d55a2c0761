/*
 * Video monitoring screen. A ViewPager holds two pages, all videos and history videos, synced with
 * a tab bar, and a drawer holds a list of filters. This activity keeps the search text, category
 * and business type. Whenever any of them changes, it calls reloadList on both fragments with all
 * three values. The filter options are requested from the presenter in initData and arrive in
 * onGetVideoType.
 */
package com.nortalin.isz.view.application;

import android.content.Context;
import android.content.Intent;
import android.databinding.DataBindingUtil;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;

import com.nortalin.isz.R;
import com.nortalin.isz.adapter.HomePagerAdapter;
import com.nortalin.isz.adapter.VideoFilterAdapter;
import com.nortalin.isz.contract.IActivityVideoContract;
import com.nortalin.isz.network.entity.VideoFilter;
import com.nortalin.isz.network.entity.VideoFilterResult;
import com.nortalin.isz.presenter.ActivityVideoPresenter;
import com.nortalin.isz.view.RxAppCompatActivityBase;

import java.util.ArrayList;
import java.util.List;

import pj.mobile.app.wewe.Activity_VideoBinding;

public class Activity_Video extends RxAppCompatActivityBase implements IActivityVideoContract.View {

    private Activity_VideoBinding binding;
    private IActivityVideoContract.Presenter presenter;
    private HomePagerAdapter adapter;
    private VideoFilterAdapter filterAdapter;
    /**
     * Current query state shared by search, confirm and reset. An empty string stands for "no
     * value"; the reloads send all three fields every time.
     */
    private String cname = "";
    private String category = "";
    private String businessType = "";
    private Fragment_All_Video fragment_all_video;
    private Fragment_History_Video fragment_history_video;

    public static Intent getIntent(Context ctx) {
        Intent intent = new Intent(ctx, Activity_Video.class);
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
        binding = DataBindingUtil.setContentView(this, R.layout.activity_video);
    }

    protected void initView() {
        binding.toolbar.setTitle("视频监控");
        setSupportActionBar(binding.toolbar);
        binding.toolbar.setNavigationOnClickListener(view -> finish());

        // The drawer can still be opened and closed from code, which the select menu item does.
        binding.drawerlayoutView.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);//禁止滑动打开菜单

        List<Fragment> views = new ArrayList<>();
        List<String> title = new ArrayList<>();
        title.add("全部");
        title.add("历史视频");

        fragment_all_video = Fragment_All_Video.newInstance();
        fragment_history_video = Fragment_History_Video.newInstance();
        views.add(fragment_all_video);
        views.add(fragment_history_video);

        // The two tab texts match the titles passed to HomePagerAdapter below. setupWithViewPager
        // then binds the tabs to the pager pages.
        binding.tabIncident.addTab(binding.tabIncident.newTab().setText(title.get(0)));
        binding.tabIncident.addTab(binding.tabIncident.newTab().setText(title.get(1)));

        adapter = new HomePagerAdapter(getSupportFragmentManager(), title, views);
        binding.viewpager.setAdapter(adapter);
        binding.tabIncident.setupWithViewPager(binding.viewpager);
        binding.tabIncident.setTabsFromPagerAdapter(adapter);

        // With only two pages, a limit of 1 keeps both fragments alive at once. Both therefore
        // exist when reloadList is called on them.
        binding.viewpager.setOffscreenPageLimit(1);

        binding.viewpager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Keeps the tab indicator in step when pages are swiped. The tab listener below
                // does the reverse and moves the pager when a tab is tapped.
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

        // Starts with no data. onGetVideoType fills it once the presenter answers.
        filterAdapter = new VideoFilterAdapter(this, null);
        binding.rlNewsFilter.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        binding.rlNewsFilter.setItemAnimator(new DefaultItemAnimator());
        binding.rlNewsFilter.setAdapter(filterAdapter);
    }

    protected void initData() {
        presenter = new ActivityVideoPresenter(this, this);
        presenter.getVideoType();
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

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_news, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            // Shows the search bar. Each text change stores cname and reloads both lists with the
            // current category and business type. The close button only hides the bar, so the last
            // cname stays in effect.
            case R.id.search_news:
                binding.search.setVisibility(View.VISIBLE);
                binding.searchClose.setOnClickListener((view) -> {
                    binding.search.setVisibility(View.GONE);
                });
                binding.searchText.addTextChangedListener(new TextWatcher() {
                    @Override
                    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                    }

                    @Override
                    public void onTextChanged(CharSequence s, int start, int before, int count) {
                        cname = s.toString();
                        fragment_all_video.reloadList(cname, category, businessType);
                        fragment_history_video.reloadList(cname, category, businessType);
                    }

                    @Override
                    public void afterTextChanged(Editable s) {

                    }
                });
                break;
            // Toggles the filter drawer, since swipe-to-open is locked.
            case R.id.select:
                if (binding.drawerlayoutView.isDrawerOpen(binding.popScreen)) {
                    binding.drawerlayoutView.closeDrawer(binding.popScreen);
                } else {
                    binding.drawerlayoutView.openDrawer(binding.popScreen);
                }
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Takes a View to fit a click-handler signature. It copies the checked business type and
     * category from the adapter, reloads both lists with the current search text, and closes the
     * drawer.
     */
    public void confirm(View view) {
        VideoFilterResult filterResult = filterAdapter.getCheckedData();
        businessType = filterResult.getBusinessType();
        category = filterResult.getCategory();
        fragment_all_video.reloadList(cname, category, businessType);
        fragment_history_video.reloadList(cname, category, businessType);
        binding.drawerlayoutView.closeDrawer(binding.popScreen);
    }

    /**
     * Clears only the drawer filters and keeps the search text. After reloading both lists it
     * unchecks the options, and the drawer stays open.
     */
    public void reset(View view) {
        businessType = "";
        category = "";
        fragment_all_video.reloadList(cname, category, businessType);
        fragment_history_video.reloadList(cname, category, businessType);
        filterAdapter.resetDataStatus();
    }

    @Override
    public void onGetVideoType(boolean success, List<VideoFilter> filters, String desc) {
        filterAdapter.updateSource(filters);
    }
}
