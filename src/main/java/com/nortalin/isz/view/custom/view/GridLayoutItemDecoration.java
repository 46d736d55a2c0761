package com.nortalin.isz.view.custom.view;

import android.graphics.Rect;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.nortalin.isz.view.custom.Utils;

/**
 * An even gap of space dp between the cells of a grid, none along its outer edges.
 */
public class GridLayoutItemDecoration extends RecyclerView.ItemDecoration {

    private final int space;

    public GridLayoutItemDecoration(int space) {
        this.space = space;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        if (!(parent.getLayoutManager() instanceof GridLayoutManager)) {
            return;
        }
        int spanCount = ((GridLayoutManager) parent.getLayoutManager()).getSpanCount();
        int position = parent.getChildAdapterPosition(view);
        if (position == RecyclerView.NO_POSITION) {
            return;
        }
        int gap = Utils.dip2px(parent.getContext(), space);
        int column = position % spanCount;
        // each cell gives up the same width: the gap is shared by the cells on either side
        outRect.left = column * gap / spanCount;
        outRect.right = gap - (column + 1) * gap / spanCount;
        outRect.top = position >= spanCount ? gap : 0;
    }
}
