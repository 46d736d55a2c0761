/*
 * Walks the meeting screens under a logged-in session: list, meeting detail, materials, an
 * attachment download and a subject page. Each step taps a visible text through open, shows the
 * activity the tap started and pumps so that its data can load. Screens stay alive, so a later
 * step can tap again on an earlier screen. The test then asserts that expected texts appear and
 * that the downloaded file can be handed to another app.
 */
package com.nortalin.isz.view.meeting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;

import com.nortalin.isz.AppTestSupport;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

/**
 * Meetings as the apps tab's "会议" entry opens them: the list, a meeting's subjects and
 * materials, an attachment downloaded from the file store, and one subject's page.
 */
@RunWith(RobolectricTestRunner.class)
public class MeetingTest extends AppTestSupport.LoggedIn {

    /**
     * The 1500 ms pump gives the new screen time to load its data before the caller searches its
     * texts.
     */
    private static Activity open(Activity from, String text) throws Exception {
        AppTestSupport.tap(from, text);
        Activity next = AppTestSupport.show(AppTestSupport.nextStarted(from));
        AppTestSupport.pump(1500);
        return next;
    }

    @Test
    public void listDetailMaterialsAttachmentAndSubject() throws Exception {
        // The list is started from its own intent factory and not through the apps tab.
        Activity list = AppTestSupport.show(Activity_Meeting_List.getIntent(AppTestSupport.context()));
        AppTestSupport.pump(1500);
        // The list row shows its meeting's subject count.
        assertNotNull(AppTestSupport.withText(list.getWindow().getDecorView(), "2项议题"));

        Activity detail = open(list, "城市道路养护工作会");
        assertNotNull(AppTestSupport.withText(detail.getWindow().getDecorView(), "道路养护计划"));

        Activity materials = open(detail, "1份文件 1个项目附件");
        assertNotNull(AppTestSupport.withText(materials.getWindow().getDecorView(), "湖滨路改造工程开工"));
        Activity download = open(materials, "会议议程");
        // The write permission is granted before the download is tapped.
        Shadows.shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        AppTestSupport.tap(download, "点击下载文件");
        // Waits for the download to finish, after which the open-with action appears.
        AppTestSupport.pump(3000);
        assertNotNull(AppTestSupport.withText(download.getWindow().getDecorView(), "使用其他应用打开"));
        AppTestSupport.tap(download, "使用其他应用打开");
        // Opening with another app starts an ACTION_VIEW intent.
        assertEquals(Intent.ACTION_VIEW, AppTestSupport.nextStarted(download).getAction());

        // The detail screen is still alive, so it is tapped again to open one of its subjects.
        Activity subject = open(detail, "防汛准备");
        assertNotNull(AppTestSupport.withText(subject.getWindow().getDecorView(), "部署汛前排查"));
        assertNotNull(AppTestSupport.withText(subject.getWindow().getDecorView(), "汛前排水管网全面排查"));
    }
}
