package com.nortalin.isz.view.custom.view;

import android.content.Context;
import android.support.v7.widget.GridLayoutManager;

/**
 * A grid that does not scroll itself, for a grid laid out whole inside a scrolling list item.
 */
public class NoScrollGridLayoutManager extends GridLayoutManager {

    public NoScrollGridLayoutManager(Context context, int spanCount) {
        super(context, spanCount);
    }

    @Override
    public boolean canScrollVertically() {
        return false;
    }
}
