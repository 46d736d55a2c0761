/*
 * Opens the bidding notice list for a session that AppTestSupport.LoggedIn has logged in, and
 * waits for it to load. It then taps a project to open its detail and checks the page loaded into
 * the detail's web view.
 */
package com.nortalin.isz.view.bidding;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.app.Activity;
import android.webkit.WebView;

import com.nortalin.isz.AppTestSupport;
import com.nortalin.isz.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;

/**
 * Bidding notices as the apps tab's "招投标" entry opens them: the list, and a notice's page.
 */
@RunWith(RobolectricTestRunner.class)
public class BiddingTest extends AppTestSupport.LoggedIn {

    @Test
    public void listAndNotice() throws Exception {
        Activity list = AppTestSupport.show(Activity_Bidding_List.getIntent(AppTestSupport.context()));
        // 1500 ms gives the list request time to answer before its rows are searched by text.
        AppTestSupport.pump(1500);
        assertNotNull(AppTestSupport.withText(list.getWindow().getDecorView(), "甲方：排水公司"));
        AppTestSupport.tap(list, "湖滨路改造工程");
        Activity detail = AppTestSupport.show(AppTestSupport.nextStarted(list));
        WebView page = detail.findViewById(R.id.webview);
        // The last URL loaded into the detail's webview must be the page for the tapped notice.
        assertEquals("http://bidding-portal.example/proj/bidding.html?id=b1", Shadows.shadowOf(page).getLastLoadedUrl());
    }
}
