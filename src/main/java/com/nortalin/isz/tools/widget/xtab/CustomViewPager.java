package com.nortalin.isz.tools.widget.xtab;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * The pager of XTab: page changes by swiping can be switched off, leaving only the tabs (and
 * setCurrentItem) to change pages.
 */
public class CustomViewPager extends ViewPager {
    private boolean pageSlideEnabled;

    public CustomViewPager(Context context, AttributeSet attrs, boolean pageSlideEnabled) {
        super(context, attrs);
        this.pageSlideEnabled = pageSlideEnabled;
    }

    public void setPageSlideEnabled(boolean pageSlideEnabled) {
        this.pageSlideEnabled = pageSlideEnabled;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        return pageSlideEnabled && super.onInterceptTouchEvent(event);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return pageSlideEnabled && super.onTouchEvent(event);
    }
}
