package com.nortalin.isz.view.application;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;

import com.nortalin.isz.AppTestSupport;
import com.nortalin.isz.R;
import com.nortalin.isz.view.custom.LoadMoreSwipeRefreshLayout;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;

import standin.StandIns;

@RunWith(RobolectricTestRunner.class)
public class ApplicationTest {

    private StandIns standIns;

    @Before
    public void setUp() throws Exception {
        org.robolectric.shadows.ShadowLog.stream = System.out;
        standIns = AppTestSupport.startStandIns();
    }

    @After
    public void tearDown() throws Exception {
        standIns.stop();
    }

    @Test
    public void listsAppsAndOpensTheirScreens() throws Exception {
        FragmentActivity home = (FragmentActivity) AppsScreens.home();
        Fragment_Application apps = null;
        for (Fragment fragment : home.getSupportFragmentManager().getFragments()) {
            if (fragment instanceof Fragment_Application) {
                apps = (Fragment_Application) fragment;
            }
        }
        AppsScreens.layOut(home);
        RecyclerView list = ((LoadMoreSwipeRefreshLayout) apps.getView().findViewById(R.id.refresh_layout)).getRecyclerView();
        AppsScreens.layOut(home);
        System.out.println("COUNT " + list.getAdapter().getItemCount() + " children " + list.getChildCount());
        System.out.println("TEXTS " + AppsScreens.texts(list));
        for (int j = 2; j < 2 * list.getChildCount(); j++) {
            int i = j / 2;
            android.view.ViewGroup row = (android.view.ViewGroup) list.getChildAt(i);
            System.out.println("ROW " + i + " " + AppsScreens.texts(row).replace('\n', '|'));
            row.getChildAt(j % 2 == 0 ? 0 : 4).performClick();
            Intent next = Shadows.shadowOf(home).getNextStartedActivity();
            System.out.println("CLICK " + i + " " + next);
            if (next != null) {
                try {
                    Activity shown = AppTestSupport.show(next);
                    AppTestSupport.pump(2000);
                    AppsScreens.layOut(shown);
                    System.out.println("SHOWN " + shown + "\n" + AppsScreens.texts(shown.getWindow().getDecorView()));
                } catch (Throwable e) {
                    e.printStackTrace(System.out);
                }
            }
        }
    }
}
