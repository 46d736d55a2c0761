/*
 * Sets up the news screen as a two-page pager: page 0 holds the channel fragment and page 1 the
 * moments fragment, and each tab gets a custom view that carries a badge dot. onCreateView sets
 * binding, and setUpView and setUpAction both read it, so they assume the view already exists.
 * Selecting the moments tab clears its badge, and leaving that tab hides the moments input.
 * Outside callers use setUpTabBadge and getSelectedTabPosition, which both return quietly while
 * binding is still null.
 */
package com.nortalin.isz.view.news;

import android.databinding.DataBindingUtil;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v7.app.AppCompatActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.nortalin.isz.R;
import com.nortalin.isz.adapter.HomePagerAdapter;
import com.nortalin.isz.view.FragmentBase;
import com.nortalin.isz.view.moment.Fragment_Moments;

import java.util.ArrayList;
import java.util.List;

import pj.mobile.app.wewe.FragmentNewsBinding;

/**
 * 资讯页：第 0 页是订阅的频道资讯，第 1 页是动态；动态有新内容而不在动态页时，动态标签上显示红点
 */
public class Fragment_New extends FragmentBase {
    /**
     * Tab positions match the order in which setUpView adds the fragments, so changing a constant
     * also means changing that order.
     */
    public static final int TAB_CHANNELS = 0;
    public static final int TAB_MOMENTS = 1;
    private FragmentNewsBinding binding;
    private Fragment_Home_Channels fragmentChannels;
    private Fragment_Moments fragmentMoments;

    public static Fragment_New newInstance() {
        return new Fragment_New();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // binding stays null until this runs, and getSelectedTabPosition and setUpTabBadge check
        // for that.
        binding = DataBindingUtil.bind(inflater.inflate(R.layout.fragment_news, container, false));
        return binding.getRoot();
    }

    @Override
    protected void setUpView(View view) {
        super.setUpView(view);
        binding.toolbar.setTitle(R.string.news_title);
        ((AppCompatActivity) getActivity()).setSupportActionBar(binding.toolbar);

        // views and titles are parallel lists: index i of each becomes page i and tab i.
        List<Fragment> views = new ArrayList<>();
        List<String> titles = new ArrayList<>();
        fragmentChannels = Fragment_Home_Channels.newInstance();
        fragmentMoments = Fragment_Moments.newInstance();
        views.add(fragmentChannels);
        views.add(fragmentMoments);
        titles.add(getString(R.string.news_tab_channels));
        titles.add(getString(R.string.news_tab_moments));
        binding.viewpager.setAdapter(new HomePagerAdapter(getChildFragmentManager(), titles, views));
        // There are only two pages and the limit is 1, so both fragments stay created while the
        // user switches tabs.
        binding.viewpager.setOffscreenPageLimit(1);
        binding.tab.setupWithViewPager(binding.viewpager);
        // setupWithViewPager creates the tabs from the adapter's titles, so the custom badge views
        // can only be attached after it; the loop covers every tab it created.
        for (int i = 0; i < binding.tab.getTabCount(); i++) {
            // 标题由 TabLayout 填进自定义视图的 text1
            binding.tab.getTabAt(i).setCustomView(R.layout.view_tab_badge);
        }
    }

    @Override
    protected void setUpAction() {
        super.setUpAction();
        binding.tab.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                // Opening the moments page counts as having seen the new content, so its dot is
                // removed.
                if (tab.getPosition() == TAB_MOMENTS) {
                    setUpTabBadge(false);
                }
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
                // The isAdded check keeps hideInput from being called on a moments fragment that
                // is not attached.
                if (tab.getPosition() == TAB_MOMENTS && fragmentMoments != null && fragmentMoments.isAdded()) {
                    fragmentMoments.hideInput();
                }
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {
            }
        });
    }

    public Fragment_Moments getFragmentMoments() {
        return fragmentMoments;
    }

    /**
     * 当前页，视图未建好时为 -1
     */
    public int getSelectedTabPosition() {
        return binding == null ? -1 : binding.tab.getSelectedTabPosition();
    }

    /**
     * 显示或隐藏动态标签上的红点
     */
    public void setUpTabBadge(boolean show) {
        if (binding == null) {
            return;
        }
        // getTabAt returns null when the tab does not exist, and the custom view is null until
        // setUpView sets it; in either case the badge is left untouched.
        TabLayout.Tab tab = binding.tab.getTabAt(TAB_MOMENTS);
        if (tab != null && tab.getCustomView() != null) {
            tab.getCustomView().findViewById(R.id.v_tab_badge).setVisibility(show ? View.VISIBLE : View.GONE);
        }
    }
}
