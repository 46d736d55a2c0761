package com.nortalin.isz.tools;

import android.support.v4.view.ViewPager;
import android.view.View;

/**
 * Page change of the home pager: the leaving page fades and shrinks slightly while the next page
 * slides in over it.
 */
public class HomeViewPagerTransform implements ViewPager.PageTransformer {
    private static final float MIN_SCALE = 0.9f;

    @Override
    public void transformPage(View page, float position) {
        if (position <= -1 || position >= 1) {
            // Off screen.
            page.setAlpha(0f);
        } else if (position <= 0) {
            // The page leaving to the left.
            float scale = MIN_SCALE + (1 - MIN_SCALE) * (1 + position);
            page.setAlpha(1 + position);
            page.setScaleX(scale);
            page.setScaleY(scale);
        } else {
            // The page coming in from the right.
            page.setAlpha(1f);
            page.setScaleX(1f);
            page.setScaleY(1f);
        }
    }
}
