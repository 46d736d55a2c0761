/*
 * Shows an image in MATRIX scale mode and lets the user drag and pinch it while it always covers
 * the centred square clip area. On the first layout after a new drawable, onLayout fits the image
 * to the square and centres it. onScale and onTouchEvent then change that same matrix, each
 * followed by keepClipRectCovered. clip copies the drawn pixels inside the square.
 */
package com.nortalin.isz.view.custom.view.clip;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.AppCompatImageView;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;

/**
 * 可拖动、双指缩放的图片，始终盖满中间的裁剪框；clip() 取出裁剪框内的正方形。
 */
public class ClipZoomImageView extends AppCompatImageView implements ScaleGestureDetector.OnScaleGestureListener {
    private static final float MAX_SCALE = 4.0f;
    private final Matrix mMatrix = new Matrix();
    private final float[] mValues = new float[9];
    private final ScaleGestureDetector mScaleDetector;
    /**
     * The fitted scale from onLayout; pinching keeps the scale between this value and MAX_SCALE
     * times it.
     */
    private float mMinScale = 1.0f;
    /**
     * Centroid of all pointers at the last event, which is the point drags are measured from.
     */
    private float mLastX, mLastY;
    private int mLastPointerCount;
    private boolean mInitialized;
    /**
     * 裁剪框离左右边的距离
     */
    private int mHorizontalPadding;

    public ClipZoomImageView(Context context) {
        this(context, null);
    }

    public ClipZoomImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setScaleType(ScaleType.MATRIX);
        mScaleDetector = new ScaleGestureDetector(context, this);
    }

    public void setHorizontalPadding(int horizontalPadding) {
        this.mHorizontalPadding = horizontalPadding;
    }

    @Override
    public void setImageDrawable(Drawable drawable) {
        super.setImageDrawable(drawable);
        // Clears the fitted state so the next layout fits the new image; ImageView.setImageBitmap
        // also arrives here.
        mInitialized = false;
        requestLayout();
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        Drawable d = getDrawable();
        if (mInitialized || d == null || getWidth() == 0 || d.getIntrinsicWidth() <= 0 || d.getIntrinsicHeight() <= 0) {
            return;
        }
        RectF box = getClipRect();
        int dw = d.getIntrinsicWidth();
        int dh = d.getIntrinsicHeight();
        // 图片最短边铺满裁剪框
        mMinScale = Math.max(box.width() / dw, box.height() / dh);
        mMatrix.reset();
        mMatrix.postScale(mMinScale, mMinScale);
        // Centres the scaled image in the view; in the example above on a 720px wide view, x is
        // (720 - 853) / 2, about -67.
        mMatrix.postTranslate((getWidth() - dw * mMinScale) / 2, (getHeight() - dh * mMinScale) / 2);
        setImageMatrix(mMatrix);
        mInitialized = true;
    }

    /**
     * 中间的正方形裁剪框
     */
    public RectF getClipRect() {
        float side = getWidth() - 2 * mHorizontalPadding;
        float top = (getHeight() - side) / 2;
        return new RectF(mHorizontalPadding, top, mHorizontalPadding + side, top + side);
    }

    private float getScale() {
        mMatrix.getValues(mValues);
        return mValues[Matrix.MSCALE_X];
    }

    private RectF getImageRect() {
        RectF rect = new RectF();
        Drawable d = getDrawable();
        if (d != null) {
            rect.set(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight());
            mMatrix.mapRect(rect);
        }
        return rect;
    }

    /**
     * 移动或缩放后让图片仍然盖住裁剪框
     */
    private void keepClipRectCovered() {
        RectF image = getImageRect();
        RectF box = getClipRect();
        float dx = 0, dy = 0;
        // Moves any edge that has entered the square back onto the square's edge. Since the scale
        // never drops below the fitted one, the image is at least as large as the square, so at
        // most one side per axis can fall short.
        if (image.left > box.left) dx = box.left - image.left;
        if (image.right < box.right) dx = box.right - image.right;
        if (image.top > box.top) dy = box.top - image.top;
        if (image.bottom < box.bottom) dy = box.bottom - image.bottom;
        mMatrix.postTranslate(dx, dy);
    }

    @Override
    public boolean onScale(ScaleGestureDetector detector) {
        if (getDrawable() == null) {
            return true;
        }
        float scale = getScale();
        float factor = detector.getScaleFactor();
        // Clamps the factor so the result stays in range: at scale 0.667 with a minimum of 0.667,
        // a factor of 0.8 becomes 1.
        if (scale * factor < mMinScale) factor = mMinScale / scale;
        if (scale * factor > MAX_SCALE * mMinScale) factor = MAX_SCALE * mMinScale / scale;
        mMatrix.postScale(factor, factor, detector.getFocusX(), detector.getFocusY());
        keepClipRectCovered();
        setImageMatrix(mMatrix);
        return true;
    }

    @Override
    public boolean onScaleBegin(ScaleGestureDetector detector) {
        return true;
    }

    @Override
    public void onScaleEnd(ScaleGestureDetector detector) {
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        mScaleDetector.onTouchEvent(event);
        float x = 0, y = 0;
        int count = event.getPointerCount();
        for (int i = 0; i < count; i++) {
            x += event.getX(i);
            y += event.getY(i);
        }
        x /= count;
        y /= count;
        // A change in pointer count moves the centroid without any finger moving, so the start
        // point is reset rather than letting the image jump.
        if (count != mLastPointerCount) {
            mLastX = x;
            mLastY = y;
            mLastPointerCount = count;
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_MOVE:
                if (getDrawable() != null) {
                    mMatrix.postTranslate(x - mLastX, y - mLastY);
                    keepClipRectCovered();
                    setImageMatrix(mMatrix);
                }
                mLastX = x;
                mLastY = y;
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                mLastPointerCount = 0;
                break;
        }
        return true;
    }

    /**
     * 裁剪框内的图像
     */
    public Bitmap clip() {
        RectF box = getClipRect();
        // Renders only this view, without the overlay sibling, into a view-sized bitmap and cuts
        // out the square. The view must be laid out first, since Bitmap.createBitmap rejects a
        // zero width.
        Bitmap bitmap = Bitmap.createBitmap(getWidth(), getHeight(), Bitmap.Config.ARGB_8888);
        draw(new Canvas(bitmap));
        return Bitmap.createBitmap(bitmap, (int) box.left, (int) box.top, (int) box.width(), (int) box.height());
    }
}
