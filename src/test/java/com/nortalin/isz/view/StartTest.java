/*
 * Drives the app's start-up through Robolectric activities: the splash hands over to login or
 * home, a first launch passes through the welcome pages, and home must show its five tabs and the
 * logged-in name. Each test starts the StandIns through AppTestSupport before it and stops them
 * after. Screens are chained by taking the intent an activity started and showing it with
 * AppTestSupport.show. Several tests finish home and build a new splash to check what the saved
 * account does on the next launch: auto-login, an offline start, logout and a login from a second
 * client.
 */
package com.nortalin.isz.view;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.media.MediaPlayer;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.afollestad.materialdialogs.MaterialDialog;
import com.nortalin.isz.AppTestSupport;
import com.nortalin.isz.R;
import com.nortalin.isz.view.application.Fragment_Application;
import com.nortalin.isz.view.communication.Fragment_Communication;
import com.nortalin.isz.view.communication.Fragment_Contacts;
import com.nortalin.isz.view.home.Activity_Home;
import com.nortalin.isz.view.me.Fragment_Me;
import com.nortalin.isz.view.news.Fragment_New;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.net.ServerSocket;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import pj.mobile.app.weim.WeweAppData;
import pj.mobile.app.weim.chat.ChatClient;
import pj.mobile.app.weim.chat.ChatService;
import pj.mobile.app.weim.tools.UserAccountSPUtils;
import standin.StandIns;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The start path from Activity_Splash against the stand-ins: welcome pages and login on the first
 * run, the five home tabs, the saved account's auto-login, logout and the conflict of a second login.
 */
@RunWith(RobolectricTestRunner.class)
public class StartTest {
    /**
     * The instance returned by AppTestSupport.startStandIns, kept so that tearDown passes the same
     * one back to stopStandIns.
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

    /** Splash with no saved account → login, which on the first run sends to the welcome pages; their last page's button → login. */
    private static Activity loginScreen() throws Exception {
        // The first Activity_Login started by the splash must already be finishing, having started
        // the welcome screen. These asserts fix that order, so a change to the first-run path
        // shows up here.
        Activity splash = Robolectric.buildActivity(Activity_Splash.class).setup().get();
        Activity firstLogin = AppTestSupport.show(AppTestSupport.nextStarted(splash));
        assertTrue(firstLogin instanceof Activity_Login);
        assertTrue(firstLogin.isFinishing());
        Activity welcome = AppTestSupport.show(AppTestSupport.nextStarted(firstLogin));
        assertTrue(welcome instanceof Activity_Welcome);
        ViewPager pages = welcome.findViewById(R.id.viewpager);
        // There are three welcome pages. The next button is checked for visibility only after
        // moving to index 2, the last page.
        assertEquals(3, pages.getAdapter().getCount());
        pages.setCurrentItem(2);
        assertEquals(View.VISIBLE, welcome.findViewById(R.id.button_next).getVisibility());
        welcome.findViewById(R.id.button_next).performClick();
        // The activity that the welcome screen's button starts is the login screen the tests go on
        // to use.
        return AppTestSupport.show(AppTestSupport.nextStarted(welcome));
    }

    @Test
    public void firstRunShowsWelcomePagesThenLoginWhichRefusesAnEmptyFieldAndAWrongPassword() throws Exception {
        Activity login = loginScreen();
        assertTrue(login instanceof Activity_Login);
        assertFalse(login.isFinishing());

        EditText mobile = login.findViewById(R.id.met_login_username);
        EditText password = login.findViewById(R.id.met_login_psw);
        mobile.setText(AppTestSupport.MOBILE);
        // With a mobile number filled in and the password left empty, the click must set an error
        // on the password field.
        login.findViewById(R.id.btn_login_action).performClick();
        assertEquals("密码不能为空！", String.valueOf(password.getError()));

        password.setText("wrong");
        login.findViewById(R.id.btn_login_action).performClick();
        // The wrong-password answer arrives asynchronously, so the loop pumps in 100 ms steps, up
        // to 100 times (about 10 s), until any toast appears. The toast's text then names the
        // failure, and no screen may have been started.
        for (int i = 0; i < 100 && ShadowToast.getTextOfLatestToast() == null; i++) {
            AppTestSupport.pump(100);
        }
        assertEquals("用户名或密码错误", ShadowToast.getTextOfLatestToast());
        assertNull(AppTestSupport.nextStarted(login));
    }

    @Test
    public void loginShowsTheFiveTabsAndTheSavedAccountLogsInFromTheSplash() throws Exception {
        Activity home = AppTestSupport.login(AppTestSupport.MOBILE, AppTestSupport.PASSWORD);
        assertHome(home);
        // the chat service's reminder sound is prepared from the asset line.mp3
        Field player = ChatService.class.getDeclaredField("mPlayer");
        player.setAccessible(true);
        assertEquals(ShadowMediaPlayer.State.PREPARED, shadowOf((MediaPlayer) player.get(ChatService.getInstance())).getState());

        // the app closed, its chat service ended; opened again it logs in with the saved account
        ChatService.stopChatService(home);
        home.finish();
        AppTestSupport.pump(500);
        Activity splash = Robolectric.buildActivity(Activity_Splash.class).setup().get();
        Intent next = AppTestSupport.nextStarted(splash);
        assertEquals(Activity_Home.class.getName(), next.getComponent().getClassName());
        // LoginCompleteKey true tells Activity_Home that login already finished at the splash. The
        // offline test below expects false in the same place.
        assertTrue(next.getBooleanExtra(Activity_Home.LoginCompleteKey, false));
        assertHome(AppTestSupport.show(next));
    }

    /** Sets each of the device's networks connected or not, as the system reports them. */
    private static void network(boolean connected) {
        // Sets the shadow connection status of every NetworkInfo the ConnectivityManager lists, so
        // any code that checks a network sees the same state.
        ConnectivityManager manager = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        for (NetworkInfo info : manager.getAllNetworkInfo()) {
            shadowOf(info).setConnectionStatus(connected ? NetworkInfo.State.CONNECTED : NetworkInfo.State.DISCONNECTED);
        }
    }

    @Test
    public void anOfflineStartLogsInWhenTheNetworkReturnsAndWaitsBeforeTryingAgain() throws Exception {
        Activity first = AppTestSupport.login(AppTestSupport.MOBILE, AppTestSupport.PASSWORD);
        ChatService.stopChatService(first);
        first.finish();
        AppTestSupport.pump(500);
        // With every network down, the splash still goes to home, but with LoginCompleteKey false,
        // which leaves the login for later.
        network(false);
        Activity splash = Robolectric.buildActivity(Activity_Splash.class).setup().get();
        Intent next = AppTestSupport.nextStarted(splash);
        assertFalse(next.getBooleanExtra(Activity_Home.LoginCompleteKey, true));
        Activity home = AppTestSupport.show(next);
        AppTestSupport.pump(500);

        // the network returns, but the business server can't be reached: one try, then a wait
        String httpPort = System.getProperty("http.proxyPort");
        try (ServerSocket closed = new ServerSocket(0)) {
            System.setProperty("http.proxyPort", String.valueOf(closed.getLocalPort()));
        }
        ShadowLog.clear();
        ChatClient chatClient = WeweAppData.getWeweAppData().getChatClient();
        // The access token before reconnecting. A non-null token that differs from this one later
        // shows that a fresh login succeeded.
        String token = chatClient.getAccessToken();
        network(true);
        // The retry is triggered by this connectivity broadcast; changing the shadow state alone
        // sends no intent.
        home.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        AppTestSupport.pump(3000);
        // Counts the WEIM log lines reporting a failed business-server login within 3000 ms.
        // Exactly one shows that the client tried once and then waited instead of retrying at
        // once.
        int failures = 0;
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("WEIM")) {
            failures += item.msg.contains("业务服务器登录失败") ? 1 : 0;
        }
        assertEquals(1, failures);

        // the server is back: the next try logs in
        System.setProperty("http.proxyPort", httpPort);
        // With the proxy port restored, 4000 ms of pumping gives the waiting retry time to run and
        // obtain a new token.
        AppTestSupport.pump(4000);
        assertNotNull(chatClient.getAccessToken());
        assertNotEquals(token, chatClient.getAccessToken());
    }

    /**
     * Checks home in three ways: the bottom bar's non-blank texts in exact order, the five tab
     * fragment classes present in any order in the fragment manager, and the name shown on the me
     * tab.
     */
    private static void assertHome(Activity home) throws Exception {
        assertTrue(home instanceof Activity_Home);
        AppTestSupport.pump(500);
        List<String> titles = new ArrayList<>();
        for (String title : texts(home.findViewById(R.id.bottom_navigation_bar), new ArrayList<>())) {
            // Blank texts are skipped, so only titles take part in the ordered comparison.
            if (!title.trim().isEmpty()) {
                titles.add(title);
            }
        }
        assertEquals(Arrays.asList("资讯", "应用", "沟通", "通讯录", "我"), titles);
        List<Class<?>> tabs = new ArrayList<>();
        for (Fragment fragment : ((AppCompatActivity) home).getSupportFragmentManager().getFragments()) {
            tabs.add(fragment.getClass());
        }
        assertTrue(tabs.containsAll(Arrays.asList(Fragment_New.class, Fragment_Application.class,
                Fragment_Communication.class, Fragment_Contacts.class, Fragment_Me.class)));
        assertEquals("张伟", ((TextView) home.findViewById(R.id.tv_fragment_me_name)).getText().toString());
    }

    /**
     * Walks the views depth-first and adds each TextView's text, in child order, to the given
     * list. A TextView's text is added and the walk stops there; views that are neither a TextView
     * nor a ViewGroup add nothing.
     */
    private static List<String> texts(View view, List<String> into) {
        if (view instanceof TextView) {
            into.add(String.valueOf(((TextView) view).getText()));
        } else if (view instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) view).getChildCount(); i++) {
                texts(((android.view.ViewGroup) view).getChildAt(i), into);
            }
        }
        return into;
    }

    @Test
    public void logoutGoesToLoginAndTheSplashNoLongerLogsIn() throws Exception {
        Activity home = AppTestSupport.login(AppTestSupport.MOBILE, AppTestSupport.PASSWORD);
        // Logout asks for confirmation in a snackbar. Its action view is looked up from the decor
        // view after 500 ms of pumping.
        home.findViewById(R.id.btn_login_out).performClick();
        AppTestSupport.pump(500);
        View confirm = home.getWindow().getDecorView().findViewById(R.id.snackbar_action);
        assertEquals("确定", ((TextView) confirm).getText().toString());
        confirm.performClick();
        Intent next = AppTestSupport.nextStarted(home);
        assertEquals(Activity_Login.class.getName(), next.getComponent().getClassName());
        assertEquals("注销成功！", ShadowToast.getTextOfLatestToast());
        // The saved account stays with auto-login turned off, which is why the later splash goes
        // to login.
        assertFalse(UserAccountSPUtils.getInstance(home).getLastLoginUserAccount().isAutoLogin());
        AppTestSupport.pump(1000);

        Activity splash = Robolectric.buildActivity(Activity_Splash.class).setup().get();
        assertEquals(Activity_Login.class.getName(), AppTestSupport.nextStarted(splash).getComponent().getClassName());
    }

    @Test
    public void aSecondLoginElsewhereSendsTheFirstToLogin() throws Exception {
        Activity home = AppTestSupport.login(AppTestSupport.MOBILE, AppTestSupport.PASSWORD);
        // the same user on another device
        ChatClient elsewhere = new ChatClient();
        elsewhere.init(home);
        elsewhere.setUserFolder(home.getCacheDir() + "/Elsewhere/");
        elsewhere.setUser("u1001", "im-u1001");
        elsewhere.getChatUser().initAfterLogin(home);
        elsewhere.login();

        // The conflict intent must carry onConflict. Its class is set from the activity the
        // package manager resolves for it, so that show can launch it.
        Intent next = AppTestSupport.nextStarted(home);
        assertTrue(next.hasExtra("onConflict"));
        next.setClassName(RuntimeEnvironment.getApplication(),
                home.getPackageManager().resolveActivity(next, 0).activityInfo.name);
        Activity login = AppTestSupport.show(next);
        assertTrue(login instanceof Activity_Login);
        // The conflict message is read from the content of the latest dialog, shown on the login
        // screen.
        MaterialDialog dialog = (MaterialDialog) ShadowDialog.getLatestDialog();
        assertEquals("帐号在其他设备上登录！", dialog.getContentView().getText().toString());

        // the next start stops at login
        Activity splash = Robolectric.buildActivity(Activity_Splash.class).setup().get();
        assertEquals(Activity_Login.class.getName(), AppTestSupport.nextStarted(splash).getComponent().getClassName());
    }
}
