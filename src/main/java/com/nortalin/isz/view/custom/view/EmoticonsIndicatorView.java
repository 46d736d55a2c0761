/*
 * Shows one dot per page and marks the current page's dot as selected. init starts at page 0 and
 * builds the dots; setIndicatorCount rebuilds them and keeps the current page if it still exists;
 * playTo and playBy move the selection.
 */
package com.nortalin.isz.view.custom.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.nortalin.isz.R;
import com.nortalin.isz.view.custom.Utils;

/**
 * A row of dots, one a page of the emoticon pager; the dot of the current page is selected.
 */
public class EmoticonsIndicatorView extends LinearLayout {

    private int mPosition;

    public EmoticonsIndicatorView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER);
    }

    public void init(int count) {
        mPosition = 0;
        setIndicatorCount(count);
    }

    /**
     * Each dot is 6dp square with 4dp on both sides, so neighbouring dots sit 8dp apart.
     */
    public void setIndicatorCount(int count) {
        removeAllViews();
        int size = Utils.dip2px(getContext(), 6);
        int margin = Utils.dip2px(getContext(), 4);
        for (int i = 0; i < count; i++) {
            ImageView dot = new ImageView(getContext());
            dot.setImageResource(R.drawable.view_custom_indicator_point);
            LayoutParams params = new LayoutParams(size, size);
            params.setMargins(margin, 0, margin, 0);
            addView(dot, params);
        }
        // A smaller count sends the selection back to the first page; for example, position 4 with
        // 3 pages becomes 0.
        if (mPosition >= count) {
            mPosition = 0;
        }
        playTo(mPosition);
    }

    public void playTo(int position) {
        for (int i = 0; i < getChildCount(); i++) {
            getChildAt(i).setSelected(i == position);
        }
        mPosition = position;
    }

    /**
     * Only newPosition matters here; it is selected through playTo.
     */
    public void playBy(int oldPosition, int newPosition) {
        playTo(newPosition);
    }
}
