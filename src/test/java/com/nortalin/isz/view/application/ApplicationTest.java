/*
 * Exercises the apps tab after a single login. It covers the app centre list with its native,
 * detail and H5 entries, then the incident lists and one incident's detail, then video
 * surveillance and its history. One test calls the three helpers in that order on the same home
 * activity, since the chat client and local database outlive a test. The videos helper checks a
 * history that its own first tap creates. StandIns are started before and stopped after the test
 * through AppTestSupport.
 */
package com.nortalin.isz.view.application;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;

import com.nortalin.isz.AppTestSupport;
import com.nortalin.isz.R;
import com.nortalin.isz.view.custom.LoadMoreSwipeRefreshLayout;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;

import java.util.List;

import standin.StandIns;

@RunWith(RobolectricTestRunner.class)
public class ApplicationTest {

    /**
     * The instance returned by startStandIns, passed back to stopStandIns in tearDown.
     */
    private StandIns standIns;

    @Before
    public void setUp() throws Exception {
        standIns = AppTestSupport.startStandIns();
    }

    @After
    public void tearDown() throws Exception {
        AppTestSupport.stopStandIns(standIns);
    }

    /**
     * The apps tab's jobs in one run, logged in once: the app centre, incidents, video
     * surveillance (the chat client and the local database outlive a test, so one login serves all).
     */
    @Test
    public void appCentreIncidentsAndVideos() throws Exception {
        FragmentActivity home = (FragmentActivity) AppTestSupport.login(AppTestSupport.MOBILE, AppTestSupport.PASSWORD);
        appCentre(home);
        incidents(home);
        videos(home);
    }

    private void appCentre(FragmentActivity home) throws Exception {
        Fragment_Application apps = null;
        // Scans the home screen's fragments for the apps tab; the loop keeps the last match.
        for (Fragment fragment : home.getSupportFragmentManager().getFragments()) {
            if (fragment instanceof Fragment_Application) {
                apps = (Fragment_Application) fragment;
            }
        }
        // The list is laid out before rows are read, because RecyclerView creates child views only
        // during layout.
        AppTestSupport.layOut(home);
        RecyclerView list = ((LoadMoreSwipeRefreshLayout) apps.getView().findViewById(R.id.refresh_layout)).getRecyclerView();
        // the slide banner, then the seed's six apps
        assertEquals(7, list.getAdapter().getItemCount());
        assertTrue(AppTestSupport.texts(list).contains("应急事件上线"));
        ViewGroup first = (ViewGroup) list.getChildAt(1);
        assertTrue(AppTestSupport.texts(first).contains("应急事件"));

        // a native app opens its own screen
        first.getChildAt(0).performClick();
        assertEquals(Activity_Emergency.class.getName(), Shadows.shadowOf(home).getNextStartedActivity().getComponent().getClassName());

        // its detail button shows the detail with the update history
        first.getChildAt(4).performClick();
        Activity detail = AppTestSupport.open(Shadows.shadowOf(home).getNextStartedActivity());
        String shown = AppTestSupport.screenTexts(detail);
        assertTrue(shown, shown.contains("市政管理局") && shown.contains("原生应用") && shown.contains("打开"));

        // an H5 app opens in the web view
        AppTestSupport.layOut(home);
        assertTrue(AppTestSupport.texts(list), AppTestSupport.tapRow(list, "办事指南"));
        Activity page = AppTestSupport.open(Shadows.shadowOf(home).getNextStartedActivity());
        android.webkit.WebView view = AppTestSupport.views(page.getWindow().getDecorView(), android.webkit.WebView.class).get(0);
        // The H5 page must be loaded in a WebView that has a JsBridge registered under the name
        // HostApp.
        assertEquals("http://203.0.113.10:7001/isz/open/newspage?newsid=n5", Shadows.shadowOf(view).getLastLoadedUrl());
        assertTrue(Shadows.shadowOf(view).getJavascriptInterface("HostApp") instanceof com.nortalin.isz.view.common.bridge.JsBridge);
    }

    private void videos(Activity home) throws Exception {
        List<RecyclerView> lists;
                // The first list holds every camera and the second holds the viewing history,
                // which is empty before any camera has been played.
                Activity videos = AppTestSupport.open(Activity_Video.getIntent(home));
        lists = AppTestSupport.lists(videos.getWindow().getDecorView());
        String all = AppTestSupport.texts(lists.get(0));
        assertTrue(all, all.contains("湖滨路口") && all.contains("演武大桥"));
        assertEquals("", AppTestSupport.texts(lists.get(1)).trim());

        assertTrue(AppTestSupport.tapRow(lists.get(0), "湖滨路口"));
        Activity play = AppTestSupport.open(Shadows.shadowOf(videos).getNextStartedActivity());
        assertTrue(play instanceof Activity_Video_Play);
        // The play screen receives the stream address through the KEY_URL extra.
        assertEquals("http://203.0.113.10:6001/szecp/video/v1.m3u8", play.getIntent().getStringExtra("KEY_URL"));

        // The screen is opened again and 1000 ms pumped so the history loads. It must hold the
        // camera just played and not the one that was never opened.
        Activity again = AppTestSupport.open(Activity_Video.getIntent(home));
        AppTestSupport.pump(1000);
        String history = AppTestSupport.texts(AppTestSupport.lists(again.getWindow().getDecorView()).get(1));
        assertTrue(history, history.contains("湖滨路口") && !history.contains("演武大桥"));
    }

    private void incidents(Activity home) throws Exception {
        // Goes through the emergency menu's first list to the incident screen. That screen's first
        // list holds all incidents and its second holds those waiting on this user.
        Activity menu = AppTestSupport.open(Activity_Emergency.getIntent(home));
        assertTrue(AppTestSupport.tapRow(AppTestSupport.lists(menu.getWindow().getDecorView()).get(0), "事件信息"));
        Activity incidents = AppTestSupport.open(Shadows.shadowOf(menu).getNextStartedActivity());
        // all incidents and those waiting on this user (the seed's one waits on zhangwei)
        List<RecyclerView> lists = AppTestSupport.lists(incidents.getWindow().getDecorView());
        assertTrue(AppTestSupport.texts(lists.get(0)).contains("湖滨路井盖缺失"));
        assertTrue(AppTestSupport.texts(lists.get(1)).contains("湖滨路井盖缺失"));

        assertTrue(AppTestSupport.tapRow(lists.get(0), "湖滨路井盖缺失"));
        Activity detail = AppTestSupport.open(Shadows.shadowOf(incidents).getNextStartedActivity());
        String shown = AppTestSupport.screenTexts(detail);
        // The detail must show the incident's title, its unhandled state and its category.
        assertTrue(shown, shown.contains("湖滨路井盖缺失") && shown.contains("未处置") && shown.contains("道路设施"));
    }
}
