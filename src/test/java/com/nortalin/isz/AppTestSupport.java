package com.nortalin.isz;

import android.app.Activity;
import android.app.Application;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.pm.ResolveInfo;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;
import android.databinding.DataBindingUtil;
import android.databinding.ViewDataBinding;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.JsonArray;

import org.jivesoftware.smack.AbstractXMPPConnection;
import org.jivesoftware.smack.ConnectionConfiguration;
import org.jivesoftware.smack.ReconnectionManager;
import org.jivesoftware.smack.SASLAuthentication;
import org.jivesoftware.smack.filter.StanzaTypeFilter;
import org.jivesoftware.smack.packet.Message;
import org.jivesoftware.smack.tcp.XMPPTCPConnection;
import org.jivesoftware.smack.tcp.XMPPTCPConnectionConfiguration;
import org.junit.After;
import org.junit.Before;
import org.jxmpp.jid.impl.JidCreate;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.lang.reflect.Field;
import java.net.ServerSocket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.TimeUnit;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import javax.imageio.ImageIO;

import pj.mobile.app.weim.WeweAppData;
import pj.mobile.app.weim.chat.ChatClient;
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

    /** Starts the stand-ins, for an app that starts as a new process would. */
    public static StandIns startStandIns() throws Exception {
        newProcess();
        // as a device's media player reads the app's sounds (ChatService's line.mp3)
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo());
        return StandIns.start();
    }

    /**
     * Ends the app's chat connection, then the stand-ins. A connection left open would log in again
     * to the next test's stand-ins (also from another Robolectric sandbox) and take its session.
     */
    public static void stopStandIns(StandIns standIns) throws Exception {
        endChat();
        standIns.stop();
    }

    /** A screen test's base: before each test the stand-ins start and the seed's first user logs in from the splash; after it they stop. */
    public abstract static class LoggedIn {
        protected StandIns standIns;
        protected Activity home;

        @Before
        public void startAndLogIn() throws Exception {
            standIns = startStandIns();
            home = login(MOBILE, PASSWORD);
        }

        @After
        public void stopAfterTest() throws Exception {
            stopStandIns(standIns);
        }
    }

    /** The process's chat connection goes with it, and does not come back to log in again. */
    private static void endChat() throws Exception {
        Field appData = WeweAppData.class.getDeclaredField("mWeweAppData");
        appData.setAccessible(true);
        if (appData.get(null) != null) {
            ChatClient chatClient = ((WeweAppData) appData.get(null)).getChatClient();
            AbstractXMPPConnection connection = chatClient.getXmppConnection();
            if (connection != null) {
                chatClient.setXmppConnection(null);
                ReconnectionManager.getInstanceFor(connection).disableAutomaticReconnection();
                connection.disconnect();
            }
        }
    }

    /** Classes whose single instance the Application itself makes or registers in onCreate: kept. */
    private static final List<String> MADE_BY_APPLICATION = Arrays.asList("WeweApplication",
            "WeweActivityTracker", "CustomVolley", "UpdateUtils");

    /**
     * Robolectric gives each test a new Application but keeps the app's static singletons (account,
     * databases, chat client …) from the test before; a device starts a new process. Drops each
     * singleton that a first-commit class keeps of itself, so it is made again for this test.
     */
    private static void newProcess() throws Exception {
        endChat();
        Pattern singleton = Pattern.compile("private static (?:volatile )?(\\w+) (\\w+)\\s*(?:= null)?;");
        List<Path> sources;
        try (Stream<Path> files = Files.walk(Paths.get("src/main/java"))) {
            sources = files.filter(file -> file.toString().endsWith(".java")).collect(Collectors.toList());
        }
        for (Path source : sources) {
            String type = source.getFileName().toString().replace(".java", "");
            if (MADE_BY_APPLICATION.contains(type)) {
                continue;
            }
            Matcher field = singleton.matcher(new String(Files.readAllBytes(source), StandardCharsets.UTF_8));
            while (field.find()) {
                if (field.group(1).equals(type)) {
                    String name = Paths.get("src/main/java").relativize(source).toString()
                            .replace(".java", "").replace(File.separatorChar, '.');
                    try {
                        Field instance = Class.forName(name, false, AppTestSupport.class.getClassLoader()).getDeclaredField(field.group(2));
                        instance.setAccessible(true);
                        instance.set(null, null);
                    } catch (ReflectiveOperationException e) {
                        throw new IllegalStateException(e);
                    }
                }
            }
        }
    }

    /**
     * Another seed user (uid) on the chat server, connected through Smack as ChatLoginTask connects;
     * the messages it receives go to inbox. The caller disconnects it.
     */
    public static AbstractXMPPConnection chatAs(String uid, BlockingQueue<Message> inbox) throws Exception {
        String host = "203.0.113.10";
        XMPPTCPConnectionConfiguration config = XMPPTCPConnectionConfiguration.builder()
                .setUsernameAndPassword(uid + "@" + host, "im-" + uid)
                .setSecurityMode(ConnectionConfiguration.SecurityMode.required)
                .setXmppDomain(JidCreate.domainBareFrom(host))
                .setHost(host).setPort(7003).setResource("ISZ_mobile").build();
        AbstractXMPPConnection connection = new XMPPTCPConnection(config);
        SASLAuthentication.unBlacklistSASLMechanism("PLAIN");
        connection.addSyncStanzaListener(stanza -> inbox.add((Message) stanza), new StanzaTypeFilter(Message.class));
        connection.connect();
        connection.login();
        return connection;
    }

    /** The stand-ins' table of this name (groups, moments, tasks …) as they hold it now. */
    public static JsonArray table(StandIns standIns, String name) throws ReflectiveOperationException {
        java.lang.reflect.Method table = standIns.rest.getData().getClass().getDeclaredMethod("table", String.class);
        table.setAccessible(true);
        return (JsonArray) table.invoke(standIns.rest.getData(), name);
    }

    /**
     * The network drops: the JVM's SOCKS proxy points at a closed port, so nothing gets through to
     * the chat server, and the app's connection is gone. Gives the proxy port to put back.
     */
    public static String dropNetwork() throws Exception {
        String socksPort = System.getProperty("socksProxyPort");
        try (ServerSocket closed = new ServerSocket(0)) {
            System.setProperty("socksProxyPort", String.valueOf(closed.getLocalPort()));
        }
        WeweAppData.getWeweAppData().getChatClient().getXmppConnection().disconnect();
        pump(1000);
        return socksPort;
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
        return start(intent).get();
    }

    /** Builds and shows the screen that the intent names; its controller can close it. */
    public static ActivityController<? extends Activity> start(Intent intent) throws ClassNotFoundException {
        Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        return Robolectric.buildActivity(type, intent).setup();
    }

    /** As a camera app saves a picture: a media store entry, then the file at the path it names. */
    public static File picture(String folder, String name, String format) throws IOException {
        ContentValues values = new ContentValues();
        values.put(MediaStore.Images.Media.DISPLAY_NAME, name);
        values.put(MediaStore.Images.Media.RELATIVE_PATH, folder);
        values.put(MediaStore.Images.Media.MIME_TYPE, "image/" + format);
        ContentResolver resolver = RuntimeEnvironment.getApplication().getContentResolver();
        Uri uri = resolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
        try (Cursor cursor = resolver.query(uri, new String[]{MediaStore.Images.Media.DATA}, null, null, null)) {
            cursor.moveToFirst();
            File file = new File(cursor.getString(0));
            file.getParentFile().mkdirs();
            ImageIO.write(new BufferedImage(40, 30, BufferedImage.TYPE_INT_RGB), format, file);
            return file;
        }
    }

    /**
     * Starts the app at its launcher, Activity_Splash, with no saved account: the login screen sends
     * a first run to the welcome pages, whose last page's button leads back to it. Returns that login screen.
     */
    public static Activity loginScreen() throws Exception {
        Activity screen = Robolectric.buildActivity(com.nortalin.isz.view.Activity_Splash.class).setup().get();
        screen = show(nextStarted(screen));
        if (screen.isFinishing()) {
            screen = show(nextStarted(screen));
        }
        if (screen instanceof com.nortalin.isz.view.Activity_Welcome) {
            ((ViewPager) screen.findViewById(R.id.viewpager)).setCurrentItem(2);
            screen.findViewById(R.id.button_next).performClick();
            screen = show(nextStarted(screen));
        }
        return screen;
    }

    /** Logs in on the login screen and follows the app to the screen after it: Activity_Home. */
    public static Activity login(String mobile, String password) throws Exception {
        Activity login = loginScreen();
        ((EditText) login.findViewById(R.id.met_login_username)).setText(mobile);
        ((EditText) login.findViewById(R.id.met_login_psw)).setText(password);
        login.findViewById(R.id.btn_login_action).performClick();
        Activity screen = show(nextStarted(login));
        pump(2000);
        return screen;
    }

    public static Context context() {
        return RuntimeEnvironment.getApplication();
    }

    /** Shows the screen, lets it load and lays it out. */
    public static Activity open(Intent intent) throws Exception {
        Activity screen = show(intent);
        pump(1500);
        layOut(screen);
        return screen;
    }

    /** Lays the screen out at a phone's size, so lists make their rows. */
    public static void layOut(Activity activity) {
        layOut(activity.getWindow().getDecorView());
    }

    public static void layOut(View root) {
        root.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 480, 4000);
        bindNow(root);
    }

    /** A row bound in that layout shows its item now, not at the next frame (a reused row would show the one before). */
    private static void bindNow(View view) {
        ViewDataBinding binding = DataBindingUtil.getBinding(view);
        if (binding != null) {
            binding.executePendingBindings();
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                bindNow(((ViewGroup) view).getChildAt(i));
            }
        }
    }

    /** Every text that the view and those inside it show, one a line. */
    public static String texts(View view) {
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

    public static String screenTexts(Activity screen) {
        layOut(screen);
        return texts(screen.getWindow().getDecorView());
    }

    /** The first shown view under root whose text is text, or null. */
    public static TextView withText(View root, String text) {
        return withText(root, text, true);
    }

    /** The first view under root whose text is text, shown or not (as a closed drawer's), or null. */
    public static TextView anyWithText(View root, String text) {
        return withText(root, text, false);
    }

    private static TextView withText(View root, String text, boolean shownOnly) {
        if (root instanceof TextView && (!shownOnly || !(root instanceof EditText) && root.isShown()) && text.contentEquals(((TextView) root).getText())) {
            return (TextView) root;
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                TextView found = withText(((ViewGroup) root).getChildAt(i), text, shownOnly);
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

    /** The lists on the screen, in the order they stand. */
    public static List<RecyclerView> lists(View view) {
        return views(view, RecyclerView.class);
    }

    /** The views of that type in view and inside it, in the order they stand. */
    public static <T extends View> List<T> views(View view, Class<T> type) {
        List<T> found = new ArrayList<>();
        if (type.isInstance(view)) {
            found.add(type.cast(view));
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                found.addAll(views(((ViewGroup) view).getChildAt(i), type));
            }
        }
        return found;
    }

    /** Taps the first view that listens for taps in the list's row that shows the text; false when no row shows it. */
    public static boolean tapRow(RecyclerView list, String text) {
        for (int i = 0; i < list.getChildCount(); i++) {
            if (texts(list.getChildAt(i)).contains(text)) {
                return tapFirst(list.getChildAt(i));
            }
        }
        return false;
    }

    /** Taps the first view inside that takes taps, as a finger on it would; false when none does. */
    public static boolean tapFirst(View view) {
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
}
