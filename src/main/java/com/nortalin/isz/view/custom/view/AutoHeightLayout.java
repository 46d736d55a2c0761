package com.nortalin.isz.view.custom.view;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.RelativeLayout;

import com.nortalin.isz.view.custom.Utils;

/**
 * A bottom bar whose function area (the auto view) takes the place of the soft keyboard at the
 * keyboard's height, which it learns each time the keyboard comes up. The soft keyboard is told
 * from the window's visible frame.
 */
public class AutoHeightLayout extends RelativeLayout {

    /** neither the function area nor the soft keyboard is shown */
    public static final int KEYBOARD_STATE_NONE = 100;
    /** the function area is shown */
    public static final int KEYBOARD_STATE_FUNC = 102;
    /** the soft keyboard is shown */
    public static final int KEYBOARD_STATE_BOTH = 103;

    protected Context mContext;
    protected int mKeyboardState = KEYBOARD_STATE_NONE;
    protected int mAutoViewHeight;
    private View mAutoHeightLayoutView;
    private boolean mIsKeyboardShow;
    private boolean mSoftKeyboardVisible;

    public AutoHeightLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        mAutoViewHeight = Utils.getDefKeyboardHeight(context);
    }

    public void setAutoHeightLayoutView(View view) {
        mAutoHeightLayoutView = view;
    }

    public void showAutoView() {
        if (mAutoHeightLayoutView == null) {
            return;
        }
        ViewGroup.LayoutParams params = mAutoHeightLayoutView.getLayoutParams();
        params.height = mAutoViewHeight;
        mAutoHeightLayoutView.setLayoutParams(params);
        mAutoHeightLayoutView.setVisibility(VISIBLE);
        mKeyboardState = KEYBOARD_STATE_FUNC;
    }

    /**
     * Hides the function area and the soft keyboard.
     */
    public void hideAutoView() {
        if (mAutoHeightLayoutView != null) {
            mAutoHeightLayoutView.setVisibility(GONE);
        }
        Utils.closeSoftKeyboard(mContext);
        mIsKeyboardShow = false;
        mKeyboardState = KEYBOARD_STATE_NONE;
    }

    public boolean isAutoViewShow() {
        return mAutoHeightLayoutView != null && mAutoHeightLayoutView.getVisibility() == VISIBLE;
    }

    public void setIsKeyboardShow(boolean isKeyboardShow) {
        mIsKeyboardShow = isKeyboardShow;
    }

    public boolean isKeyboardShow() {
        return mIsKeyboardShow;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        getViewTreeObserver().addOnGlobalLayoutListener(mSoftKeyboardListener);
    }

    @Override
    protected void onDetachedFromWindow() {
        getViewTreeObserver().removeOnGlobalLayoutListener(mSoftKeyboardListener);
        super.onDetachedFromWindow();
    }

    /**
     * The soft keyboard covers the bottom of the window: what the visible frame leaves below it
     * is the keyboard's height. Less than a quarter of the window is taken for the navigation bar.
     */
    private final ViewTreeObserver.OnGlobalLayoutListener mSoftKeyboardListener = () -> {
        Rect frame = new Rect();
        getWindowVisibleDisplayFrame(frame);
        int rootHeight = getRootView().getHeight();
        int height = rootHeight - frame.bottom;
        if (height > rootHeight / 4) {
            if (!mSoftKeyboardVisible) {
                mSoftKeyboardVisible = true;
                OnSoftPop(height);
            } else if (height != mAutoViewHeight) {
                OnSoftChanegHeight(height);
            }
        } else if (mSoftKeyboardVisible) {
            mSoftKeyboardVisible = false;
            OnSoftClose(height);
        }
    };

    /**
     * The soft keyboard came up. A function area that is shown stays under it at its height, so
     * switching between the two does not move the bar.
     */
    public void OnSoftPop(int height) {
        mIsKeyboardShow = true;
        mKeyboardState = KEYBOARD_STATE_BOTH;
        OnSoftChanegHeight(height);
    }

    public void OnSoftClose(int height) {
        mIsKeyboardShow = false;
        if (mKeyboardState == KEYBOARD_STATE_BOTH) {
            mKeyboardState = isAutoViewShow() ? KEYBOARD_STATE_FUNC : KEYBOARD_STATE_NONE;
        }
    }

    public void OnSoftChanegHeight(int height) {
        if (height != mAutoViewHeight) {
            mAutoViewHeight = height;
            Utils.setDefKeyboardHeight(mContext, height);
            if (mAutoHeightLayoutView != null) {
                ViewGroup.LayoutParams params = mAutoHeightLayoutView.getLayoutParams();
                params.height = height;
                mAutoHeightLayoutView.setLayoutParams(params);
            }
        }
    }
}
