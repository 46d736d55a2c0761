package com.nortalin.isz.view.custom.view;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;

/**
 * A list that does not scroll itself, for a list laid out whole inside a scrolling list item.
 */
public class NoScrollLinearLayoutManager extends LinearLayoutManager {

    public NoScrollLinearLayoutManager(Context context, int orientation, boolean reverseLayout) {
        super(context, orientation, reverseLayout);
    }

    @Override
    public boolean canScrollVertically() {
        return false;
    }

    @Override
    public boolean canScrollHorizontally() {
        return false;
    }
}
