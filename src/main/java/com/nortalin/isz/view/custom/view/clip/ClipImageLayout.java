/*
 * Stacks a ClipZoomImageView and a ClipImageBorderView at full size and gives both the same 20dp
 * padding, so the square drawn on screen is the square that gets cropped. A bitmap goes to the
 * zoom view, which fits it on its next layout, and clip returns that view's cropped square.
 */
package com.nortalin.isz.view.custom.view.clip;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.RelativeLayout;

/**
 * 头像裁剪区：可缩放的图片加上正方形裁剪框
 */
public class ClipImageLayout extends RelativeLayout {
    private final ClipZoomImageView mZoomImageView;
    private final ClipImageBorderView mClipImageView;

    public ClipImageLayout(Context context) {
        this(context, null);
    }

    public ClipImageLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        mZoomImageView = new ClipZoomImageView(context);
        mClipImageView = new ClipImageBorderView(context);
        LayoutParams lp = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        addView(mZoomImageView, lp);
        // Added second, the border view draws above the image. It is not clickable, so touches
        // fall through to the image beneath.
        addView(mClipImageView, lp);
        int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 20, getResources().getDisplayMetrics());
        mZoomImageView.setHorizontalPadding(padding);
        mClipImageView.setHorizontalPadding(padding);
    }

    public void setImageBitmap(Bitmap bitmap) {
        mZoomImageView.setImageBitmap(bitmap);
    }

    public Bitmap clip() {
        return mZoomImageView.clip();
    }
}
