/*
 * A ViewPager that neither intercepts nor consumes touches, so its pages still receive their own
 * touches and the page changes only through setCurrentItem.
 */
package com.nortalin.isz.view.custom.view;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * A ViewPager that changes page only through setCurrentItem, never by a swipe.
 */
public class NoSwipeableViewPager extends ViewPager {

    public NoSwipeableViewPager(Context context) {
        super(context);
    }

    public NoSwipeableViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        return false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        return false;
    }
}
