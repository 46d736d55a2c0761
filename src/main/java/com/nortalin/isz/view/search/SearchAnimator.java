/*
 * Chooses the show or hide effect for the search card by API level: from Lollipop on, a circular
 * reveal centred near the right edge; before that, an alpha fade. A shown view ends VISIBLE and a
 * hidden view ends INVISIBLE. The fade-out resets alpha to 1 afterwards, so a later reveal or fade
 * starts from an opaque view. Both reveal paths fall back to setting visibility directly when the
 * view is detached or has zero width.
 */
package com.nortalin.isz.view.search;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.view.View;
import android.view.ViewAnimationUtils;
import android.view.ViewTreeObserver;

/**
 * 搜索框的出现/消失动画：5.0 起从右上角圆形展开/收起，之前淡入淡出
 */
public class SearchAnimator {

    /**
     * 展开：5.0 起等视图布局后再展开，之前淡入
     */
    public static void showAnimation(Context context, final View animatedView, int duration) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // The reveal needs the real width and height, so it waits for the next layout pass;
            // the listener removes itself so that it fires only once per show.
            animatedView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    animatedView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                    revealInAnimation(context, animatedView, duration);
                }
            });
        } else {
            fadeInAnimation(animatedView, duration);
        }
    }

    public static void hideAnimation(Context context, View animatedView, int duration) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            revealOutAnimation(context, animatedView, duration);
        } else {
            fadeOutAnimation(animatedView, duration);
        }
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public static void revealInAnimation(Context context, final View animatedView, int duration) {
        // The centre sits one tenth of the screen width in from the view's right edge, halfway
        // down the view. Example: a 1080 px screen and a 1000×200 view give cx = 1000 − 108 = 892
        // and cy = 100.
        int cx = animatedView.getWidth() - context.getResources().getDisplayMetrics().widthPixels / 10;
        int cy = animatedView.getHeight() / 2;
        // Continuing the example, max(892, 108) = 892 and hypot(892, 200) ≈ 914, which is large
        // enough for the circle to cover every corner of the view.
        float finalRadius = (float) Math.hypot(Math.max(cx, animatedView.getWidth() - cx), animatedView.getHeight());
        // A circular reveal cannot start on a detached view, so in that case, and for a zero-width
        // view, the view is simply made visible.
        if (!animatedView.isAttachedToWindow() || animatedView.getWidth() == 0) {
            animatedView.setVisibility(View.VISIBLE);
            return;
        }
        Animator anim = ViewAnimationUtils.createCircularReveal(animatedView, cx, cy, 0, finalRadius);
        // Visibility is set after the animator is created but before it starts, so the first drawn
        // frame is already clipped to radius 0.
        animatedView.setVisibility(View.VISIBLE);
        anim.setDuration(duration);
        anim.start();
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public static void revealOutAnimation(Context context, final View animatedView, int duration) {
        if (!animatedView.isAttachedToWindow() || animatedView.getWidth() == 0) {
            animatedView.setVisibility(View.INVISIBLE);
            return;
        }
        int cx = animatedView.getWidth() - context.getResources().getDisplayMetrics().widthPixels / 10;
        int cy = animatedView.getHeight() / 2;
        float initialRadius = (float) Math.hypot(Math.max(cx, animatedView.getWidth() - cx), animatedView.getHeight());
        // Runs the same circle in reverse, from full radius down to 0; the view is hidden only in
        // onAnimationEnd, otherwise it would disappear before the shrink is seen.
        Animator anim = ViewAnimationUtils.createCircularReveal(animatedView, cx, cy, initialRadius, 0);
        anim.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                animatedView.setVisibility(View.INVISIBLE);
            }
        });
        anim.setDuration(duration);
        anim.start();
    }

    public static void fadeInAnimation(final View view, int duration) {
        // Setting alpha to 0 before making the view visible prevents a one-frame flash of the
        // opaque view.
        view.setAlpha(0f);
        view.setVisibility(View.VISIBLE);
        // view.animate() returns the same animator each time, so setListener(null) removes the end
        // listener left by fadeOutAnimation, which would otherwise hide the view when this fade-in
        // ends.
        view.animate().alpha(1f).setDuration(duration).setListener(null);
    }

    public static void fadeOutAnimation(final View view, int duration) {
        view.animate().alpha(0f).setDuration(duration).setListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                view.setVisibility(View.INVISIBLE);
                view.setAlpha(1f);
            }
        });
    }
}
