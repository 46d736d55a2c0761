/*
 * Robolectric tests of screens shared across the app, each run on the logged-in home screen it
 * inherits as home. One test opens an incident's photo in the image pager and compares each page's
 * decoded bitmap with the stored picture. Another goes from the about screen to the intro web page
 * and finds no update once the installed version matches. A third follows the update dialog shown
 * at start through the apk download to the install intent. The last decodes the application
 * detail's QR code picture with ZXing and checks that an app built into this one has no QR menu.
 * row and open are the lookup and navigation helpers the tests share.
 */
package com.nortalin.isz.view.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.ashokvarma.bottomnavigation.BottomNavigationBar;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;
import com.nortalin.isz.AppTestSupport;
import com.nortalin.isz.R;
import com.nortalin.isz.tools.widget.QrCodeDialog;
import com.nortalin.isz.view.application.Activity_Application_Detail;
import com.nortalin.isz.view.application.Fragment_Application;
import com.nortalin.isz.view.common.imagebrower.ImagePagerActivity;
import com.nortalin.isz.view.custom.LoadMoreSwipeRefreshLayout;
import com.nortalin.isz.view.me.Activity_NewFunction;
import com.nortalin.isz.view.photoincident.PhotoIncidentListActivity;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.List;

import javax.imageio.ImageIO;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import pj.mobile.app.weim.Constant;

/**
 * The shared screens as the app opens them after logging in against the stand-ins: images full
 * screen, the web view, the app update and the QR code dialog.
 */
@RunWith(RobolectricTestRunner.class)
public class SharedScreensTest extends AppTestSupport.LoggedIn {

    /** The list's row that shows the text. */
    private static View row(RecyclerView list, String text) {
        // Only the children already laid out are searched, so the caller must lay the list out
        // first.
        for (int i = 0; i < list.getChildCount(); i++) {
            if (AppTestSupport.withText(list.getChildAt(i), text) != null) {
                return list.getChildAt(i);
            }
        }
        throw new AssertionError("no row shows " + text);
    }

    /**
     * Clicks the view with this id, then shows the activity that the click started from this
     * screen.
     */
    private static Activity open(Activity from, int id) throws Exception {
        from.findViewById(id).performClick();
        return AppTestSupport.show(AppTestSupport.nextStarted(from));
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE) // the pages' pictures are decoded from the file store's PNGs
    public void incidentPhotosOpenFullScreenAtTheTappedOne() throws Exception {
        Activity list = AppTestSupport.show(PhotoIncidentListActivity.getIntent(home));
        // The long pumps give the list's and detail's server loads time to fill the screens.
        AppTestSupport.pump(1500);
        AppTestSupport.tap(list, "路口积水");
        Activity detail = AppTestSupport.show(AppTestSupport.nextStarted(list));
        AppTestSupport.pump(1500);
        RecyclerView photos = detail.findViewById(R.id.photoLayout);
        AppTestSupport.layOut(photos);
        // The second photo cell is tapped; tapFirst reports whether anything in it could be
        // tapped.
        assertTrue(AppTestSupport.tapFirst(photos.getChildAt(1)));

        Intent intent = AppTestSupport.nextStarted(detail);
        // The pager gets every URL of the detail's photos, in the order they appear.
        assertEquals(ImagePagerActivity.class.getName(), intent.getComponent().getClassName());
        List<String> urls = intent.getStringArrayListExtra(ImagePagerActivity.EXTRA_IMAGE_URLS);
        assertEquals(Arrays.asList("http://203.0.113.10:7005/img-news-2", "http://203.0.113.10:7005/img-app-1"), urls);
        Activity pager = AppTestSupport.show(intent);
        ViewPager pages = pager.findViewById(R.id.pager);
        // Tapping photo 1 opens the pager at item 1, and the indicator reads item+1 over the
        // count, so "2/2".
        assertEquals(1, pages.getCurrentItem());
        assertEquals("2/2", ((TextView) pager.findViewById(R.id.indicator)).getText().toString());

        // each page shows its picture from the file store
        for (int page = 0; page < 2; page++) {
            // instantiateItem builds the page's fragment directly, without swiping to it.
            Fragment fragment = (Fragment) pages.getAdapter().instantiateItem(pages, page);
            ImageView image = fragment.getView().findViewById(R.id.image);
            // This loop waits up to 100 pumps of 100 ms for Glide to set a bitmap drawable.
            for (int i = 0; i < 100 && !(image.getDrawable() instanceof BitmapDrawable); i++) {
                AppTestSupport.pump(100);
            }
            Bitmap bitmap = ((BitmapDrawable) image.getDrawable()).getBitmap();
            Bitmap stored;
            // The same URL is read directly and decoded to get the stored picture to compare
            // against.
            try (InputStream in = new URL(urls.get(page)).openStream()) {
                stored = BitmapFactory.decodeStream(in);
            }
            // Glide decodes as RGB_565, which keeps 5 or 6 bits a channel
            int shown = bitmap.getPixel(bitmap.getWidth() / 2, bitmap.getHeight() / 2);
            for (int shift = 0; shift < 24; shift += 8) {
                // Shifts 0, 8 and 16 take the blue, green and red bytes and leave alpha out; a
                // tolerance of 8 covers the three low bits that a 5-bit channel drops.
                assertEquals(stored.getPixel(0, 0) >> shift & 0xFF, shown >> shift & 0xFF, 8);
            }
        }

        // Going back to page 0 changes the indicator to "1/2".
        pages.setCurrentItem(0);
        assertEquals("1/2", ((TextView) pager.findViewById(R.id.indicator)).getText().toString());
    }

    @Test
    public void aboutOpensTheIntroductionPageAndFindsTheAppCurrent() throws Exception {
        ((BottomNavigationBar) home.findViewById(R.id.bottom_navigation_bar)).selectTab(4);
        // Tab 4 is the tab that holds the about row.
        Activity about = open(home, R.id.rl_action_botton_about);
        // the home screen's check at start found 2.5.0
        assertEquals("2.5.0", ((TextView) about.findViewById(R.id.tv_about_version_new)).getText().toString());
        assertEquals(View.VISIBLE, about.findViewById(R.id.tv_about_version_new).getVisibility());

        Activity page = open(about, R.id.rl_about_introduce);
        assertTrue(page instanceof Activity_NewFunction);
        WebView webView = page.findViewById(R.id.webView);
        // The intro row loads the configured intro page into the web view.
        assertEquals("http://intro.example/app/intro.html", shadowOf(webView).getLastLoadedUrl());
        // the page it loads tells of this version's functions
        try (InputStream in = new URL(shadowOf(webView).getLastLoadedUrl()).openStream()) {
            // A Scanner with delimiter \A reads the whole stream as one token.
            String intro = new java.util.Scanner(in, "UTF-8").useDelimiter("\\A").next();
            assertTrue(intro, intro.contains("<h3>新功能介绍</h3>") && intro.contains("朋友圈"));
        }
        assertTrue(webView.getSettings().getJavaScriptEnabled());

        // once the app is 2.5.0 itself, a check finds nothing newer: no dialog, "already newest"
        PackageInfo installed = shadowOf(about.getPackageManager()).getInternalMutablePackageInfo(about.getPackageName());
        installed.versionName = "2.5.0";
        Activity current = open(home, R.id.rl_action_botton_about);
        // Write permission is granted so the check is not stopped by a permission request.
        shadowOf(current.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // The latest dialog is kept, and assertSame below shows that the check opened no new
        // dialog.
        Dialog before = ShadowDialog.getLatestDialog();
        current.findViewById(R.id.rl_about_check).performClick();
        AppTestSupport.pump(1500);
        assertEquals(View.VISIBLE, current.findViewById(R.id.tv_about_already).getVisibility());
        assertEquals(View.GONE, current.findViewById(R.id.tv_about_version_new).getVisibility());
        assertSame(before, ShadowDialog.getLatestDialog());
    }

    @Test
    public void newerVersionIsOfferedAndItsApkDownloadedAndInstalled() throws Exception {
        // The home screen's version check at start has already shown this dialog before the test
        // body runs.
        MaterialDialog dialog = (MaterialDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals("发现新版本！", dialog.getTitleView().getText().toString());
        assertEquals("1. 新闻频道支持筛选\n2. 修复已知问题", dialog.getContentView().getText().toString());

        shadowOf(home.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // The positive button dismisses the dialog and starts the download.
        dialog.getActionButton(DialogAction.POSITIVE).performClick();
        assertFalse(dialog.isShowing());
        Intent install = null;
        // This loop polls up to 100 pumps of 100 ms until the download finishes and starts an
        // activity.
        for (int i = 0; i < 100 && install == null; i++) {
            AppTestSupport.pump(100);
            install = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        }
        // The downloaded file holds the bytes the server sent for version 2.5.0.
        File apk = new File(Constant.SystemParameters.CommonFolder.Download, "2.5.0.apk");
        assertEquals("isz 2.5.0 package", new String(Files.readAllBytes(apk.toPath()), StandardCharsets.UTF_8));
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("application/vnd.android.package-archive", install.getType());
        assertTrue(install.getData().toString(), install.getData().toString().endsWith("2.5.0.apk"));
        // the last progress report installs nothing: the apk's is the one view intent
        AppTestSupport.pump(500);
        // The loop drains every activity started later; none of them may be a view intent.
        for (Intent other; (other = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null; ) {
            assertNotEquals(String.valueOf(other.getData()), Intent.ACTION_VIEW, other.getAction());
        }
    }

    @Test
    public void aDownloadableAppShowsItsQrCode() throws Exception {
        ((BottomNavigationBar) home.findViewById(R.id.bottom_navigation_bar)).selectTab(1);
        Fragment_Application apps = null;
        // If several fragments match, the last one found is used.
        for (Fragment fragment : ((FragmentActivity) home).getSupportFragmentManager().getFragments()) {
            if (fragment instanceof Fragment_Application) {
                apps = (Fragment_Application) fragment;
            }
        }
        // The decor view is laid out so that the tab's fragment views get sizes.
        AppTestSupport.layOut(home.getWindow().getDecorView());
        RecyclerView list = ((LoadMoreSwipeRefreshLayout) apps.getView().findViewById(R.id.refresh_layout)).getRecyclerView();
        AppTestSupport.layOut(list);
        // the rows' bindings run on a later frame
        AppTestSupport.pump(1000);
        AppTestSupport.layOut(list);
        // The row is tapped once bound, which opens the application detail from home.
        assertTrue(AppTestSupport.tapFirst(row(list, "公务用车")));
        Activity detail = AppTestSupport.show(AppTestSupport.nextStarted(home));
        assertTrue(detail instanceof Activity_Application_Detail);
        AppTestSupport.pump(1500);

        AppTestSupport.layOut(detail.getWindow().getDecorView());
        detail.findViewById(R.id.menu_qr).performClick();
        // Tapping the QR menu item shows a QrCodeDialog as the latest dialog.
        QrCodeDialog dialog = (QrCodeDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        // the dialog shows the server's picture of the code, and the code reads as the app's package address
        String qrCode = shadowOf(AppTestSupport.views(dialog.getCustomView(), WebView.class).get(0)).getLastLoadedUrl();
        assertEquals("http://203.0.113.10:7005/apk-ecar-1.2!qrcode", qrCode);
        BufferedImage picture;
        try (InputStream in = new URL(qrCode).openStream()) {
            picture = ImageIO.read(in);
        }
        // ARGB pixels feed a luminance source, which is binarized and read by ZXing's QR reader.
        int[] pixels = picture.getRGB(0, 0, picture.getWidth(), picture.getHeight(), null, 0, picture.getWidth());
        BinaryBitmap code = new BinaryBitmap(new HybridBinarizer(new RGBLuminanceSource(picture.getWidth(), picture.getHeight(), pixels)));
        // The decoded text is the picture URL without the "!qrcode" suffix.
        assertEquals("http://203.0.113.10:7005/apk-ecar-1.2", new QRCodeReader().decode(code).getText());

        // an app built into this one has no code to show
        AppTestSupport.layOut(list);
        ((ViewGroup) row(list, "应急事件")).getChildAt(4).performClick();
        // The built-in app's row was opened through its fifth child view.
        Activity nativeDetail = AppTestSupport.show(AppTestSupport.nextStarted(home));
        AppTestSupport.pump(1500);
        AppTestSupport.layOut(nativeDetail.getWindow().getDecorView());
        assertNotNull(AppTestSupport.withText(nativeDetail.getWindow().getDecorView(), "应急事件"));
        // No QR menu item is inflated for a built-in app.
        assertNull(nativeDetail.findViewById(R.id.menu_qr));
    }
}
