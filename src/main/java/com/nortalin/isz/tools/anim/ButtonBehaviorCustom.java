/*
 * Coordinator behavior for the bottom navigation. It extends the library's BottomBehavior so that
 * a support-library FloatingActionButton is also treated as a floating button, in addition to
 * anything the base check already accepts.
 */
package com.nortalin.isz.tools.anim;

import android.content.Context;
import android.support.design.widget.FloatingActionButton;
import android.util.AttributeSet;
import android.view.View;

import it.sephiroth.android.library.bottomnavigation.BottomBehavior;

public class ButtonBehaviorCustom extends BottomBehavior {

    public ButtonBehaviorCustom(final Context context, final AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected boolean isFloatingActionButton(View dependency) {
        return super.isFloatingActionButton(dependency) || (dependency instanceof FloatingActionButton);
    }
}
