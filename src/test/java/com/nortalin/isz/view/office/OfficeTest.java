package com.nortalin.isz.view.office;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.widget.EditText;
import com.nortalin.isz.view.Activity_Splash;
import com.nortalin.isz.view.home.Activity_Home;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import pj.mobile.app.weim.chat.ChatService;
import android.widget.TextView;

import com.nortalin.isz.AppTestSupport;
import com.nortalin.isz.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import pj.mobile.app.weim.greendao.helper.OfficeRemindHelper;
import standin.StandIns;

@RunWith(RobolectricTestRunner.class)
public class OfficeTest {
    private StandIns standIns;
    private Activity home;

    @Before
    public void setUp() throws Exception {
        org.robolectric.shadows.ShadowLog.stream = System.out;
        standIns = AppTestSupport.startStandIns();
        home = login();
    }

    /**
     * From the splash screen through the login screen to home: the chat service the login starts
     * is run here, as Robolectric records a started service without running it.
     */
    private static Activity login() throws Exception {
        Activity splash = Robolectric.buildActivity(Activity_Splash.class).setup().get();
        Activity login = AppTestSupport.show(AppTestSupport.nextStarted(splash));
        ((EditText) login.findViewById(R.id.met_login_username)).setText(AppTestSupport.MOBILE);
        ((EditText) login.findViewById(R.id.met_login_psw)).setText(AppTestSupport.PASSWORD);
        login.findViewById(R.id.btn_login_action).performClick();
        Intent service = null;
        for (int i = 0; i < 200 && service == null; i++) {
            AppTestSupport.pump(50);
            service = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        }
        Robolectric.buildService(ChatService.class, service).create().startCommand(0, 1);
        Intent next = AppTestSupport.nextStarted(login);
        while (!next.getComponent().getClassName().equals(Activity_Home.class.getName())) {
            next = AppTestSupport.nextStarted(login);
        }
        Activity home = AppTestSupport.show(next);
        AppTestSupport.pump(1000);
        return home;
    }

    @After
    public void tearDown() throws Exception {
        standIns.stop();
    }

    @Test
    public void pushedReminderPopsUpAndIsStored() throws Exception {
        System.out.println("HOME " + home);
        long time = System.currentTimeMillis() + 3600_000L;
        standIns.xmpp.pushReminder("u1002", "u1001", "remind", "t2", "提交月度报表", time);
        AppTestSupport.pump(3000);
        System.out.println("ACCOUNT " + pj.mobile.app.weim.tools.UserAccountSPUtils.getInstance(home).getLastLoginUserAccount().getUserId() + " db " + pj.mobile.app.weim.greendao.GreenDaoUtils.getInstance().getChatDatabaseName());
        System.out.println("STORED " + OfficeRemindHelper.getInstance().findRemindEvent("t2"));
        Dialog dialog = ShadowDialog.getLatestDialog();
        System.out.println("DIALOG " + dialog + " " + dialog.isShowing());
        System.out.println("ALARM " + org.robolectric.Shadows.shadowOf((android.app.AlarmManager) home.getSystemService(android.content.Context.ALARM_SERVICE)).getNextScheduledAlarm());
    }
}
