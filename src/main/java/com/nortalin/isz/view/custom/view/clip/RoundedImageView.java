/*
 * Clips the image drawing to a path that is rebuilt whenever the view's size changes. The corner
 * radius and the oval flag are read once from the attributes.
 */
package com.nortalin.isz.view.custom.view.clip;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.RectF;
import android.support.v7.widget.AppCompatImageView;
import android.util.AttributeSet;

import com.nortalin.isz.R;
import com.nortalin.isz.view.custom.Utils;

/**
 * An ImageView clipped to a rounded rectangle (riv_corner_radius, 4dp unless set) or, with
 * riv_oval, to the oval inside its bounds.
 */
public class RoundedImageView extends AppCompatImageView {

    private final Path mClipPath = new Path();
    private final RectF mBounds = new RectF();
    private float mCornerRadius;
    private boolean mOval;

    public RoundedImageView(Context context) {
        this(context, null);
    }

    public RoundedImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RoundedImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.RoundedImageView);
        // getDimension returns pixels; the 4dp default goes through Utils.dip2px, so at density 2
        // it becomes 8px.
        mCornerRadius = a.getDimension(R.styleable.RoundedImageView_riv_corner_radius, Utils.dip2px(context, 4));
        mOval = a.getBoolean(R.styleable.RoundedImageView_riv_oval, false);
        a.recycle();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        mClipPath.reset();
        mBounds.set(0, 0, w, h);
        if (mOval) {
            // The oval fills the bounds, so it is a circle only when the view is square; a 100x60
            // view gives an ellipse.
            mClipPath.addOval(mBounds, Path.Direction.CW);
        } else {
            mClipPath.addRoundRect(mBounds, mCornerRadius, mCornerRadius, Path.Direction.CW);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Saving before the clip and restoring after it keeps the clip from affecting anything
        // drawn later on the same canvas.
        int save = canvas.save();
        canvas.clipPath(mClipPath);
        super.onDraw(canvas);
        canvas.restoreToCount(save);
    }
}
