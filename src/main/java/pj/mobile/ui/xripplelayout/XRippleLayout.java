/*
 * On ACTION_DOWN, onTouchEvent starts a ValueAnimator that grows rippleRadius from 0 to the
 * distance to the farthest corner. Each update invalidates the layout, and dispatchDraw draws the
 * circle after the children, so it lies on top of them. A new touch cancels a running ripple and
 * starts a new one at the new point.
 */
package pj.mobile.ui.xripplelayout;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.RelativeLayout;

/**
 * A layout that answers a touch with a ripple: a translucent circle grows from the touch point
 * until it covers the layout, over the children. Clicks work as on any view.
 */
public class XRippleLayout extends RelativeLayout {
    /**
     * Alpha 0x33 is 51 of 255, about 20% opaque black.
     */
    private static final int RIPPLE_COLOR = 0x33000000;
    private static final long RIPPLE_DURATION = 300;

    private final Paint ripplePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private float rippleX;
    private float rippleY;
    private float rippleRadius;
    private ValueAnimator animator;

    public XRippleLayout(Context context) {
        this(context, null);
    }

    public XRippleLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public XRippleLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        ripplePaint.setColor(RIPPLE_COLOR);
        setWillNotDraw(false);
        // A clickable view consumes ACTION_DOWN in super.onTouchEvent, so the layout goes on
        // receiving the rest of the gesture even without a click listener.
        setClickable(true);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // A disabled layout shows no ripple, but the event still goes to super.
        if (event.getActionMasked() == MotionEvent.ACTION_DOWN && isEnabled()) {
            startRipple(event.getX(), event.getY());
        }
        return super.onTouchEvent(event);
    }

    private void startRipple(float x, float y) {
        rippleX = x;
        rippleY = y;
        // Distance to the farthest corner: a touch at (10,10) in a 100x50 layout gives hypot(90,
        // 40), about 98.5, so the circle covers it all.
        float maxRadius = (float) Math.hypot(Math.max(x, getWidth() - x), Math.max(y, getHeight() - y));
        if (animator != null) {
            // Stops the previous ripple so that two animators never write rippleRadius at once.
            animator.cancel();
        }
        animator = ValueAnimator.ofFloat(0, maxRadius);
        animator.setDuration(RIPPLE_DURATION);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float value = (Float) animation.getAnimatedValue();
                // The finished ripple clears, leaving the layout as it was.
                rippleRadius = animation.getAnimatedFraction() >= 1f ? 0 : value;
                invalidate();
            }
        });
        animator.start();
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        // A radius of 0, before a ripple starts or after one ends, draws nothing.
        if (rippleRadius > 0) {
            canvas.drawCircle(rippleX, rippleY, rippleRadius, ripplePaint);
        }
    }
}
