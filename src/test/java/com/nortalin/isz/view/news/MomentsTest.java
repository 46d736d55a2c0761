package com.nortalin.isz.view.news;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.os.Environment;
import android.widget.EditText;
import android.databinding.DataBindingUtil;
import android.support.design.widget.TabLayout;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.ashokvarma.bottomnavigation.BottomNavigationBar;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.nortalin.isz.AppTestSupport;
import com.nortalin.isz.R;
import com.nortalin.isz.entity.BizImage;
import com.nortalin.isz.view.common.Activity_Photo;
import com.nortalin.isz.view.moment.Activity_Moment_Create;
import com.google.gson.Gson;
import com.nortalin.isz.view.custom.EmoticonsKeyBoardBar;
import com.nortalin.isz.view.custom.LoadMoreSwipeRefreshLayout;
import com.nortalin.isz.view.moment.Fragment_Moments;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Collections;

import javax.imageio.ImageIO;

import pj.mobile.app.weim.tools.Utils;
import pj.mobile.app.wewe.ListitemMomentsBinding;

/** The moments feed on the news tab: like, comment, delete one's own, and posting a moment. */
@RunWith(RobolectricTestRunner.class)
public class MomentsTest extends AppTestSupport.LoggedIn {

    @Test
    public void likeCommentAndDeleteOwnInTheFeed() throws Exception {
        Fragment_Moments moments = openMoments();
        RecyclerView feed = feed(moments);
        ListitemMomentsBinding other = row(feed, "今天巡查了湖滨路工地。");
        assertTrue(AppTestSupport.texts(other.getRoot()).contains("辛苦了"));
        assertEquals("王强 觉得很赞", other.tvZan.getText().toString());
        assertFalse(other.btnPraise.isChecked());
        // Only one's own moment offers delete.
        assertEquals(View.GONE, other.tvDel.getVisibility());

        // like
        target(other, PRAISE).performClick();
        AppTestSupport.pump(1500);
        feed = feed(moments);
        other = row(feed, "今天巡查了湖滨路工地。");
        assertEquals("u1003,u1001", moment("m1").get("praiseuid").getAsString());
        assertTrue(other.btnPraise.isChecked());
        assertEquals("王强，张伟 觉得很赞", other.tvZan.getText().toString());

        // comment
        EmoticonsKeyBoardBar bar = (EmoticonsKeyBoardBar) moments.getView();
        BottomNavigationBar tabs = home.findViewById(R.id.bottom_navigation_bar);
        target(other, COMMENT).performClick();
        // the comment bar takes the bottom navigation's place
        assertTrue(tabs.isHidden());
        // an empty comment is not sent
        bar.findViewById(R.id.btn_send).performClick();
        AppTestSupport.pump(500);
        assertEquals(1, moment("m1").getAsJsonArray("commentlist").size());
        bar.getEt_chat().setText("注意安全");
        bar.findViewById(R.id.btn_send).performClick();
        AppTestSupport.pump(1500);
        // once sent, the bar closes and the bottom navigation is back
        assertFalse(tabs.isHidden());
        feed = feed(moments);
        assertTrue(AppTestSupport.texts(row(feed, "今天巡查了湖滨路工地。").getRoot()).contains("注意安全"));
        JsonArray comments = moment("m1").getAsJsonArray("commentlist");
        assertEquals("注意安全", comments.get(comments.size() - 1).getAsJsonObject().get("pcomment").getAsString());
        // shown with the time the stand-in gave it
        long commented = comments.get(comments.size() - 1).getAsJsonObject().get("poptime").getAsLong();
        assertTrue(AppTestSupport.texts(row(feed, "今天巡查了湖滨路工地。").getRoot()).contains(Utils.formatTime(commented)));

        // like one's own, which nobody has liked yet
        target(row(feed, "周末组织了防汛演练。"), PRAISE).performClick();
        AppTestSupport.pump(1500);
        feed = feed(moments);
        assertTrue(row(feed, "周末组织了防汛演练。").btnPraise.isChecked());
        assertEquals("张伟 觉得很赞", row(feed, "周末组织了防汛演练。").tvZan.getText().toString());

        // delete one's own
        ListitemMomentsBinding own = row(feed, "周末组织了防汛演练。");
        assertEquals(View.VISIBLE, own.tvDel.getVisibility());
        own.tvDel.performClick();
        ((MaterialDialog) ShadowDialog.getLatestDialog()).getActionButton(DialogAction.POSITIVE).performClick();
        AppTestSupport.pump(1500);
        feed = feed(moments);
        assertFalse(AppTestSupport.texts(feed).contains("周末组织了防汛演练。"));
        assertNull(moment("m2"));
    }

    @Test
    public void postAMomentWithTextAndAPhoto() throws Exception {
        Fragment_Moments moments = openMoments();
        moments.getView().findViewById(R.id.btn_moment_create).performClick();
        Activity create = AppTestSupport.show(AppTestSupport.nextStarted(home));
        AppTestSupport.pump(300);

        // Neither text nor photo: refused on the screen, nothing posted.
        Shadows.shadowOf(create).clickMenuItem(R.id.menu_action_save);
        assertEquals("内容和图片至少填写一个", ShadowToast.getTextOfLatestToast());
        assertEquals(2, AppTestSupport.table(standIns, "moments").size());

        // A photo from the device's gallery, as the picker hands it back.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        Shadows.shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        RecyclerView photos = create.findViewById(R.id.photo_layout);
        photos.getChildAt(0).findViewById(R.id.iv_add).performClick();
        AppTestSupport.pump(200);
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_gallery).performClick();
        Intent pick = AppTestSupport.nextStarted(create);
        assertEquals(Activity_Photo.class.getName(), pick.getComponent().getClassName());
        File picture = new File(create.getCacheDir(), "lakeside.jpg");
        ImageIO.write(new BufferedImage(40, 30, BufferedImage.TYPE_INT_RGB), "jpeg", picture);
        BizImage image = new BizImage();
        image.setImagePath(picture.getPath());
        Intent picked = new Intent().putExtra(Activity_Moment_Create.BundleKey_Gallery_Result,
                new Gson().toJson(Collections.singletonList(image)));
        Shadows.shadowOf(create).receiveResult(pick, Activity.RESULT_OK, picked);

        ((EditText) create.findViewById(R.id.moment_content)).setText("湖滨路绿化完工");
        Shadows.shadowOf(create).clickMenuItem(R.id.menu_action_save);
        AppTestSupport.pump(3000);
        assertEquals("动态发布成功", ShadowToast.getTextOfLatestToast());
        assertTrue(create.isFinishing());

        // The stand-in holds the moment, its photo in the file store.
        JsonObject posted = moment("湖滨路绿化完工");
        assertEquals("u1001", posted.get("uid").getAsString());
        HttpURLConnection photo = (HttpURLConnection) new URL("http://203.0.113.10:7005/" + posted.get("image").getAsString()).openConnection();
        assertEquals(picture.length(), readAll(photo));

        // The feed reloads and shows it with its photo.
        ListitemMomentsBinding row = row(feed(moments), "湖滨路绿化完工");
        assertEquals(View.VISIBLE, row.photoLayout.getVisibility());
        assertEquals(View.VISIBLE, row.tvDel.getVisibility());
    }

    private static long readAll(HttpURLConnection connection) throws Exception {
        try (InputStream in = connection.getInputStream()) {
            long length = 0;
            while (in.read() != -1) {
                length++;
            }
            return length;
        }
    }

    /** Binding slots of the row's praise and comment buttons, the bound views with no id of their own. */
    private static final int PRAISE = 3;
    private static final int COMMENT = 4;

    /** The row's view bound in the slot: the avatar's column holds slots 1 to 4 in order. */
    private static View target(ListitemMomentsBinding row, int slot) {
        return ((ViewGroup) row.head.getParent()).getChildAt(slot - 1);
    }

    /** Opens the news tab's moments page, as a person taps its tab. */
    private Fragment_Moments openMoments() throws Exception {
        Fragment_New news = NewsTest.find(((FragmentActivity) home).getSupportFragmentManager(), Fragment_New.class);
        ((TabLayout) news.getView().findViewById(R.id.tab)).getTabAt(Fragment_New.TAB_MOMENTS).select();
        AppTestSupport.pump(1500);
        return news.getFragmentMoments();
    }

    /** The feed, laid out so that its rows (and the comments under them) exist. */
    private static RecyclerView feed(Fragment_Moments moments) throws InterruptedException {
        AppTestSupport.pump(300);
        RecyclerView list = ((LoadMoreSwipeRefreshLayout) moments.getView().findViewById(R.id.moments_list)).getRecyclerView();
        // no change animations: each row shows once, in its new state
        list.setItemAnimator(null);
        AppTestSupport.layOut(list);
        return list;
    }

    private static ListitemMomentsBinding row(RecyclerView feed, String text) {
        return DataBindingUtil.getBinding(NewsTest.row(feed, text));
    }

    /** The stand-in's record of a moment, by id or text, or null. */
    private JsonObject moment(String idOrText) throws Exception {
        for (JsonElement moment : AppTestSupport.table(standIns, "moments")) {
            JsonObject record = moment.getAsJsonObject();
            if (idOrText.equals(record.get("id").getAsString()) || idOrText.equals(record.get("comment").getAsString())) {
                return record;
            }
        }
        return null;
    }
}
