/*
 * Drives the office reminders and notices against a StandIns instance after one login made in
 * setUp, with overlay drawing allowed first so the app's overlay check passes for its pop-ups. A
 * single test runs five private steps in a fixed order, and each later step depends on what
 * earlier ones left: the list step marks t1 read, the push step stores t2 locally, and the last
 * step adds a task t9 to the tasks table. Server records are read and changed through the tasks
 * table, found by id with task, and dialog texts are read with text.
 */
package com.nortalin.isz.view.office;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.Manifest;
import android.app.Activity;
import android.app.AlarmManager;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.nortalin.isz.AppTestSupport;
import com.nortalin.isz.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.shadows.ShadowToast;

import pj.mobile.app.weim.greendao.helper.EnterpriseDirectoryDaoHelper;
import pj.mobile.app.weim.greendao.helper.OfficeRemindHelper;
import standin.StandIns;

/**
 * Office reminders and notices, from the splash screen on: pushed ones pop up and are kept, a
 * reminder's alarm fires, the list with read marks and details, a new reminder for chosen
 * contacts, history and search, against the stand-ins.
 */
@RunWith(RobolectricTestRunner.class)
public class OfficeTest {
    private StandIns standIns;
    /**
     * The activity returned by login; every step starts its screens from it.
     */
    private Activity home;

    @Before
    public void setUp() throws Exception {
        standIns = AppTestSupport.startStandIns();
        ShadowSettings.setCanDrawOverlays(true);
        home = AppTestSupport.login(AppTestSupport.MOBILE, AppTestSupport.PASSWORD);
    }

    @After
    public void tearDown() throws Exception {
        AppTestSupport.stopStandIns(standIns);
    }

    /**
     * String.valueOf turns a null text into the string "null" instead of throwing.
     */
    private static String text(Dialog dialog, int id) {
        return String.valueOf(((TextView) dialog.findViewById(id)).getText());
    }

    /**
     * A linear scan of the tasks table by id; returns null when no record has that id.
     */
    private JsonObject task(String id) throws Exception {
        for (JsonElement task : AppTestSupport.table(standIns, "tasks")) {
            if (task.getAsJsonObject().get("id").getAsString().equals(id)) {
                return task.getAsJsonObject();
            }
        }
        return null;
    }

    /**
     * The jobs in turn after one login: the app keeps its clients and stores in static fields, so
     * a second login in the same run starts from the first one's state.
     */
    @Test
    public void officeJobs() throws Exception {
        // The order is required: the counts asserted in the list and history steps hold only
        // before later steps add or change tasks.
        searchFromHomeAndHistory();
        officeListMarksReadAndOpensAReminder();
        pushedReminderAndNoticePopUpAndTheReminderAlarmFires();
        newReminderForChosenContactsIsSavedPushedAndEdited();
        reminderWhoseContactIsNotInTheDirectory();
    }

    /** Adds the office tab to the home screen and lays out its list. */
    private RecyclerView officeList() throws Exception {
        // Each call adds a new Office fragment over the home content, so the list reflects the
        // tasks table as it is at that moment.
        Fragment_Office office = Fragment_Office.newInstance();
        ((FragmentActivity) home).getSupportFragmentManager().beginTransaction().add(android.R.id.content, office).commitNow();
        AppTestSupport.pump(2000);
        RecyclerView list = office.getView().findViewById(R.id.recycler_view);
        // Measuring and laying out at a fixed 1080 by 1920 makes the RecyclerView create its rows;
        // rows past that height would not exist.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        return list;
    }

    /** A reminder naming a contact the directory lacks: its row lists it, and its buttons do nothing. */
    private void reminderWhoseContactIsNotInTheDirectory() throws Exception {
        // Round-tripping t2 through Gson yields a separate object, so the changes below do not
        // touch the t2 record.
        JsonObject gone = new Gson().fromJson(task("t2").toString(), JsonObject.class);
        gone.addProperty("id", "t9");
        // The row-0 assertion below relies on this update_time putting the copy first in the list.
        gone.addProperty("update_time", 4102444800000L);
        gone.getAsJsonObject("remind").addProperty("remind_content", "核对台账");
        gone.getAsJsonObject("remind").addProperty("remind_contact", "u9999");
        // Added before officeList is called so the list's load includes the new record.
        AppTestSupport.table(standIns, "tasks").add(gone);
        RecyclerView list = officeList();
        View row = list.getChildAt(0);
        assertEquals("核对台账", ((TextView) row.findViewById(R.id.tv_remind_content)).getText().toString());
        // The empty loop drains every activity start queued so far, so the final assertNull sees
        // only what the three button clicks start.
        while (Shadows.shadowOf(home).getNextStartedActivity() != null) {
        }
        row.findViewById(R.id.btn_phone).performClick();
        row.findViewById(R.id.btn_sms).performClick();
        row.findViewById(R.id.btn_chat).performClick();
        assertNull(Shadows.shadowOf(home).getNextStartedActivity());
    }

    private void pushedReminderAndNoticePopUpAndTheReminderAlarmFires() throws Exception {
        // One hour ahead, so the alarm lies in the future; the exact value is checked against the
        // scheduled trigger time below.
        long time = System.currentTimeMillis() + 3600_000L;
        standIns.xmpp.pushReminder("u1002", "u1001", "remind", "t2", "提交月度报表", time);
        AppTestSupport.pump(3000);
        // A pushed reminder is kept in the local store under its task id.
        assertNotNull(OfficeRemindHelper.getInstance().findRemindEvent("t2"));
        Dialog received = ShadowDialog.getLatestDialog();
        assertTrue(received.isShowing());
        assertTrue(text(received, R.id.remind_desc).endsWith("提交月度报表"));
        // The auto-remind switch is visible on the received pop-up and gone on the one the alarm
        // raises, which is how the two dialogs are told apart.
        assertEquals(View.VISIBLE, received.findViewById(R.id.switch_auto_remind).getVisibility());
        // its contact card texts the sender's number
        Shadows.shadowOf(home.getApplication()).grantPermissions(Manifest.permission.SEND_SMS);
        received.findViewById(R.id.btn_sms).performClick();
        assertEquals("smsto:13800000002", AppTestSupport.nextStarted(home).getDataString());

        ShadowAlarmManager alarms = Shadows.shadowOf((AlarmManager) home.getSystemService(Context.ALARM_SERVICE));
        // send() fires the alarm's PendingIntent at once, as if the trigger time had come.
        ShadowAlarmManager.ScheduledAlarm alarm = alarms.getNextScheduledAlarm();
        assertEquals(time, alarm.getTriggerAtMs());
        alarm.operation.send();
        AppTestSupport.pump(3000);
        Dialog fired = ShadowDialog.getLatestDialog();
        // A second, different dialog must be showing, not the received one left open.
        assertTrue(fired != received && fired.isShowing());
        assertEquals(View.GONE, fired.findViewById(R.id.switch_auto_remind).getVisibility());
        assertEquals("提交月度报表", text(fired, R.id.remind_desc));
        // and calls it
        Shadows.shadowOf(home.getApplication()).grantPermissions(Manifest.permission.CALL_PHONE);
        fired.findViewById(R.id.btn_phone).performClick();
        assertEquals("tel:13800000002", AppTestSupport.nextStarted(home).getDataString());

        // A notice is pushed with time 0, and no alarm is checked for it.
        standIns.xmpp.pushReminder("u1002", "u1001", "notice", "t1", "消防演练通知", 0);
        AppTestSupport.pump(3000);
        Dialog notice = ShadowDialog.getLatestDialog();
        assertEquals("消防演练通知", text(notice, R.id.title));
        // A notice is shown, not kept.
        assertNull(OfficeRemindHelper.getInstance().findRemindEvent("t1"));
        notice.findViewById(R.id.btn_detail).performClick();
        Activity inform = AppTestSupport.show(AppTestSupport.nextStarted(home));
        AppTestSupport.pump(2000);
        assertEquals("消防演练通知", ((TextView) inform.findViewById(R.id.tv_inform_title)).getText().toString());
        assertEquals("本周五下午三点进行消防演练。", ((TextView) inform.findViewById(R.id.tv_inform_content)).getText().toString());
        RecyclerView attachments = inform.findViewById(R.id.recycler_view);
        // The notice detail lists exactly one attachment.
        assertEquals(1, attachments.getAdapter().getItemCount());
    }

    private void officeListMarksReadAndOpensAReminder() throws Exception {
        RecyclerView list = officeList();
        // Two rows, t2 and t1, as left by the search step, which changes no task.
        assertEquals(2, list.getAdapter().getItemCount());
        // newest first: the reminder t2, then the notice t1, both unread
        assertEquals("未读", ((TextView) list.getChildAt(1).findViewById(R.id.tv_inform_read)).getText().toString());

        // the left swipe menu marks the notice read: it leaves the list and the server holds the mark
        com.yanzhenjie.recyclerview.swipe.SwipeMenuLayout notice = (com.yanzhenjie.recyclerview.swipe.SwipeMenuLayout) list.getChildAt(1);
        // A zero duration and one computeScroll open the left menu at once, so its button is in
        // place before the click.
        notice.smoothOpenLeftMenu(0);
        notice.computeScroll();
        View leftMenu = notice.findViewById(com.yanzhenjie.recyclerview.swipe.R.id.swipe_left);
        ((android.view.ViewGroup) leftMenu).getChildAt(0).performClick();
        AppTestSupport.pump(2000);
        // The server record now lists the logged-in user in readby, as a JSON array string.
        assertEquals("[\"u1001\"]", String.valueOf(task("t1").get("readby")));
        // With t1 gone, the reminder is child 0, which the next click relies on.
        assertEquals(1, list.getAdapter().getItemCount());

        ((android.view.ViewGroup) list.getChildAt(0).findViewById(com.yanzhenjie.recyclerview.swipe.R.id.swipe_content)).getChildAt(0).performClick();
        Intent detail = AppTestSupport.nextStarted(home);
        assertEquals(Activity_Office_Remind_Details.class.getName(), detail.getComponent().getClassName());
        Activity details = AppTestSupport.show(detail);
        assertEquals("提交月度报表", ((TextView) details.findViewById(R.id.et_remind_content)).getText().toString());
    }

    private void newReminderForChosenContactsIsSavedPushedAndEdited() throws Exception {
        Intent intent = new Intent(home, Activity_Office_Remind_Edit.class);
        intent.putExtra(Activity_Office_Remind_Edit.KEY_REMIND_OPERATION_TYPE, "ins");
        // Built and set up directly through Robolectric rather than from a queued intent, with the
        // "ins" operation type.
        Activity edit = Robolectric.buildActivity(Activity_Office_Remind_Edit.class, intent).setup().get();
        // no text: nothing is sent
        edit.findViewById(R.id.ib_submit).performClick();
        assertEquals("请填写提醒内容", ShadowToast.getTextOfLatestToast());

        ((EditText) edit.findViewById(R.id.et_remind_content)).setText("周五交周报");
        // 提醒时间: the date picker, then the time picker, each confirmed
        edit.findViewById(R.id.ll_remind_time).performClick();
        // Executing pending transactions makes the date picker's fragment exist before it is
        // looked up by tag; confirming it brings up the time picker, hence the second call.
        edit.getFragmentManager().executePendingTransactions();
        edit.getFragmentManager().findFragmentByTag("Datepickerdialog").getView().findViewById(R.id.ok).performClick();
        edit.getFragmentManager().executePendingTransactions();
        edit.getFragmentManager().findFragmentByTag("Timepickerdialog").getView().findViewById(R.id.ok).performClick();
        // The pattern accepts a month and day of one or two digits and an hour and minute of
        // exactly two.
        assertTrue(((TextView) edit.findViewById(R.id.tv_remind_time)).getText().toString().matches("于\\d{4}-\\d{1,2}-\\d{1,2} \\d{2}:\\d{2}提醒"));
        RecyclerView contacts = edit.findViewById(R.id.rv_send_contacts);
        // Laid out so the contacts list has rows; its first child starts the contact picker.
        contacts.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(300, View.MeasureSpec.EXACTLY));
        contacts.layout(0, 0, 1080, 300);
        contacts.getChildAt(0).performClick();
        Intent pick = Shadows.shadowOf(edit).getNextStartedActivity();
        assertEquals("Key_Office_Remind_To_Contact", pick.getStringExtra("ActionKey"));
        // The picker's result is the Gson JSON of a list holding the directory entries u1001 and
        // u1002, taken from the local directory.
        Intent chosen = new Intent().putExtra("key_selected_contact", new Gson().toJson(java.util.Arrays.asList(
                EnterpriseDirectoryDaoHelper.getInstance().findById("u1001"), EnterpriseDirectoryDaoHelper.getInstance().findById("u1002"))));
        // Returned with RESULT_CODE_SELECT_CONTACTS, the code this screen checks, not RESULT_OK.
        Shadows.shadowOf(edit).receiveResult(pick, Activity_Office_Remind_Edit.RESULT_CODE_SELECT_CONTACTS, chosen);
        edit.findViewById(R.id.ib_submit).performClick();
        AppTestSupport.pump(3000);

        JsonObject made = null;
        // The loop does not break, so if several tasks mention the text the last one is kept.
        for (JsonElement task : AppTestSupport.table(standIns, "tasks")) {
            if (task.getAsJsonObject().has("remind") && task.getAsJsonObject().get("remind").toString().contains("周五交周报")) {
                made = task.getAsJsonObject();
            }
        }
        assertNotNull(made);
        assertEquals("u1001", made.get("from").getAsString());
        // The receivers are stored as a JSON array in the order they were chosen.
        assertEquals("[\"u1001\",\"u1002\"]", made.get("to").toString());
        assertTrue(edit.isFinishing());
        // the receivers hear of it: the creator's own app keeps it
        assertNotNull(OfficeRemindHelper.getInstance().findRemindEvent(made.get("id").getAsString()));

        // edited as the office list opens it: a contact to call is added
        Activity update = editReminder(made);
        // Opened in update mode with the same extras the office list passes.
        update.findViewById(R.id.ll_add_contacts).performClick();
        Intent select = Shadows.shadowOf(update).getNextStartedActivity();
        assertEquals(Activity_SelectContacts.class.getName(), select.getComponent().getClassName());
        // Here the result is a single directory entry as JSON, not a list, and it becomes
        // remind_contact.
        Shadows.shadowOf(update).receiveResult(select, Activity_Office_Remind_Edit.RESULT_CODE_SELECT_CONTACTS, new Intent()
                .putExtra("key_selected_contact", new Gson().toJson(EnterpriseDirectoryDaoHelper.getInstance().findById("u1003"))));
        update.findViewById(R.id.ib_submit).performClick();
        AppTestSupport.pump(2000);
        assertEquals("u1003", task(made.get("id").getAsString()).getAsJsonObject("remind").get("remind_contact").getAsString());
        assertTrue(update.isFinishing());

        // another's reminder can't be changed
        Activity refused = editReminder(task("t2"));
        refused.findViewById(R.id.ib_submit).performClick();
        AppTestSupport.pump(2000);
        assertEquals("保存失败！", ShadowToast.getTextOfLatestToast());
        assertTrue(!refused.isFinishing());
    }

    /** The editor with the extras Fragment_Office puts for a reminder of the list. */
    private Activity editReminder(JsonObject task) {
        Intent intent = new Intent(home, Activity_Office_Remind_Edit.class);
        intent.putExtra("key_remind_operation_type", "upd");
        intent.putExtra("key_remind_id", task.get("id").getAsString());
        intent.putExtra("key_remind_platform", task.get("platform").getAsString());
        intent.putExtra("key_remind_content", task.get("remind").toString());
        return Robolectric.buildActivity(Activity_Office_Remind_Edit.class, intent).setup().get();
    }

    private void searchFromHomeAndHistory() throws Exception {
        home.findViewById(R.id.ll_search_office).performClick();
        Activity search = AppTestSupport.show(AppTestSupport.nextStarted(home));
        ((EditText) search.findViewById(R.id.et_search)).setText("报表");
        // Searching the text returns exactly one task.
        search.findViewById(R.id.btn_search_confirm).performClick();
        AppTestSupport.pump(2000);
        RecyclerView found = search.findViewById(R.id.recycler_view);
        assertEquals(1, found.getAdapter().getItemCount());
        // the reminder's contact is texted from there; that needs no call permission
        AppTestSupport.layOut(search);
        found.getChildAt(0).findViewById(R.id.btn_sms).performClick();
        assertEquals("smsto:13800000002", AppTestSupport.nextStarted(search).getDataString());

        // History is built directly; its list holds both tasks.
        Activity history = Robolectric.buildActivity(Activity_Office_History.class).setup().get();
        AppTestSupport.pump(2000);
        RecyclerView past = history.findViewById(R.id.recycler_view);
        assertEquals(2, past.getAdapter().getItemCount());
        // tapping the chosen filter again keeps it chosen: the filter is a single choice
        CheckBox all = AppTestSupport.views(history.findViewById(R.id.sv_type), CheckBox.class).get(0);
        all.performClick();
        assertTrue(all.isChecked());
        // and from the history
        AppTestSupport.layOut(history);
        // Clicks the first btn_sms anywhere among the history list's views.
        AppTestSupport.views(past, View.class).stream().filter(v -> v.getId() == R.id.btn_sms).findFirst().get().performClick();
        assertEquals("smsto:13800000002", AppTestSupport.nextStarted(history).getDataString());
    }
}
