/*
 * Drives the Me tab of a logged-in home screen through password change, about and feedback, avatar
 * clipping and upload, settings, theme, share and logout. setUp switches the bottom bar to that
 * tab. Each test then clicks a view and follows the started intent into a shown activity through
 * open. Results are checked in the UI (toasts, field errors, list texts) and also outside it: by a
 * fresh login request, the local directory row, the stored file and the session check.
 * Asynchronous work is waited for by pumping, in polling loops wherever the finish time varies.
 */
package com.nortalin.isz.view.me;

import android.app.Activity;
import android.app.Instrumentation;
import android.content.Intent;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SwitchCompat;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.ashokvarma.bottomnavigation.BottomNavigationBar;
import com.nortalin.isz.AppTestSupport;
import com.nortalin.isz.R;
import com.nortalin.isz.view.Activity_Login;
import com.nortalin.isz.view.communication.Activity_ClipHeader;
import com.nortalin.isz.view.communication.Activity_Personal_Information;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.lang.reflect.Method;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.Scanner;

import pj.mobile.app.weim.WeweAppData;
import pj.mobile.app.weim.greendao.helper.EnterpriseDirectoryDaoHelper;
import pj.mobile.app.weim.greendao.helper.SettingDaoHelper;
import pj.mobile.app.weim.tools.Md5Utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** The Me tab's jobs after logging in against the stand-ins. */
@RunWith(RobolectricTestRunner.class)
public class MeTest extends AppTestSupport.LoggedIn {

    /**
     * Index 4 is the fifth tab of the bottom bar; the tests below click views of that tab on home.
     */
    @Before
    public void setUp() throws Exception {
        ((BottomNavigationBar) home.findViewById(R.id.bottom_navigation_bar)).selectTab(4);
    }

    /** Clicks a view of the Me tab and shows the screen it starts. */
    private Activity open(Activity from, int id) throws Exception {
        // The click has to start an activity, which is then created and shown from its intent.
        from.findViewById(id).performClick();
        return AppTestSupport.show(AppTestSupport.nextStarted(from));
    }

    /**
     * Polls up to 100 times at 100 ms each, about 10 s, and returns whatever toast is latest. On a
     * timeout the assertion therefore reports the text that was actually shown.
     */
    private static String latestToast(String expected) throws InterruptedException {
        for (int i = 0; i < 100 && !expected.equals(ShadowToast.getTextOfLatestToast()); i++) {
            AppTestSupport.pump(100);
        }
        return ShadowToast.getTextOfLatestToast();
    }

    /**
     * Collects depth first the text of every TextView, including its subclasses such as EditText
     * and Button, so a list's visible content can be searched as strings.
     */
    private static List<String> texts(View view, List<String> into) {
        if (view instanceof TextView) {
            into.add(String.valueOf(((TextView) view).getText()));
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                texts(((ViewGroup) view).getChildAt(i), into);
            }
        }
        return into;
    }

    /** What the login endpoint answers for a password. */
    private static String serverLogin(String password) throws Exception {
        // The password is sent as its lowercase MD5 hex, the same form in which the app logs in.
        URL url = new URL("http://203.0.113.10:7001/isz/open/login?mobile=" + AppTestSupport.MOBILE
                + "&password=" + Md5Utils.GetMD5Code(password).toLowerCase() + "&organization=01&appkey=");
        try (InputStream in = url.openStream(); Scanner scanner = new Scanner(in, "UTF-8")) {
            // The delimiter "\A" matches only at the start of input, so next() returns the whole
            // response body.
            return scanner.useDelimiter("\\A").next();
        }
    }

    @Test
    public void passwordChangeChecksTheOldPasswordOnTheServer() throws Exception {
        Activity reset = open(home, R.id.rl_action_botton_reset);
        assertTrue(reset instanceof Activity_Password_Reset);
        View save = reset.findViewById(R.id.iv_actionbar_inchat);
        // old, new and again
        EditText[] fields = AppTestSupport.views(reset.getWindow().getDecorView(), EditText.class).toArray(new EditText[0]);
        // With every field empty, the first check fails and its error is shown on the old password
        // field.
        save.performClick();
        assertEquals("请填写原密码", String.valueOf(fields[0].getError()));

        fields[0].setText("not-it");
        fields[1].setText("654321");
        fields[2].setText("654321");
        // Pumping lets queued UI work run before the save click reads the fields.
        AppTestSupport.pump(200);
        save.performClick();
        // The new passwords match, so this failure comes from the server rejecting the wrong old
        // password.
        assertEquals("密码修改失败", latestToast("密码修改失败"));

        fields[0].setText(AppTestSupport.PASSWORD);
        AppTestSupport.pump(200);
        save.performClick();
        assertEquals("密码修改成功", latestToast("密码修改成功"));
        assertTrue(reset.isFinishing());
        // "code":0 in the login answer marks success: the new password now works and the old one
        // is refused.
        assertTrue(serverLogin("654321").contains("\"code\":0"));
        assertFalse(serverLogin(AppTestSupport.PASSWORD).contains("\"code\":0"));
    }

    @Test
    public void feedbackFromAboutShowsRepliesAndSendsANewOne() throws Exception {
        Activity about = open(home, R.id.rl_action_botton_about);
        // The version shown on the about screen must match the versionName of the installed
        // package.
        assertEquals(home.getPackageManager().getPackageInfo(home.getPackageName(), 0).versionName,
                ((TextView) about.findViewById(R.id.tv_about_version)).getText().toString());
        Activity feedback = open(about, R.id.rl_about_feedback);
        // Gives the feedback list time to load its earlier entries and their replies.
        AppTestSupport.pump(1000);
        RecyclerView list = feedback.findViewById(R.id.recycler_view);
        List<String> shown = texts(list, new ArrayList<>());
        // Passing the collected texts as the message shows what was listed if the check fails.
        assertTrue(shown.toString(), shown.contains("希望增加夜间模式") && shown.contains("已列入下个版本计划"));

        feedback.findViewById(R.id.button).performClick();
        // The empty-content check runs without a server call, so the toast is there at once.
        assertEquals("请输入建议内容", ShadowToast.getTextOfLatestToast());

        // The suggestion is typed into the first text field of the feedback window.
        AppTestSupport.views(feedback.getWindow().getDecorView(), EditText.class).get(0).setText("通讯录希望能按部门筛选");
        AppTestSupport.pump(200);
        feedback.findViewById(R.id.button).performClick();
        assertEquals("感谢您的意见和建议", latestToast("感谢您的意见和建议"));
        // After sending, the list reloads and shows the new suggestion among the entries.
        AppTestSupport.pump(1000);
        assertTrue(texts(list, new ArrayList<>()).contains("通讯录希望能按部门筛选"));
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE) // the clipped picture is shown through ImageDecoder
    public void avatarIsClippedUploadedAndKeptForMe() throws Exception {
        Activity information = open(home, R.id.rl_header);
        assertTrue(information instanceof Activity_Personal_Information);
        // Clicking the avatar opens a dialog for choosing where the picture comes from.
        information.findViewById(R.id.iv_avatar).performClick();
        // a device with its storage mounted and the permission granted
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        Shadows.shadowOf(information.getApplication()).grantPermissions("android.permission.READ_EXTERNAL_STORAGE");
        // Choosing the gallery option starts a pick intent, which is captured so that the result
        // can be routed to it.
        ShadowDialog.getLatestDialog().findViewById(R.id.rl_header_pop_choose).performClick();
        Intent pick = AppTestSupport.nextStarted(information);

        // the gallery answers with a picture
        File picture = new File(information.getCacheDir(), "picked.png");
        try (FileOutputStream out = new FileOutputStream(picture)) {
            // A 400×300 PNG is written as the picked picture.
            Bitmap.createBitmap(400, 300, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        Shadows.shadowOf(information).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture)));
        // The picked picture starts the clipping screen.
        Intent clipIntent = AppTestSupport.nextStarted(information);
        Activity clip = AppTestSupport.show(clipIntent);
        assertTrue(clip instanceof Activity_ClipHeader);
        clip.findViewById(R.id.btn_clip_ok).performClick();
        // Waits up to about 10 s for the clip screen to finish, which it does once the upload is
        // done.
        for (int i = 0; i < 100 && !clip.isFinishing(); i++) {
            AppTestSupport.pump(100);
        }
        Intent result = Shadows.shadowOf(clip).getResultIntent();
        String avatarId = result.getStringExtra("AvatarId");
        // The clip result is handed back against the clip intent, just as the system returns it to
        // the screen that asked.
        Shadows.shadowOf(information).receiveResult(clipIntent, Activity.RESULT_OK, result);

        // The seed user's directory entry now holds the uploaded avatar id.
        assertEquals(avatarId, EnterpriseDirectoryDaoHelper.getInstance().findById("u1001").getAvatarid());
        try (InputStream stored = new URL("http://203.0.113.10:7005/" + avatarId).openStream()) {
            // 0xFF 0xD8 is the JPEG start-of-image marker, so the clipped picture is stored as
            // JPEG although a PNG was picked.
            assertEquals(0xFF, stored.read());
            assertEquals(0xD8, stored.read());
        }
    }

    @Test
    public void settingsThemeAndShare() throws Exception {
        Activity settings = open(home, R.id.rl_action_botton_set);
        // Reading the current setting first lets the test pass whatever the starting value is.
        boolean voice = SettingDaoHelper.getInstance().isVoiceRemind();
        ((SwitchCompat) settings.findViewById(R.id.cb_msg_voice)).performClick();
        assertEquals(!voice, SettingDaoHelper.getInstance().isVoiceRemind());

        Activity themes = open(home, R.id.tv_action_botton_change);
        themes.findViewById(R.id.theme_2).performClick();
        // A screen opened after the theme change is created with the new theme, so its resolved
        // colours show the choice.
        Activity themed = open(home, R.id.rl_action_botton_about);
        TypedValue colour = new TypedValue();
        themed.getTheme().resolveAttribute(R.attr.colorPrimary, colour, true);
        TypedArray expected = themed.obtainStyledAttributes(R.style.AppTheme_2, new int[]{R.attr.colorPrimary});
        // colorPrimary resolved from the new screen must equal that of AppTheme_2.
        assertEquals(expected.getColor(0, 0), colour.data);
        // A TypedArray must be recycled after use.
        expected.recycle();

        home.findViewById(R.id.rl_action_botton_share).performClick();
        // Gives the share dialog time to appear before its option is clicked.
        AppTestSupport.pump(300);
        ShadowDialog.getLatestDialog().findViewById(R.id.share_we_friend).performClick();
        assertEquals("分享成功", latestToast("分享成功"));
        // After sharing, the dialog is dismissed.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void logoutEndsTheSessionOnTheServerOnceTheHomeScreenIsGone() throws Exception {
        String token = WeweAppData.getWeweAppData().getChatClient().getAccessToken();
        // isSession is private, so it is reached by reflection and called with the token, user id
        // and organization code.
        Method isSession = standIns.rest.getData().getClass().getDeclaredMethod("isSession", String.class, String.class, String.class);
        isSession.setAccessible(true);
        // The session must exist before logout, or the final check would prove nothing.
        assertTrue((Boolean) isSession.invoke(standIns.rest.getData(), token, "u1001", "01"));

        home.findViewById(R.id.btn_login_out).performClick();
        AppTestSupport.pump(300);
        // Logout asks for confirmation in a dialog first.
        AppTestSupport.tap(home, "确定");
        assertEquals(Activity_Login.class.getName(), AppTestSupport.nextStarted(home).getComponent().getClassName());
        // the finished home screen goes before the chat server has answered the logout
        new Instrumentation().callActivityOnDestroy(home);
        // Polls up to 50 times at 100 ms each until the server no longer holds the session.
        for (int i = 0; i < 50 && (Boolean) isSession.invoke(standIns.rest.getData(), token, "u1001", "01"); i++) {
            AppTestSupport.pump(100);
        }
        assertFalse((Boolean) isSession.invoke(standIns.rest.getData(), token, "u1001", "01"));
    }
}
