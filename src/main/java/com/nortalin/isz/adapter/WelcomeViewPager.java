/*
 * Pages a list of ready-made views in a ViewPager; each page's key object is the view itself.
 */
package com.nortalin.isz.adapter;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

/**
 * 欢迎页：每页一个已填充好的视图
 */
public class WelcomeViewPager extends PagerAdapter {
    private List<View> mViewList;

    public WelcomeViewPager(List<View> viewList) {
        this.mViewList = viewList;
    }

    @Override
    public int getCount() {
        return mViewList == null ? 0 : mViewList.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // Pages are keyed by their own view, so identity is the test.
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        View view = mViewList.get(position);
        // A view must have no parent when it is added, so destroyItem must already have removed it
        // before the page comes back.
        container.addView(view);
        return view;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // Removes the view without discarding it, so the same instance is added again when its
        // page returns.
        container.removeView((View) object);
    }
}
