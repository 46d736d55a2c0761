/*
 * Button whose onDraw shifts the canvas so that a single left or right compound drawable sits
 * together with the text in the horizontal middle, rather than at the edges.
 */
package com.nortalin.isz.tools.widget;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.Button;

public class DrawableHorizontalButton extends Button
{
    public DrawableHorizontalButton(Context context) {
        super(context);
    }

    public DrawableHorizontalButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public DrawableHorizontalButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @TargetApi(21)
    public DrawableHorizontalButton(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        canvas = getTopCanvas(canvas);
        super.onDraw(canvas);
    }

    // Centers the left (or right) drawable together with the text horizontally.
    private Canvas getTopCanvas(Canvas canvas) {
        Drawable[] drawables =  getCompoundDrawables();
        if (drawables != null) {
            // The left drawable wins; the right one is used only when there is no left one; with
            // neither, drawing is unchanged.
            Drawable drawable = drawables[0];
            if (drawable == null) {
                drawable = drawables[2];
            }
            if (drawable != null) {
                float textWidth = getPaint().measureText(getText().toString());
                int drawablePadding = getCompoundDrawablePadding();
                int drawableWidth = drawable.getIntrinsicWidth();
                float bodyWidth = textWidth + drawableWidth + drawablePadding;
                // Right padding equal to the spare width narrows the content box to exactly the
                // text plus the drawable, and the translation then moves it by half the spare
                // width. Example: width 300, text 100, drawable 40 and padding 10 give a body of
                // 150, right padding of 150 and a shift of 75.
                setPadding(0, 0,(int) (getWidth() - bodyWidth), 0);
                canvas.translate((getWidth() - bodyWidth) / 2, 0);
            }
        }
        return canvas;
    }
}
