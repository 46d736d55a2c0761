/*
 * The constructor turns off font padding. For single-line text, onMeasure then removes the space
 * between the font's ascent and descent and the glyphs' real bounds, and onDraw lifts the text by
 * the top part of that space so the glyphs touch the top of the shorter view. Both measure the
 * same text the same way, reusing one Rect.
 */
package com.nortalin.isz.tools.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.support.v7.widget.AppCompatTextView;
import android.util.AttributeSet;

/**
 * A single-line TextView without the blank space fonts keep above and below the glyphs, so big
 * numbers line up with the views around them. Multi-line text is laid out as usual.
 */
public class NoPaddingTextView extends AppCompatTextView {
    /**
     * Shared by onMeasure and onDraw so neither allocates on each pass.
     */
    private final Rect bounds = new Rect();

    public NoPaddingTextView(Context context) {
        this(context, null);
    }

    public NoPaddingTextView(Context context, AttributeSet attrs) {
        this(context, attrs, android.R.attr.textViewStyle);
    }

    public NoPaddingTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setIncludeFontPadding(false);
    }

    private boolean hasOneLine() {
        // Empty text does not count, so an empty view keeps its normal height.
        return getLineCount() <= 1 && getText().length() > 0;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // A height the parent fixes exactly is kept as given.
        if (!hasOneLine() || MeasureSpec.getMode(heightMeasureSpec) == MeasureSpec.EXACTLY) {
            return;
        }
        String text = getText().toString();
        getPaint().getTextBounds(text, 0, text.length(), bounds);
        Paint.FontMetricsInt metrics = getPaint().getFontMetricsInt();
        // Bounds and metrics are relative to the baseline, with ascent negative; e.g. ascent -40,
        // bounds.top -30, descent 10 and bounds.bottom 2 trim 10 + 8 = 18 px.
        int trimmed = (bounds.top - metrics.ascent) + (metrics.descent - bounds.bottom);
        if (trimmed > 0) {
            setMeasuredDimension(getMeasuredWidth(), Math.max(0, getMeasuredHeight() - trimmed));
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (hasOneLine()) {
            String text = getText().toString();
            getPaint().getTextBounds(text, 0, text.length(), bounds);
            // In the same example the shift is 10 px, the top share removed in onMeasure.
            int shift = bounds.top - getPaint().getFontMetricsInt().ascent;
            if (shift > 0) {
                // Saving and restoring keeps the translation from affecting anything drawn after
                // this view.
                canvas.save();
                canvas.translate(0, -shift);
                super.onDraw(canvas);
                canvas.restore();
                return;
            }
        }
        super.onDraw(canvas);
    }
}
