/*
 * Builds XTab views from Robolectric attribute sets and checks how those attributes place the tab
 * header row, size it, and add or leave out the shadow view under it. Each case constructs its own
 * view, so the cases share no state.
 */
package com.nortalin.isz.tools.widget.xtab;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import android.util.AttributeSet;
import android.widget.RelativeLayout;

import com.nortalin.isz.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class XTabTest {

    /**
     * Constructs the widget directly on the application context with the given attributes, so no
     * activity or layout inflation is involved and each call gives a new view.
     */
    private static XTab xTab(AttributeSet attrs) {
        return new XTab(RuntimeEnvironment.getApplication(), attrs);
    }

    /** XTab reads its layout attributes by position in the xTab styleable. */
    @Test
    public void layoutAttributesPlaceTheTabRow() {
        // Sizes are given in px so the asserted heights equal the numbers without density scaling:
        // a 40px head and a 6px shadow.
        XTab top = xTab(Robolectric.buildAttributeSet()
                .addAttribute(R.attr.tab_headHeight, "40px")
                .addAttribute(R.attr.tab_shadowHeight, "6px")
                .build());
        RelativeLayout.LayoutParams head = (RelativeLayout.LayoutParams) top.getHeader().getLayoutParams();
        assertEquals(40, head.height);
        assertEquals(RelativeLayout.TRUE, head.getRules()[RelativeLayout.ALIGN_PARENT_TOP]);
        assertEquals(6, top.findViewById(R.id.tab_shadow_id).getLayoutParams().height);

        // tab_layoutOrder false aligns the header to the parent's bottom. shadowEnable is true
        // here, so the missing shadow comes from the bottom position and not from the flag.
        XTab bottom = xTab(Robolectric.buildAttributeSet()
                .addAttribute(R.attr.tab_layoutOrder, "false")
                .addAttribute(R.attr.tab_shadowEnable, "true")
                .build());
        head = (RelativeLayout.LayoutParams) bottom.getHeader().getLayoutParams();
        assertEquals(RelativeLayout.TRUE, head.getRules()[RelativeLayout.ALIGN_PARENT_BOTTOM]);
        // No shadow under a row at the bottom.
        assertNull(bottom.findViewById(R.id.tab_shadow_id));

        // With the shadow turned off, the view pager must still be created.
        XTab noShadow = xTab(Robolectric.buildAttributeSet().addAttribute(R.attr.tab_shadowEnable, "false").build());
        assertNull(noShadow.findViewById(R.id.tab_shadow_id));
        assertNotNull(noShadow.getViewPager());
    }
}
