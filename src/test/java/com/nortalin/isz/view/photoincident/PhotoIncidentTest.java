package com.nortalin.isz.view.photoincident;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;

import com.nortalin.isz.AppStart;
import com.nortalin.isz.AppTestSupport;
import com.nortalin.isz.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;

import standin.StandIns;

/**
 * Photo incidents as the emergency platform's "随手拍" entry opens them: the list, a new incident
 * with a photo and a place from the map, and its detail.
 */
@RunWith(RobolectricTestRunner.class)
public class PhotoIncidentTest {
    private StandIns standIns;

    @Before
    public void setUp() throws Exception {
        standIns = AppTestSupport.startStandIns();
        AppStart.login(AppTestSupport.MOBILE, AppTestSupport.PASSWORD);
    }

    @After
    public void tearDown() throws Exception {
        standIns.stop();
    }

    @Test
    public void createWithPhotoAndPlaceThenSeeItInListAndDetail() throws Exception {
        Activity list = AppTestSupport.show(PhotoIncidentListActivity.getIntent(AppStart.context()));
        AppTestSupport.pump(1500);
        assertNotNull(AppStart.withText(list.getWindow().getDecorView(), "路灯不亮"));

        Shadows.shadowOf(list).clickMenuItem(R.id.menu_action_add);
        Intent createIntent = AppTestSupport.nextStarted(list);
        PhotoIncidentCreateActivity create = (PhotoIncidentCreateActivity) AppTestSupport.show(createIntent);
        AppTestSupport.pump(500);

        // an empty description is refused on the screen
        Shadows.shadowOf(create).clickMenuItem(R.id.menu_action_submit);
        assertEquals("请填写事件描述", ShadowToast.getTextOfLatestToast());

        // a photo from the gallery picker
        Shadows.shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        create.gallery();
        Intent picker = AppTestSupport.nextStarted(create);
        File photo = File.createTempFile("photo", ".jpg");
        Files.write(photo.toPath(), new byte[]{(byte) 0xFF, (byte) 0xD8, 1, 2, 3});
        Shadows.shadowOf(create).receiveResult(picker, Activity.RESULT_OK, new Intent().putExtra(
                PhotoIncidentCreateActivity.BundleKey_Gallery_Result, "[{\"imagePath\":\"" + photo.getAbsolutePath() + "\"}]"));

        // the place: the map opens at the device's fix, a search finds a place, confirm returns it
        AppStart.tap(create, "选择位置");
        Intent mapIntent = AppTestSupport.nextStarted(create);
        Activity map = AppTestSupport.show(mapIntent);
        AppTestSupport.pump(500);
        AppStart.dump(map);
        AppStart.tap(map, "确定");
        Shadows.shadowOf(create).receiveResult(mapIntent, Shadows.shadowOf(map).getResultCode(), Shadows.shadowOf(map).getResultIntent());
        AppStart.dump(create);

        ((EditText) create.findViewById(R.id.moment_content)).setText("井盖缺失");
        Shadows.shadowOf(create).clickMenuItem(R.id.menu_action_submit);
        AppTestSupport.pump(3000);
        assertTrue(create.isFinishing());

        Shadows.shadowOf(list).receiveResult(createIntent, Shadows.shadowOf(create).getResultCode(), null);
        AppTestSupport.pump(1500);
        AppStart.tap(list, "井盖缺失");
        Activity detail = AppTestSupport.show(AppTestSupport.nextStarted(list));
        AppTestSupport.pump(1500);
        AppStart.dump(detail);
    }
}
