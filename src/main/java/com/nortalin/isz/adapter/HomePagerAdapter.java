/*
 * Pages a fixed list of fragments in a ViewPager, with an optional list of titles that may be
 * shorter than the list of pages.
 */
package com.nortalin.isz.adapter;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.List;

/**
 * 分页的碎片适配器，标题可以比碎片少（主页不显示标题）
 */
public class HomePagerAdapter extends FragmentPagerAdapter {
    private Context context;
    private List<String> titles;
    private List<Fragment> views;

    public HomePagerAdapter(FragmentManager fm, List<String> titles, List<Fragment> views) {
        super(fm);
        this.titles = titles;
        this.views = views;
    }

    public HomePagerAdapter(Context context, FragmentManager fm, List<String> titles, List<Fragment> views) {
        this(fm, titles, views);
        this.context = context;
    }

    @Override
    public Fragment getItem(int position) {
        // Assumes views is not null; when it is null, getCount reports zero pages.
        return views.get(position);
    }

    @Override
    public int getCount() {
        return views == null ? 0 : views.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        // A null title list or a position past its end gives no title, e.g. three fragments with
        // one title leave pages 1 and 2 untitled.
        return titles != null && position < titles.size() ? titles.get(position) : null;
    }
}
