/*
 * Registers itself with the given view's tree observer when constructed and, after every layout
 * pass, compares the root view's height with the bottom of the visible window frame. One flag
 * keeps the last known state, so listeners hear only a change between open and closed, not every
 * layout. A change seen before any listener is added updates the flag but reaches no one.
 */
package com.nortalin.isz.tools;

import android.graphics.Rect;
import android.view.View;
import android.view.ViewTreeObserver;

import java.util.LinkedList;
import java.util.List;

/**
 * Tells when the soft keyboard opens or closes, from how much of the window the given view's root
 * can still see: a gap of more than 100dp at the bottom counts as the keyboard.
 */
public class SoftKeyboardStateHelper implements ViewTreeObserver.OnGlobalLayoutListener {

    public interface SoftKeyboardStateListener {
        void onSoftKeyboardOpened(int keyboardHeightInPx);

        void onSoftKeyboardClosed();
    }

    /**
     * In dp and scaled by the screen density on each check, e.g. 100dp on a density-3 screen is
     * 300 px.
     */
    private static final int KEYBOARD_MIN_HEIGHT_DP = 100;

    private final List<SoftKeyboardStateListener> listeners = new LinkedList<SoftKeyboardStateListener>();
    private final View activityRootView;
    /**
     * Starts false, so a keyboard that is already open at the first layout is reported as opened.
     */
    private boolean isSoftKeyboardOpened;

    public SoftKeyboardStateHelper(View activityRootView) {
        this.activityRootView = activityRootView;
        activityRootView.getViewTreeObserver().addOnGlobalLayoutListener(this);
    }

    @Override
    public void onGlobalLayout() {
        Rect visible = new Rect();
        activityRootView.getWindowVisibleDisplayFrame(visible);
        // For example, root height 1920 with visible bottom 1200 gives 720 px, which is the height
        // passed to onSoftKeyboardOpened.
        int heightDiff = activityRootView.getRootView().getHeight() - visible.bottom;
        float minHeight = KEYBOARD_MIN_HEIGHT_DP * activityRootView.getResources().getDisplayMetrics().density;
        // With density 3, a gap of 720 > 300 reports opened once; repeated layouts at 720 stay
        // silent until the gap falls to 300 or less.
        if (!isSoftKeyboardOpened && heightDiff > minHeight) {
            isSoftKeyboardOpened = true;
            for (SoftKeyboardStateListener listener : listeners) {
                listener.onSoftKeyboardOpened(heightDiff);
            }
        } else if (isSoftKeyboardOpened && heightDiff <= minHeight) {
            isSoftKeyboardOpened = false;
            for (SoftKeyboardStateListener listener : listeners) {
                listener.onSoftKeyboardClosed();
            }
        }
    }

    public void addSoftKeyboardStateListener(SoftKeyboardStateListener listener) {
        listeners.add(listener);
    }
}
