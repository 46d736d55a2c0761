/*
 * Builder gathers thickness and margins and build() passes them to the private constructor, which
 * copies them into the paint and fields. getItemOffsets reserves size pixels under each row, and
 * onDraw paints a rectangle into that gap. Both ask isLast, so reserved space and drawn line
 * always agree.
 */
package com.nortalin.isz.tools.divider;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * A thin line under each row of a vertical list but the last, inset by the builder's left and
 * right margins.
 */
public class HorizontalDividerItemDecoration extends RecyclerView.ItemDecoration {
    private static final int DEFAULT_COLOR = 0xFFE5E5E5;

    private final Paint paint = new Paint();
    private final int size;
    private final int leftMargin;
    private final int rightMargin;

    private HorizontalDividerItemDecoration(Builder builder) {
        paint.setColor(builder.color);
        paint.setStyle(Paint.Style.FILL);
        size = builder.size;
        leftMargin = builder.leftMargin;
        rightMargin = builder.rightMargin;
    }

    /**
     * A child with no adapter position (for example, one being removed), or a list with no
     * adapter, counts as last and gets neither a gap nor a line.
     */
    private boolean isLast(View child, RecyclerView parent) {
        int position = parent.getChildAdapterPosition(child);
        return position == RecyclerView.NO_POSITION || parent.getAdapter() == null
                || position >= parent.getAdapter().getItemCount() - 1;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        // Only the bottom offset is set; e.g. with size 3 and 10 items, rows 0–8 get 3 px below
        // and row 9 gets none.
        outRect.set(0, 0, 0, isLast(view, parent) ? 0 : size);
    }

    @Override
    public void onDraw(Canvas canvas, RecyclerView parent, RecyclerView.State state) {
        // The line spans the list's padded width minus the margins, regardless of each child's own
        // left and right.
        int left = parent.getPaddingLeft() + leftMargin;
        int right = parent.getWidth() - parent.getPaddingRight() - rightMargin;
        for (int i = 0; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            if (isLast(child, parent)) {
                continue;
            }
            RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child.getLayoutParams();
            // Adding bottomMargin and translationY places the line directly under the child where
            // it is drawn now, so it follows rows while they animate.
            int top = child.getBottom() + params.bottomMargin + (int) child.getTranslationY();
            canvas.drawRect(left, top, right, top + size, paint);
        }
    }

    public static class Builder {
        /**
         * No builder method changes this, so every divider uses DEFAULT_COLOR.
         */
        private int color = DEFAULT_COLOR;
        private int size;
        private int leftMargin;
        private int rightMargin;

        public Builder(Context context) {
            // One dp thick, at least one pixel.
            size = Math.max(1, (int) context.getResources().getDisplayMetrics().density);
        }

        /**
         * Pixels; they move only the drawn line in onDraw, not the reserved offset.
         */
        public Builder margin(int leftMargin, int rightMargin) {
            this.leftMargin = leftMargin;
            this.rightMargin = rightMargin;
            return this;
        }

        public HorizontalDividerItemDecoration build() {
            return new HorizontalDividerItemDecoration(this);
        }
    }
}
