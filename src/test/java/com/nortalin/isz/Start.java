package com.nortalin.isz;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.nortalin.isz.view.home.Activity_Home;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import standin.StandIns;


/**
 * The README's start command (not a test that surefire runs by default): starts the stand-ins,
 * then WeweApplication and Activity_Splash under Robolectric, follows the screens the app starts,
 * logs in on the login screen with the account given as -Dstart.mobile and -Dstart.password (with
 * none given it stops there), and prints the screen it reached and what it shows.
 */
@RunWith(RobolectricTestRunner.class)
public class Start {

    @Test
    public void start() throws Exception {
        // With no -Dstart.mobile the value is empty, so the login fields are never filled and the
        // run reports the login screen itself.
        String mobile = System.getProperty("start.mobile", "");
        String password = System.getProperty("start.password", "");
        StandIns standIns = AppTestSupport.startStandIns();
        try {
            Activity screen = AppTestSupport.loginScreen();
            if (!mobile.isEmpty()) {
                ((EditText) screen.findViewById(R.id.met_login_username)).setText(mobile);
                ((EditText) screen.findViewById(R.id.met_login_psw)).setText(password);
                screen.findViewById(R.id.btn_login_action).performClick();
                // Null when the login screen starts nothing within about ten seconds (200 rounds
                // of 50 ms); the login screen is then what gets printed.
                Intent next = AppTestSupport.nextStarted(screen);
                if (next != null) {
                    screen = AppTestSupport.show(next);
                }
            }
            // Three seconds of looper and background work let the reached screen load its data
            // before its texts are read.
            AppTestSupport.pump(3000);
            System.out.println();
            System.out.println("Reached: " + screen.getClass().getName());
            System.out.println("Shows:");
            for (String text : texts(screen.getWindow().getDecorView(), new ArrayList<>())) {
                System.out.println("  " + text);
            }
            if (screen instanceof Activity_Home) {
                System.out.println("Home tabs:");
                ViewPager pager = screen.findViewById(R.id.home_view_pager);
                int tab = 0;
                // The counter moves only on non-blank titles, so blank text views in the
                // navigation bar do not shift which adapter position each title is paired with.
                for (String title : texts(screen.findViewById(R.id.bottom_navigation_bar), new ArrayList<>())) {
                    if (!title.trim().isEmpty()) {
                        Fragment fragment = ((FragmentPagerAdapter) pager.getAdapter()).getItem(tab);
                        System.out.println("  " + title + ": " + fragment.getClass().getName()
                                + (fragment.isAdded() ? "" : " (not added)") + (tab == pager.getCurrentItem() ? " (shown)" : ""));
                        tab++;
                    }
                }
            }
        } finally {
            AppTestSupport.stopStandIns(standIns);
        }
    }

    /**
     * Collects into the given list, depth first in child order; a view that is not VISIBLE is
     * skipped with everything inside it, and empty texts are left out.
     */
    private static List<String> texts(View view, List<String> into) {
        if (view == null || view.getVisibility() != View.VISIBLE) {
            return into;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            into.add(String.valueOf(((TextView) view).getText()));
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View child = ((ViewGroup) view).getChildAt(i);
                // a pager shows the page at its scroll position only
                if (!(view instanceof ViewPager) || child.getLeft() == view.getScrollX()) {
                    texts(child, into);
                }
            }
        }
        return into;
    }
}
