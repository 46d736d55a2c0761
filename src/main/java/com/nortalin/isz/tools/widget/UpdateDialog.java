/*
 * Untitled dialog with two buttons: one only dismisses, and the other opens Activity_NewFunction
 * and then dismisses. Both button backgrounds are built in code as state lists of rounded
 * rectangles. Their colors come from theme attributes, so they follow the theme of the dialog's
 * context, and the first button also gets a 1-pixel stroke in the primary color. All of this is
 * done once, from the constructor through initView.
 */
package com.nortalin.isz.tools.widget;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.databinding.DataBindingUtil;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.StateListDrawable;
import android.support.annotation.NonNull;
import android.support.annotation.StyleRes;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;

import com.nortalin.isz.R;
import com.nortalin.isz.view.me.Activity_NewFunction;

import pj.mobile.app.wewe.DialogUpdateBinding;

public class UpdateDialog extends Dialog {
    private DialogUpdateBinding binding;

    public UpdateDialog(@NonNull Context context) {
        this(context, 0);
    }

    public UpdateDialog(@NonNull Context context, @StyleRes int themeResId) {
        super(context, themeResId);
        initView();
    }


    public void initView() {
        View view = LayoutInflater.from(getContext()).inflate(R.layout.dialog_update, null);
        // Must come before setContentView; requesting a window feature after content is added
        // throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(view);
        // The view is already inflated, so bind only attaches the generated binding to it.
        binding = DataBindingUtil.bind(view);
        binding.buttonNext.setBackground(getNextSelectorDrawableAttr());
        binding.buttonNext.setOnClickListener((v) -> dismiss());
        binding.buttonGo.setBackground(getGoSelectorDrawableAttr());
        binding.buttonGo.setOnClickListener((v) -> {
            Intent intent = new Intent();
            intent.setClass(getContext(), Activity_NewFunction.class);
            getContext().startActivity(intent);
            dismiss();
        });
    }


    private GradientDrawable getNextShapeDrawableAttr(boolean isPressed) {
        GradientDrawable gradientDrawable = new GradientDrawable();
        gradientDrawable.setShape(GradientDrawable.RECTANGLE);
        // resolveAttribute with resolveRefs true follows references, so data holds the final color
        // value for a color attribute.
        TypedValue unpressValue = new TypedValue(), pressedValue = new TypedValue();
        getContext().getTheme().resolveAttribute(R.attr.color_bg_commom, unpressValue, true);
        getContext().getTheme().resolveAttribute(R.attr.text_gray_deep_less, pressedValue, true);
        if (isPressed) {
            gradientDrawable.setColor(pressedValue.data);
        } else {
            gradientDrawable.setColor(unpressValue.data);
        }
        // The stroke width is in pixels, so it is 1 pixel at any screen density; the corner radius
        // below is 5 pixels as well.
        gradientDrawable.setStroke(1, getContext().getResources().getColor(R.color.theme_primary));
        gradientDrawable.setCornerRadius(5.0f);
        return gradientDrawable;
    }

    /**
     * Same shape as the other button's, but filled from colorPrimary, or from color_remind while
     * pressed, and without a stroke.
     */
    private GradientDrawable getGoShapeDrawableAttr(boolean isPressed) {
        GradientDrawable gradientDrawable = new GradientDrawable();
        gradientDrawable.setShape(GradientDrawable.RECTANGLE);
        TypedValue unpressValue = new TypedValue(), pressedValue = new TypedValue();
        getContext().getTheme().resolveAttribute(R.attr.colorPrimary, unpressValue, true);
        getContext().getTheme().resolveAttribute(R.attr.color_remind, pressedValue, true);
        if (isPressed) {
            gradientDrawable.setColor(pressedValue.data);
        } else {
            gradientDrawable.setColor(unpressValue.data);
        }

        gradientDrawable.setCornerRadius(5.0f);
        return gradientDrawable;
    }


    private StateListDrawable getNextSelectorDrawableAttr() {
        StateListDrawable stateListDrawable = new StateListDrawable();
        // A state list picks the first entry whose states match; not-pressed and pressed exclude
        // each other, so either order works.
        stateListDrawable.addState(new int[]{-android.R.attr.state_pressed}, getNextShapeDrawableAttr(false));
        stateListDrawable.addState(new int[]{android.R.attr.state_pressed}, getNextShapeDrawableAttr(true));
        return stateListDrawable;
    }


    private StateListDrawable getGoSelectorDrawableAttr() {
        StateListDrawable stateListDrawable = new StateListDrawable();
        // Each call builds fresh drawables, so nothing is shared between the two states.
        stateListDrawable.addState(new int[]{-android.R.attr.state_pressed}, getGoShapeDrawableAttr(false));
        stateListDrawable.addState(new int[]{android.R.attr.state_pressed}, getGoShapeDrawableAttr(true));
        return stateListDrawable;
    }
}
