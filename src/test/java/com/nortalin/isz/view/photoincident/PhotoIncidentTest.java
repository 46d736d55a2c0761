package com.nortalin.isz.view.photoincident;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.os.Environment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.nortalin.isz.AppTestSupport;
import com.nortalin.isz.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;

/**
 * Photo incidents as the emergency platform's "随手拍" entry opens them: the list, a new incident
 * with a photo and a place from the map (the device's fix, then a place search), and its detail and place on the map.
 */
@RunWith(RobolectricTestRunner.class)
public class PhotoIncidentTest extends AppTestSupport.LoggedIn {

    @Test
    public void createWithPhotoAndPlaceThenSeeItInListAndDetail() throws Exception {
        Activity list = AppTestSupport.show(PhotoIncidentListActivity.getIntent(AppTestSupport.context()));
        AppTestSupport.pump(1500);
        assertNotNull(AppTestSupport.withText(list.getWindow().getDecorView(), "路灯不亮"));

        Shadows.shadowOf(list).clickMenuItem(R.id.menu_action_add);
        Intent createIntent = AppTestSupport.nextStarted(list);
        PhotoIncidentCreateActivity create = (PhotoIncidentCreateActivity) AppTestSupport.show(createIntent);
        AppTestSupport.pump(500);

        // an empty description is refused on the screen
        Shadows.shadowOf(create).clickMenuItem(R.id.menu_action_submit);
        assertEquals("请填写事件描述", ShadowToast.getTextOfLatestToast());

        // a photo from the gallery picker
        Shadows.shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        create.gallery();
        Intent picker = AppTestSupport.nextStarted(create);
        File photo = File.createTempFile("photo", ".jpg");
        Files.write(photo.toPath(), new byte[]{(byte) 0xFF, (byte) 0xD8, 1, 2, 3});
        Shadows.shadowOf(create).receiveResult(picker, Activity.RESULT_OK, new Intent().putExtra(
                PhotoIncidentCreateActivity.BundleKey_Gallery_Result, "[{\"imagePath\":\"" + photo.getAbsolutePath() + "\"}]"));

        // the place: the map opens at the device's fix, a search finds a place, confirm returns it
        TextView place = create.findViewById(R.id.tv_location);
        assertEquals("思明区", place.getText().toString());
        place.performClick();
        Intent mapIntent = AppTestSupport.nextStarted(create);
        Activity map = AppTestSupport.show(mapIntent);
        AppTestSupport.pump(500);
        assertEquals("福建省厦门市思明区", ((TextView) map.findViewById(R.id.tv_address)).getText().toString());
        Shadows.shadowOf(map).clickMenuItem(R.id.menu_action_search);
        ((EditText) map.findViewById(R.id.et_home_search)).setText("湖滨南路");
        AppTestSupport.pump(500);
        AppTestSupport.tap(map, "湖滨南路");
        assertEquals("厦门市 湖滨南路", ((TextView) map.findViewById(R.id.tv_address)).getText().toString());
        AppTestSupport.tap(map, "确定");
        Shadows.shadowOf(create).receiveResult(mapIntent, Shadows.shadowOf(map).getResultCode(), Shadows.shadowOf(map).getResultIntent());
        assertEquals("湖滨南路", place.getText().toString());

        ((EditText) create.findViewById(R.id.moment_content)).setText("井盖缺失");
        Shadows.shadowOf(create).clickMenuItem(R.id.menu_action_submit);
        AppTestSupport.pump(3000);
        assertTrue(create.isFinishing());

        Shadows.shadowOf(list).receiveResult(createIntent, Shadows.shadowOf(create).getResultCode(), null);
        AppTestSupport.pump(1500);
        AppTestSupport.tap(list, "井盖缺失");
        Activity detail = AppTestSupport.show(AppTestSupport.nextStarted(list));
        AppTestSupport.pump(1500);
        assertNotNull(AppTestSupport.withText(detail.getWindow().getDecorView(), "湖滨南路"));
        // the grid is gone for an incident without photos; one photo fills a row of three cells
        RecyclerView photos = detail.findViewById(R.id.photoLayout);
        assertEquals(View.VISIBLE, photos.getVisibility());
        assertEquals(3, photos.getAdapter().getItemCount());

        // the place on the map: the point sent (x longitude, y latitude) reverse-geocoded
        AppTestSupport.tap(detail, "湖滨南路");
        Activity onMap = AppTestSupport.show(AppTestSupport.nextStarted(detail));
        AppTestSupport.pump(500);
        assertEquals("湖滨南路", ((TextView) onMap.findViewById(R.id.tv_location)).getText().toString());
        assertEquals("24.479800, 118.089400", ((TextView) onMap.findViewById(R.id.tv_address)).getText().toString());
    }

    @Test
    public void mapOpenedBeforeAnyFixTakesASearchedPlaceOrTheDevicesPlace() throws Exception {
        // the create screen passes no fix while none has arrived yet: the map shows no marker
        Activity map = AppTestSupport.show(Activity_BaiduMap_New.getIntent(AppTestSupport.context(), null));
        AppTestSupport.pump(500);
        Shadows.shadowOf(map).clickMenuItem(R.id.menu_action_search);
        ((EditText) map.findViewById(R.id.et_home_search)).setText("湖滨南路");
        AppTestSupport.pump(500);
        AppTestSupport.tap(map, "湖滨南路");
        assertEquals("湖滨南路", ((TextView) map.findViewById(R.id.tv_location)).getText().toString());

        Activity again = AppTestSupport.show(Activity_BaiduMap_New.getIntent(AppTestSupport.context(), null));
        AppTestSupport.pump(500);
        again.findViewById(R.id.current_tv).performClick();
        AppTestSupport.pump(4000);
        assertEquals("思明区", ((TextView) again.findViewById(R.id.tv_location)).getText().toString());
    }
}
