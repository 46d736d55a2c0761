/*
 * Draws the theme's list divider between grid cells. getItemOffsets reserves the line's thickness
 * below each cell and to the right of cells not in the last column, and onDraw paints the lines.
 * The drawable comes from the Context given to the constructor, or is looked up from the
 * RecyclerView's context on first use.
 */
package com.nortalin.isz.view.custom;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * Lines of the theme's list divider between the cells of a grid: below every cell and right of
 * every cell but the last of its row.
 */
public class DividerGridItemDecoration extends RecyclerView.ItemDecoration {

    private static final int[] ATTRS = new int[]{android.R.attr.listDivider};
    /**
     * Stays null when the theme has no list divider. Both callbacks then do nothing.
     */
    private Drawable mDivider;

    public DividerGridItemDecoration() {
    }

    public DividerGridItemDecoration(Context context) {
        mDivider = getDivider(context);
    }

    private static Drawable getDivider(Context context) {
        // The TypedArray is recycled once the drawable has been read from it.
        TypedArray a = context.obtainStyledAttributes(ATTRS);
        Drawable divider = a.getDrawable(0);
        a.recycle();
        return divider;
    }

    private Drawable divider(RecyclerView parent) {
        if (mDivider == null) {
            mDivider = getDivider(parent.getContext());
        }
        return mDivider;
    }

    /**
     * The thickness of a line: the divider's height, at least one pixel.
     */
    private static int size(Drawable divider) {
        // Drawables without an intrinsic size report -1, as a plain colour does, and still get a 1
        // pixel line.
        return Math.max(divider.getIntrinsicHeight(), 1);
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        Drawable divider = divider(parent);
        if (divider == null) {
            return;
        }
        boolean lastColumn = true;
        // Items whose layout params are not grid params count as the last column, so they get
        // space only below them.
        if (view.getLayoutParams() instanceof GridLayoutManager.LayoutParams) {
            GridLayoutManager.LayoutParams params = (GridLayoutManager.LayoutParams) view.getLayoutParams();
            int spanCount = ((GridLayoutManager) parent.getLayoutManager()).getSpanCount();
            // For example, with 3 spans a one-span cell at span index 2 gives 2+1 >= 3, so it is
            // the last column and gets no right gap. A cell at index 0 gets one.
            lastColumn = params.getSpanIndex() + params.getSpanSize() >= spanCount;
        }
        outRect.set(0, 0, lastColumn ? 0 : size(divider), size(divider));
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        Drawable divider = divider(parent);
        if (divider == null) {
            return;
        }
        int size = size(divider);
        for (int i = 0; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child.getLayoutParams();
            int left = child.getLeft() - params.leftMargin;
            // The horizontal line is extended by one thickness to the right, so it also fills the
            // corner where it meets the vertical line.
            int right = child.getRight() + params.rightMargin + size;
            int top = child.getBottom() + params.bottomMargin;
            divider.setBounds(left, top, right, top + size);
            divider.draw(c);

            // The vertical line covers the cell's height, margins included, just right of its
            // right margin.
            int vTop = child.getTop() - params.topMargin;
            int vBottom = child.getBottom() + params.bottomMargin;
            int vLeft = child.getRight() + params.rightMargin;
            divider.setBounds(vLeft, vTop, vLeft + size, vBottom);
            divider.draw(c);
        }
    }
}
