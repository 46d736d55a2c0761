/*
 * setMax and setProgress keep progress within 0..max and redraw. onMeasure asks for the taller of
 * the bar and one line of text, plus padding. onDraw lays out the reached bar, the percentage and
 * the unreached bar on the vertical centre line. The reached length is scaled over the width left
 * after the text and its two gaps, so the text never passes the right edge at 100%.
 */
package com.nortalin.isz.tools.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * A flat progress bar with the percentage written where the reached part ends, e.g. while a chat
 * file loads: reached part | "42%" | unreached part.
 */
public class NumberProgressBar extends View {
    private static final int REACHED_COLOR = 0xFF3498DB;
    private static final int UNREACHED_COLOR = 0xFFCCCCCC;

    private int max = 100;
    private int progress;

    private final Paint reachedPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint unreachedPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * 2dp in pixels; the thickness of both bar parts.
     */
    private final float barHeight;
    /**
     * 3dp in pixels, the gap on each side of the text.
     */
    private final float textOffset;

    public NumberProgressBar(Context context) {
        this(context, null);
    }

    public NumberProgressBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public NumberProgressBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        float density = getResources().getDisplayMetrics().density;
        float scaledDensity = getResources().getDisplayMetrics().scaledDensity;
        barHeight = 2 * density;
        textOffset = 3 * density;
        reachedPaint.setColor(REACHED_COLOR);
        unreachedPaint.setColor(UNREACHED_COLOR);
        textPaint.setColor(REACHED_COLOR);
        // 10sp, so the text follows the user's font scale.
        textPaint.setTextSize(10 * scaledDensity);
    }

    public int getMax() {
        return max;
    }

    public void setMax(int max) {
        // A zero or negative max is ignored, so max stays above 0 and onDraw never divides by
        // zero; the current progress is cut down to a smaller new max.
        if (max > 0) {
            this.max = max;
            progress = Math.min(progress, max);
            invalidate();
        }
    }

    public int getProgress() {
        return progress;
    }

    /**
     * Values outside 0..max are clamped.
     */
    public void setProgress(int progress) {
        // e.g. with max 100, 150 becomes 100 and -5 becomes 0.
        this.progress = Math.max(0, Math.min(max, progress));
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The wanted height is only a request; resolveSize still honours the parent's limit or
        // exact size.
        int wanted = (int) Math.max(barHeight, textPaint.descent() - textPaint.ascent()) + getPaddingTop() + getPaddingBottom();
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec), resolveSize(wanted, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Multiplying as long avoids int overflow for large values, and the division rounds down,
        // e.g. progress 1 of max 3 shows "33%".
        String text = (long) progress * 100 / max + "%";
        float textWidth = textPaint.measureText(text);
        float left = getPaddingLeft();
        float width = getWidth() - getPaddingLeft() - getPaddingRight();
        float centerY = getHeight() / 2f;
        // e.g. width 300, text 30 px and offset 6 leave 258 px to scale; at 50 of 100, reachedEnd
        // is left + 129.
        float reachedEnd = left + (width - textWidth - 2 * textOffset) * progress / max;
        // At progress 0 no reached bar is drawn and the text starts one offset from the left.
        if (reachedEnd > left) {
            canvas.drawRect(left, centerY - barHeight / 2, reachedEnd, centerY + barHeight / 2, reachedPaint);
        }
        float textStart = reachedEnd + textOffset;
        // Moving the baseline by half of (descent + ascent) centres the text's height on centerY.
        canvas.drawText(text, textStart, centerY - (textPaint.descent() + textPaint.ascent()) / 2, textPaint);
        float unreachedStart = textStart + textWidth + textOffset;
        // At 100%, the reached end, offset, text and offset add up to the full width (258 + 6 + 30
        // + 6 = 300), so no unreached bar is drawn.
        if (unreachedStart < left + width) {
            canvas.drawRect(unreachedStart, centerY - barHeight / 2, left + width, centerY + barHeight / 2, unreachedPaint);
        }
    }
}
