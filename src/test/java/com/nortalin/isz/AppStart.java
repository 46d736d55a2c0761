package com.nortalin.isz;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

import pj.mobile.app.weim.chat.ChatService;

/**
 * Logs in from the app's start as a person would: Activity_Splash, the login screen, and the
 * ChatService that the login screen starts (Robolectric records a started service and runs
 * nothing, so it is run here), until the login screen opens Activity_Home.
 */
public final class AppStart {

    private AppStart() {
    }

    /** Returns the intent with which the login screen opened the home screen. */
    public static Intent login(String mobile, String password) throws Exception {
        Activity splash = Robolectric.buildActivity(com.nortalin.isz.view.Activity_Splash.class).setup().get();
        Activity login = AppTestSupport.show(AppTestSupport.nextStarted(splash));
        ((EditText) login.findViewById(R.id.met_login_username)).setText(mobile);
        ((EditText) login.findViewById(R.id.met_login_psw)).setText(password);
        login.findViewById(R.id.btn_login_action).performClick();
        for (int i = 0; i < 200; i++) {
            Intent service = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
            if (service != null) {
                Robolectric.buildService(ChatService.class, service).create().startCommand(0, 1);
                break;
            }
            AppTestSupport.pump(50);
        }
        for (int i = 0; i < 400; i++) {
            Intent next = Shadows.shadowOf(login).getNextStartedActivity();
            if (next != null && next.getComponent().getClassName().endsWith("Activity_Home")) {
                return next;
            }
            AppTestSupport.pump(50);
        }
        return null;
    }

    /** The first shown view under root whose text is text, or null. */
    public static TextView withText(View root, String text) {
        if (root instanceof TextView && !(root instanceof EditText) && root.isShown() && text.contentEquals(((TextView) root).getText())) {
            return (TextView) root;
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                TextView found = withText(((ViewGroup) root).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** Taps the view that shows text on screen (the nearest view around it that takes taps). */
    public static void tap(Activity screen, String text) {
        View view = withText(screen.getWindow().getDecorView(), text);
        while (!view.hasOnClickListeners()) {
            view = (View) view.getParent();
        }
        view.performClick();
    }

    public static android.content.Context context() {
        return RuntimeEnvironment.getApplication();
    }
}
