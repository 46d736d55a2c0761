package com.nortalin.isz.view.application;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.nortalin.isz.AppTestSupport;
import com.nortalin.isz.R;
import com.nortalin.isz.view.Activity_Login;
import com.nortalin.isz.view.Activity_Splash;

import org.robolectric.Robolectric;
import org.robolectric.Shadows;

import pj.mobile.app.weim.chat.ChatService;

/**
 * The apps tab's tests' way in: the app started at its splash screen (which marks the app as
 * started, so each later screen sets itself up), then the login, then the home screen.
 */
final class AppsScreens {

    private AppsScreens() {
    }

    /** Starts the app at its splash screen, logs in (welcome pages already seen) and returns the home screen. */
    static Activity home() throws Exception {
        // the chat client outlives a test: one still online would skip the login's set-up
        if (!pj.mobile.app.weim.WeweAppData.getWeweAppData().getChatClient().isOffline()) {
            pj.mobile.app.weim.WeweAppData.getWeweAppData().getChatClient().initAfterLoginOut();
        }
        Activity splash = Robolectric.buildActivity(Activity_Splash.class).setup().get();
        AppTestSupport.nextStarted(splash);
        splash.getSharedPreferences("count", 0).edit().putInt("count", 1).commit();
        Activity login = Robolectric.buildActivity(Activity_Login.class).setup().get();
        ((EditText) login.findViewById(R.id.met_login_username)).setText(AppTestSupport.MOBILE);
        ((EditText) login.findViewById(R.id.met_login_psw)).setText(AppTestSupport.PASSWORD);
        login.findViewById(R.id.btn_login_action).performClick();
        // Android starts the chat service that the login asks for; Robolectric only records it
        Intent service = null;
        for (int i = 0; i < 600 && service == null; i++) {
            AppTestSupport.pump(100);
            service = Shadows.shadowOf(login.getApplication()).getNextStartedService();
        }
        Robolectric.buildService(ChatService.class, service).create().startCommand(0, 1);
        Activity home = AppTestSupport.show(started(login, 60000));
        AppTestSupport.pump(2000);
        return home;
    }

    /** The next screen that from starts, waiting at most millis. */
    static Intent started(Activity from, long millis) throws InterruptedException {
        for (long spent = 0; spent < millis; spent += 10000) {
            Intent next = AppTestSupport.nextStarted(from);
            if (next != null) {
                return next;
            }
        }
        return null;
    }

    /** Every text that the view and those inside it show, one a line. */
    static String texts(View view) {
        StringBuilder all = new StringBuilder();
        if (view instanceof TextView) {
            all.append(((TextView) view).getText()).append('\n');
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                all.append(texts(((ViewGroup) view).getChildAt(i)));
            }
        }
        return all.toString();
    }

    /** Lays the screen out at a phone's size, so lists make their rows. */
    static void layOut(Activity activity) {
        layOut(activity.getWindow().getDecorView());
    }

    static void layOut(View root) {
        root.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 480, 4000);
    }

    /** The lists on the screen, in the order they stand. */
    static java.util.List<android.support.v7.widget.RecyclerView> lists(View view) {
        java.util.List<android.support.v7.widget.RecyclerView> found = new java.util.ArrayList<>();
        if (view instanceof android.support.v7.widget.RecyclerView) {
            found.add((android.support.v7.widget.RecyclerView) view);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                found.addAll(lists(((ViewGroup) view).getChildAt(i)));
            }
        }
        return found;
    }

    /** Taps the first view that listens for taps in the list's row that shows the text; false when no row shows it. */
    static boolean tapRow(android.support.v7.widget.RecyclerView list, String text) {
        for (int i = 0; i < list.getChildCount(); i++) {
            if (texts(list.getChildAt(i)).contains(text)) {
                return tapFirst(list.getChildAt(i));
            }
        }
        return false;
    }

    private static boolean tapFirst(View view) {
        if (view.hasOnClickListeners()) {
            return view.performClick();
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                if (tapFirst(((ViewGroup) view).getChildAt(i))) {
                    return true;
                }
            }
        }
        return false;
    }

    /** Shows the screen, lets it load and lays it out. */
    static Activity open(Intent intent) throws Exception {
        Activity screen = AppTestSupport.show(intent);
        AppTestSupport.pump(1500);
        layOut(screen);
        return screen;
    }

    static String screenTexts(Activity screen) {
        layOut(screen);
        return texts(screen.getWindow().getDecorView());
    }

    static android.webkit.WebView webView(View view) {
        if (view instanceof android.webkit.WebView) {
            return (android.webkit.WebView) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                android.webkit.WebView found = webView(((ViewGroup) view).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
