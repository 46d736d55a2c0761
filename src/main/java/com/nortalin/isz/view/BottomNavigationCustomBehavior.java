/*
 * Coordinator behavior for the bottom navigation. It also treats any support-library
 * FloatingActionButton as a floating button. createFabDependentView returns the base class's view
 * unchanged. CustomFab moves a dependent view by changing its bottom margin as the bar slides, and
 * restores the view when destroyed.
 */
package com.nortalin.isz.view;

import android.content.Context;
import android.support.design.widget.CoordinatorLayout;
import android.support.design.widget.FloatingActionButton;
import android.util.AttributeSet;
import android.view.View;

import it.sephiroth.android.library.bottomnavigation.BottomBehavior;
import it.sephiroth.android.library.bottomnavigation.BottomNavigation;

public class BottomNavigationCustomBehavior extends BottomBehavior {

    public BottomNavigationCustomBehavior(final Context context, final AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected boolean isFloatingActionButton(View dependency) {
        return super.isFloatingActionButton(dependency)
                || (dependency instanceof FloatingActionButton);
    }

    @Override
    protected FabDependentView createFabDependentView(final View child, final int height, final int bottomInset) {
        return super.createFabDependentView(child, height, bottomInset);
    }


    public class CustomFab extends FabDependentView {

        protected CustomFab(final View child, final int height, final int bottomInset) {
            super(child, height, bottomInset);
        }

        @Override
        protected boolean onDependentViewChanged(final CoordinatorLayout parent, final BottomNavigation navigation) {
            // With bottomMargin 16 and height 56, a bar translation of 0 gives 72 in both
            // branches. With an inset, a translation of 30 gives t=0 and keeps 72, and 100 gives
            // 16+56-44=28. Without an inset, 100 gives -28.
            float t = Math.max(0, navigation.getTranslationY() - height);
            float pos;
            if (bottomInset > 0) {
                pos = bottomMargin + height - t;
            } else {
                pos = bottomMargin + height - navigation.getTranslationY();
            }
            layoutParams.bottomMargin = (int) pos;
            child.requestLayout();
            return true;
        }

        @Override
        protected void onDestroy() {
            child.setTranslationY(originalPosition);
            child.requestLayout();
            // The margin is reset in a posted runnable, so it applies after the layout pass
            // requested just above.
            child.post(new Runnable() {

                @Override
                public void run() {
                    layoutParams.bottomMargin = bottomMargin;
                    child.requestLayout();
                }
            });

        }
    }
}
