package com.nortalin.isz.view.news;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.nortalin.isz.AppTestSupport;
import com.nortalin.isz.R;
import com.nortalin.isz.view.custom.LoadMoreSwipeRefreshLayout;

import android.widget.EditText;

import com.nortalin.isz.tools.broadcast.WeweActivityTracker;
import com.nortalin.isz.view.Activity_Login;
import com.nortalin.isz.view.home.Activity_Home;

import org.junit.Before;
import org.robolectric.Robolectric;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import static com.nortalin.isz.AppTestSupport.pump;

@RunWith(RobolectricTestRunner.class)

public class NewsTest {

    @Before
    public void setUp() throws Exception {
        AppTestSupport.startStandIns();
    }

    @Test
    public void explore() throws Exception {
        Activity home = loginToHome();
        System.out.println("HOME " + home);
        pump(3000);
        android.support.v4.view.ViewPager pager = (android.support.v4.view.ViewPager) home.findViewById(R.id.home_view_pager);
        System.out.println("PAGER " + pager.getWidth() + "x" + pager.getHeight() + " attached " + pager.isAttachedToWindow() + " adapter " + pager.getAdapter() + " children " + pager.getChildCount() + " vis " + pager.getVisibility() + " finishing " + home.isFinishing() + " hasWindowFocus " + home.getWindow().getDecorView().getWidth());
        System.out.println("FRAGS " + ((android.support.v4.app.FragmentActivity) home).getSupportFragmentManager().getFragments());
        android.support.v4.app.Fragment channels = find(((android.support.v4.app.FragmentActivity) home).getSupportFragmentManager(), Fragment_Home_Channels.class);
        RecyclerView list = ((LoadMoreSwipeRefreshLayout) channels.getView().findViewById(R.id.refresh_layout)).getRecyclerView();
        System.out.println("ITEMS " + list.getAdapter().getItemCount() + " children " + list.getChildCount());
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        for (int i = 0; i < list.getChildCount(); i++) {
            System.out.println("CHILD " + i + " " + dump(list.getChildAt(i)));
        }
        list.getChildAt(1).performClick();
        Intent next = AppTestSupport.nextStarted(home);
        System.out.println("NEXT " + next);
        Activity news = AppTestSupport.show(next);
        pump(3000);
        System.out.println("NEWS " + dump(news.getWindow().getDecorView()));
    }

    /**
     * Logs in as the seed's first user and shows the home screen. The app's status is set as
     * Activity_Splash sets it on the app's start; without it every screen only restarts the home.
     */
    static Activity loginToHome() throws Exception {
        WeweActivityTracker.getInstance().setAppStatus(2);
        org.robolectric.shadows.ShadowLog.stream = System.out;
        Activity login = Robolectric.buildActivity(Activity_Login.class).setup().get();
        ((EditText) login.findViewById(R.id.met_login_username)).setText(AppTestSupport.MOBILE);
        ((EditText) login.findViewById(R.id.met_login_psw)).setText(AppTestSupport.PASSWORD);
        login.findViewById(R.id.btn_login_action).performClick();
        // Android runs the chat service that the login starts; here the test does
        android.content.Intent service = null;
        for (int i = 0; i < 200 && service == null; i++) {
            pump(50);
            service = org.robolectric.Shadows.shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).getNextStartedService();
        }
        Robolectric.buildService(pj.mobile.app.weim.chat.ChatService.class, service).create().startCommand(0, 1);
        Intent next = AppTestSupport.nextStarted(login);
        while (next != null && !Activity_Home.class.getName().equals(next.getComponent().getClassName())) {
            next = AppTestSupport.nextStarted(login);
        }
        Activity home = AppTestSupport.show(next);
        pump(3000);
        return home;
    }

    static <T extends android.support.v4.app.Fragment> T find(android.support.v4.app.FragmentManager manager, Class<T> type) {
        for (android.support.v4.app.Fragment fragment : manager.getFragments()) {
            if (type.isInstance(fragment)) {
                return type.cast(fragment);
            }
            T inner = find(fragment.getChildFragmentManager(), type);
            if (inner != null) {
                return inner;
            }
        }
        return null;
    }

    static String dump(View v) {
        StringBuilder s = new StringBuilder();
        if (v instanceof android.widget.TextView) {
            s.append("[").append(((android.widget.TextView) v).getText()).append("]");
        }
        if (v instanceof android.view.ViewGroup) {
            android.view.ViewGroup g = (android.view.ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) {
                s.append(dump(g.getChildAt(i)));
            }
        }
        return s.toString();
    }
}
