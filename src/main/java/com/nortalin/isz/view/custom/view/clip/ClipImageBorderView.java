/*
 * Draws the crop overlay: four translucent rectangles around a centred square and a white outline
 * on the square. The square uses the same formula as ClipZoomImageView.getClipRect, so with equal
 * horizontal padding both mark the same area.
 */
package com.nortalin.isz.view.custom.view.clip;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * 裁剪框：框外半透明遮罩，框线白色
 */
public class ClipImageBorderView extends View {
    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int mHorizontalPadding;
    private final int mBorderWidth;

    public ClipImageBorderView(Context context) {
        this(context, null);
    }

    public ClipImageBorderView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The outline is one density unit wide, truncated and at least 1px: a density of 2.75
        // gives 2px and 0.75 gives 1px.
        mBorderWidth = Math.max(1, (int) (context.getResources().getDisplayMetrics().density));
    }

    public void setHorizontalPadding(int horizontalPadding) {
        this.mHorizontalPadding = horizontalPadding;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int side = getWidth() - 2 * mHorizontalPadding;
        int top = (getHeight() - side) / 2;
        mPaint.setStyle(Paint.Style.FILL);
        mPaint.setColor(Color.parseColor("#aa000000"));
        // The top and bottom bands span the full width, while the side bands cover only the
        // square's rows, so no area is darkened twice.
        canvas.drawRect(0, 0, getWidth(), top, mPaint);
        canvas.drawRect(0, top + side, getWidth(), getHeight(), mPaint);
        canvas.drawRect(0, top, mHorizontalPadding, top + side, mPaint);
        canvas.drawRect(getWidth() - mHorizontalPadding, top, getWidth(), top + side, mPaint);
        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setColor(Color.WHITE);
        mPaint.setStrokeWidth(mBorderWidth);
        canvas.drawRect(mHorizontalPadding, top, getWidth() - mHorizontalPadding, top + side, mPaint);
    }
}
