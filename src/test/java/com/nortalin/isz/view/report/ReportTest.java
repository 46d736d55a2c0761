/*
 * Walks the report screens as a logged-in user under Robolectric. The list activity is shown from
 * its intent, and a briefing row is tapped by its text. The activity that tap started is then
 * shown and must contain the text 52B. Tapping the attachment row opens a page that must show the
 * download prompt. Each screen is pumped before it is tapped or read.
 */
package com.nortalin.isz.view.report;

import static org.junit.Assert.assertNotNull;

import android.app.Activity;

import com.nortalin.isz.AppTestSupport;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Leader briefings as the apps tab's "领导看板" entry opens them: the list, a briefing's
 * attachments, and an attachment's download page.
 */
@RunWith(RobolectricTestRunner.class)
public class ReportTest extends AppTestSupport.LoggedIn {

    @Test
    public void listDetailAndAttachment() throws Exception {
        Activity list = AppTestSupport.show(Activity_Report_List.getIntent(AppTestSupport.context()));
        AppTestSupport.pump(1500);
        AppTestSupport.tap(list, "一周要情（第48周）");
        Activity detail = AppTestSupport.show(AppTestSupport.nextStarted(list));
        AppTestSupport.pump(1500);
        assertNotNull(AppTestSupport.withText(detail.getWindow().getDecorView(), "52B"));
        AppTestSupport.tap(detail, "一周要情");
        Activity download = AppTestSupport.show(AppTestSupport.nextStarted(detail));
        AppTestSupport.pump(500);
        assertNotNull(AppTestSupport.withText(download.getWindow().getDecorView(), "点击下载文件"));
    }
}
