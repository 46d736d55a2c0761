/*
 * Tests more apps-tab flows on a home screen that AppTestSupport.LoggedIn has already logged in.
 * It covers downloading and installing a native app, handling a to-do incident, reporting an
 * incident to an operator picked by search, and filtering the video list from a drawer. Screens
 * are chained by tapping a row or toolbar action and opening the intent the current activity
 * started. The incident tests share two helpers: incidentLists reaches the incident screen from
 * the emergency menu, and choose picks an action and then a way from its chooser dialog. Steps
 * that wait on a server answer pump the looper for a fixed time before asserting.
 */
package com.nortalin.isz.view.application;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.nortalin.isz.AppTestSupport;
import com.nortalin.isz.R;
import com.nortalin.isz.view.custom.LoadMoreSwipeRefreshLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.List;

import pj.mobile.app.weim.Constant;

/**
 * The apps tab's remaining jobs: downloading a native app from its detail screen, handling an
 * incident and passing one on to a chosen operator, and filtering the video list.
 */
@RunWith(RobolectricTestRunner.class)
public class IncidentsTest extends AppTestSupport.LoggedIn {

    /** A single app not installed opens its detail; its button downloads the package, then installs it. */
    @Test
    public void downloadsAnAppAndInstallsIt() throws Exception {
        // The apps tab fragment is found by type, and the last match is kept.
        Fragment_Application apps = null;
        for (Fragment fragment : ((FragmentActivity) home).getSupportFragmentManager().getFragments()) {
            if (fragment instanceof Fragment_Application) {
                apps = (Fragment_Application) fragment;
            }
        }
        // The sequence is lay out, pump 300 ms, lay out again. The list can fill after the first
        // pass, and the second pass creates rows for the loaded items before tapRow searches them.
        AppTestSupport.layOut(home);
        AppTestSupport.pump(300);
        AppTestSupport.layOut(home);
        RecyclerView list = ((LoadMoreSwipeRefreshLayout) apps.getView().findViewById(R.id.refresh_layout)).getRecyclerView();
        assertTrue(AppTestSupport.texts(list), AppTestSupport.tapRow(list, "公务用车"));
        Activity detail = AppTestSupport.open(Shadows.shadowOf(home).getNextStartedActivity());
        // Write access to external storage is granted on the detail screen's application before
        // the download starts.
        Shadows.shadowOf(detail.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);

        TextView button = AppTestSupport.withText(detail.getWindow().getDecorView(), "下载");
        button.performClick();
        // Polls in 100 ms steps, up to 100 times, until the button shows the finished text.
        // contentEquals compares it directly with the button's CharSequence.
        for (int i = 0; i < 100 && !"下载完成，点击安装".contentEquals(button.getText()); i++) {
            AppTestSupport.pump(100);
        }
        assertEquals("下载完成，点击安装", button.getText().toString());
        // The package is saved in the common download folder under its package name followed by
        // its version, and it must hold the served bytes read as UTF-8.
        File apk = new File(Constant.SystemParameters.CommonFolder.Download, "com.example.ecar1.2");
        assertEquals("ecar 1.2 package", new String(Files.readAllBytes(apk.toPath()), StandardCharsets.UTF_8));
        // A second click on the same button now starts a VIEW intent with the Android package
        // archive MIME type.
        button.performClick();
        Intent install = Shadows.shadowOf(detail).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("application/vnd.android.package-archive", install.getType());
    }

    /** The to-do incident is handled as done: an empty text is refused first; then it leaves the to-do list, handled, with its record. */
    @Test
    public void handlesAnIncident() throws Exception {
        // The second list holds this user's to-do incidents. Tapping there opens the to-do detail,
        // where choose picks handling it as done.
        Activity incidents = incidentLists();
        assertTrue(AppTestSupport.tapRow(AppTestSupport.lists(incidents.getWindow().getDecorView()).get(1), "湖滨路井盖缺失"));
        Activity todo = AppTestSupport.open(Shadows.shadowOf(incidents).getNextStartedActivity());
        Activity handle = choose(todo, "处置", "处理完成");
        assertTrue(handle instanceof Activity_Handle);

        // Saving with the content empty must show a toast and keep the screen open. The same menu
        // item is clicked again after text is entered.
        Shadows.shadowOf(handle).clickMenuItem(R.id.menu_action_save);
        AppTestSupport.pump(500);
        assertEquals("请填写事件内容", ShadowToast.getTextOfLatestToast());
        assertFalse(handle.isFinishing());

        AppTestSupport.views(handle.getWindow().getDecorView(), EditText.class).get(0).setText("井盖已补装");
        Shadows.shadowOf(handle).clickMenuItem(R.id.menu_action_save);
        // 2000 ms lets the save request finish; on success the screen finishes.
        AppTestSupport.pump(2000);
        assertEquals("事件处置成功", ShadowToast.getTextOfLatestToast());
        assertTrue(handle.isFinishing());

        // After layout, the incident is gone from the to-do list but still in the full list. There
        // its detail shows the handled state and the entered text.
        AppTestSupport.layOut(incidents);
        List<RecyclerView> lists = AppTestSupport.lists(incidents.getWindow().getDecorView());
        assertFalse(AppTestSupport.texts(lists.get(1)).contains("湖滨路井盖缺失"));
        assertTrue(AppTestSupport.tapRow(lists.get(0), "湖滨路井盖缺失"));
        String shown = AppTestSupport.screenTexts(AppTestSupport.open(Shadows.shadowOf(incidents).getNextStartedActivity()));
        assertTrue(shown, shown.contains("已处置") && shown.contains("井盖已补装"));
    }

    /** An incident nobody was reported to goes up to an operator chosen by search (refused without one), who now holds it. */
    @Test
    public void reportsAnIncidentToAChosenOperator() throws Exception {
        Activity incidents = incidentLists();
        // This incident is taken from the full list at index 0, because it was reported to nobody
        // and so goes through the report path.
        assertTrue(AppTestSupport.tapRow(AppTestSupport.lists(incidents.getWindow().getDecorView()).get(0), "中山路路灯不亮"));
        Activity detail = AppTestSupport.open(Shadows.shadowOf(incidents).getNextStartedActivity());
        Activity report = choose(detail, "处理", "上报");
        assertTrue(report instanceof Activity_Report);

        AppTestSupport.views(report.getWindow().getDecorView(), EditText.class).get(0).setText("请路灯所派人维修");
        // The refusal toast is read straight after the click, with no pumping.
        Shadows.shadowOf(report).clickMenuItem(R.id.menu_action_save);
        assertEquals("请选择处理人员", ShadowToast.getTextOfLatestToast());

        report.findViewById(R.id.operator_select).performClick();
        Activity select = AppTestSupport.open(Shadows.shadowOf(report).getNextStartedActivity());
        // The search card opens the search field, and its results fill rv_contacts_search.
        select.findViewById(R.id.card_search).performClick();
        // A group found by the search is no operator: confirming it leaves the screen open.
        ((EditText) select.findViewById(R.id.et_contacts_search)).setText("防汛小组");
        AppTestSupport.layOut(select);
        assertTrue(AppTestSupport.tapRow((RecyclerView) select.findViewById(R.id.rv_contacts_search), "防汛小组"));
        // Each tapped result raises a confirm dialog. Confirming the group leaves the selection
        // screen open, while confirming the person finishes it and fills tv_operator on the report
        // screen.
        AppTestSupport.withText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "确定").performClick();
        assertFalse(select.isFinishing());
        ((EditText) select.findViewById(R.id.et_contacts_search)).setText("李娜");
        AppTestSupport.layOut(select);
        assertTrue(AppTestSupport.tapRow((RecyclerView) select.findViewById(R.id.rv_contacts_search), "李娜"));
        Dialog confirm = ShadowDialog.getLatestDialog();
        AppTestSupport.withText(confirm.getWindow().getDecorView(), "确定").performClick();
        assertTrue(select.isFinishing());
        assertEquals("李娜", ((TextView) report.findViewById(R.id.tv_operator)).getText().toString());

        Shadows.shadowOf(report).clickMenuItem(R.id.menu_action_save);
        // After a successful report, the detail screen shows whom it went to and the note, and the
        // incident is no longer in this user's to-do list.
        AppTestSupport.pump(2000);
        assertEquals("事件上报成功", ShadowToast.getTextOfLatestToast());
        String shown = AppTestSupport.screenTexts(detail);
        assertTrue(shown, shown.contains("当前已上报给：") && shown.contains("李娜") && shown.contains("请路灯所派人维修"));
        AppTestSupport.layOut(incidents);
        assertFalse(AppTestSupport.texts(AppTestSupport.lists(incidents.getWindow().getDecorView()).get(1)).contains("中山路路灯不亮"));
    }

    /** The drawer's filter narrows the video list to the ticked category. */
    @Test
    public void filtersVideos() throws Exception {
        Activity videos = AppTestSupport.open(Activity_Video.getIntent(home));
        // This RecyclerView reference is read again after filtering, so the filter must update
        // this same list.
        RecyclerView all = AppTestSupport.lists(videos.getWindow().getDecorView()).get(0);
        String shown = AppTestSupport.texts(all);
        assertTrue(shown, shown.contains("湖滨路口") && shown.contains("演武大桥"));

        // The select menu item opens the pop_screen drawer. The category tick and the confirm
        // button are then found by their text anywhere inside it.
        Shadows.shadowOf(videos).clickMenuItem(R.id.select);
        AppTestSupport.pump(500);
        View drawer = videos.findViewById(R.id.pop_screen);
        AppTestSupport.layOut(videos);
        AppTestSupport.anyWithText(drawer, "桥梁").performClick();
        AppTestSupport.anyWithText(drawer, "确定").performClick();
        // 1500 ms lets the filtered request answer, then layout rebuilds the rows before their
        // texts are read.
        AppTestSupport.pump(1500);
        AppTestSupport.layOut(videos);
        shown = AppTestSupport.texts(all);
        assertTrue(shown, shown.contains("演武大桥") && !shown.contains("湖滨路口"));
    }

    /** The emergency menu's incident entry, as the apps tab's 应急事件 opens it. */
    private Activity incidentLists() throws Exception {
        Activity menu = AppTestSupport.open(Activity_Emergency.getIntent(home));
        assertTrue(AppTestSupport.tapRow(AppTestSupport.lists(menu.getWindow().getDecorView()).get(0), "事件信息"));
        return AppTestSupport.open(Shadows.shadowOf(menu).getNextStartedActivity());
    }

    /** Taps the action the incident screen's toolbar offers, then the way in its chooser; returns the screen that opens. */
    private static Activity choose(Activity incident, String action, String way) throws Exception {
        // The chooser is a dialog, so its decor view is laid out and pumped to create list rows
        // before tapRow looks for the way. The new screen is then taken from the incident
        // activity, which started it.
        AppTestSupport.tap(incident, action);
        View chooser = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        AppTestSupport.layOut(chooser);
        AppTestSupport.pump(300);
        assertTrue(AppTestSupport.tapRow(AppTestSupport.lists(chooser).get(0), way));
        return AppTestSupport.open(Shadows.shadowOf(incident).getNextStartedActivity());
    }
}
