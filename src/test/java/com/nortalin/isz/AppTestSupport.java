package com.nortalin.isz;

import android.app.Activity;
import android.app.Application;
import android.app.Service;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.widget.EditText;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowLooper;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import standin.StandIns;

/**
 * Drives the app as a person would under Robolectric: the stand-ins on this machine, the main
 * looper run while background threads answer, and the screens the app starts built in turn.
 */
public final class AppTestSupport {

    private AppTestSupport() {
    }

    /** The seed's first user. */
    public static final String MOBILE = "13800000001";
    public static final String PASSWORD = "123456";

    public static StandIns startStandIns() throws Exception {
        return StandIns.start();
    }

    /** Runs the main looper for about millis while other threads work, and the services the app starts. */
    public static void pump(long millis) throws InterruptedException {
        for (long spent = 0; spent < millis; spent += 50) {
            ShadowLooper.idleMainLooper(50, TimeUnit.MILLISECONDS);
            runServices();
            Thread.sleep(50);
        }
    }

    private static Application servicesOf;
    private static final Map<String, ServiceController<? extends Service>> services = new HashMap<>();

    /** Does what the system does with the app's startService and stopService calls (Robolectric only records them). */
    private static void runServices() {
        Application application = RuntimeEnvironment.getApplication();
        if (servicesOf != application) {
            servicesOf = application;
            services.clear();
        }
        ShadowApplication shadow = Shadows.shadowOf(application);
        Intent intent;
        while ((intent = shadow.getNextStoppedService()) != null) {
            ServiceController<? extends Service> controller = services.remove(serviceName(intent));
            if (controller != null) {
                controller.destroy();
            }
        }
        while ((intent = shadow.getNextStartedService()) != null) {
            String name = serviceName(intent);
            ServiceController<? extends Service> controller = services.get(name);
            if (controller == null) {
                try {
                    controller = Robolectric.buildService(Class.forName(name).asSubclass(Service.class), intent).create();
                } catch (ClassNotFoundException e) {
                    throw new IllegalStateException(e);
                }
                services.put(name, controller);
            }
            controller.withIntent(intent).startCommand(0, services.size());
        }
    }

    private static String serviceName(Intent intent) {
        if (intent.getComponent() != null) {
            return intent.getComponent().getClassName();
        }
        ResolveInfo info = RuntimeEnvironment.getApplication().getPackageManager().resolveService(intent, 0);
        return info.serviceInfo.name;
    }

    /** Runs the main looper until from starts another screen (at most 10 s), and returns that intent. */
    public static Intent nextStarted(Activity from) throws InterruptedException {
        for (int i = 0; i < 200; i++) {
            Intent next = Shadows.shadowOf(from).getNextStartedActivity();
            if (next != null) {
                return next;
            }
            pump(50);
        }
        return null;
    }

    /** Builds and shows the screen that the intent names. */
    public static Activity show(Intent intent) throws ClassNotFoundException {
        Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /** Logs in on the login screen and follows the app to the screen after the welcome pages. */
    public static Activity login(String mobile, String password) throws Exception {
        Activity login = Robolectric.buildActivity(com.nortalin.isz.view.Activity_Login.class).setup().get();
        ((EditText) login.findViewById(R.id.met_login_username)).setText(mobile);
        ((EditText) login.findViewById(R.id.met_login_psw)).setText(password);
        login.findViewById(R.id.btn_login_action).performClick();
        Activity screen = show(nextStarted(login));
        if (screen instanceof com.nortalin.isz.view.Activity_Welcome) {
            screen = show(nextStarted(screen));
        }
        pump(2000);
        return screen;
    }
}
