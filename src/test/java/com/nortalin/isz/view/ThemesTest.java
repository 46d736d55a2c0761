/*
 * Resolves a list of colour attributes in each of three app themes through a ContextThemeWrapper,
 * requiring each to be a colour value that is not fully transparent. It also reads the bottom
 * navigation icon colour through a style reference, the way Activity_Home does, and requires it to
 * equal colorPrimary. Sets collected across the themes then require all three to differ in both.
 */
package com.nortalin.isz.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.content.res.TypedArray;
import android.util.TypedValue;
import android.view.ContextThemeWrapper;

import com.nortalin.isz.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.HashSet;
import java.util.Set;

/**
 * The three themes that ActivityBase and Activity_ChangeTheme switch between each give the theme
 * colours that the screens resolve, in their own colour set.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class ThemesTest {

    /**
     * Attributes that every theme must define as direct colour values; if one is missing from a
     * theme, resolveAttribute returns false and the test fails.
     */
    private static final int[] COLOUR_ATTRS = {R.attr.colorPrimary, R.attr.colorAccent, R.attr.color_remind,
            R.attr.color_bg_commom, R.attr.color_bg_chat_right, R.attr.text_gray_deep_less,
            R.attr.chat_sendbar_emoji, R.attr.rippleColor};

    @Test
    public void eachThemeResolvesTheColoursTheScreensRead() {
        Set<Integer> primaries = new HashSet<>();
        Set<Integer> bottomIcons = new HashSet<>();
        for (int theme : new int[]{R.style.AppTheme, R.style.AppTheme_2, R.style.AppTheme_3}) {
            ContextThemeWrapper context = new ContextThemeWrapper(RuntimeEnvironment.getApplication(), theme);
            for (int attr : COLOUR_ATTRS) {
                TypedValue value = new TypedValue();
                assertTrue(context.getTheme().resolveAttribute(attr, value, true));
                // The type range covers the colour int forms (ARGB8, RGB8, ARGB4, RGB4), so
                // references and other kinds of value are rejected.
                assertTrue(value.type >= TypedValue.TYPE_FIRST_COLOR_INT && value.type <= TypedValue.TYPE_LAST_COLOR_INT);
                // The top byte is alpha, and zero there would be a fully transparent colour.
                assertNotEquals(0, value.data >>> 24);
            }
            TypedValue primary = new TypedValue();
            context.getTheme().resolveAttribute(R.attr.colorPrimary, primary, true);
            primaries.add(primary.data);

            // read the way Activity_Home.getColorPrimary reads it: the attribute names a style
            // that holds the colour
            TypedValue typedValue = new TypedValue();
            context.getTheme().resolveAttribute(R.attr.color_icon_bottom_navigation, typedValue, true);
            TypedArray typedArray = context.obtainStyledAttributes(typedValue.resourceId,
                    new int[]{R.attr.color_icon_bottom_navigation});
            // The default applies only when the style lacks the item. The assertion below still
            // requires the style's value to match colorPrimary.
            int iconColour = typedArray.getColor(0, 0xff6c50);
            typedArray.recycle();
            assertEquals(primary.data, iconColour);
            bottomIcons.add(iconColour);
        }
        // A set size of 3 means no two themes share a primary colour or an icon colour.
        assertEquals(3, primaries.size());
        assertEquals(3, bottomIcons.size());
    }
}
