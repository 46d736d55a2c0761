/*
 * Robolectric tests of the image picker: setup mounts external storage, grants read access and
 * puts three pictures in two media folders, two in DCIM/Camera and one in Pictures. The helpers
 * open the picker with a cap on picks, lay out its lists, tap a folder row or a grid cell, and
 * decode the JSON list the picker returns. Each test moves from the folder list into a folder's
 * grid, back to the list, and on to confirm. The tests check that the confirm label counts picks
 * against the cap, that the cap undoes an extra pick, and that picks survive leaving a folder.
 * They also check that the original toggle decides whether the returned paths are the source files
 * or copies outside DCIM.
 */
package com.nortalin.isz.view.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.os.Environment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.CheckBox;
import android.widget.GridView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.nortalin.isz.AppTestSupport;
import com.nortalin.isz.R;
import com.nortalin.isz.entity.BizImage;
import com.nortalin.isz.view.moment.Activity_Moment_Create;

import java.io.File;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;

/** The image picker as the app opens it: pictures in two folders of the device's media store. */
@RunWith(RobolectricTestRunner.class)
public class Activity_PhotoTest {

    @Before
    public void putPictures() throws Exception {
        // Storage is mounted and read permission granted before the pictures are added, so the
        // picker's media query runs as it would on a device with readable storage.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        // Two camera pictures and one in Pictures give folder sizes of 2 and 1, and the tests
        // below count on these sizes and on the file names a, b and c.
        AppTestSupport.picture("DCIM/Camera/", "a.jpg", "jpeg");
        AppTestSupport.picture("DCIM/Camera/", "b.jpg", "jpeg");
        AppTestSupport.picture("Pictures/", "c.png", "png");
    }

    /** Lays out a list so that its rows exist, as on a screen. */
    static void layOut(View list) {
        // Exact 480x800 specs force a full measure, and measuring and laying out create the list's
        // child rows; without these steps getChildAt returns null.
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 800);
    }

    /** Taps the folder row with this name on the folder list. */
    static void openFolder(Activity picker, String name) throws InterruptedException {
        // The pump gives the picker's folder load time to post its rows before they are searched.
        AppTestSupport.pump(300);
        RecyclerView folders = picker.findViewById(R.id.rv_photo);
        layOut(folders);
        for (int i = 0; i < folders.getChildCount(); i++) {
            View row = folders.getChildAt(i);
            // The row is matched on its shown folder name, which is the last path segment
            // ("Camera"), not the whole path.
            if (name.equals(((TextView) row.findViewById(R.id.tv_folder_name)).getText().toString())) {
                row.performClick();
                AppTestSupport.pump(300);
                return;
            }
        }
        // Failing here reports which folder is missing, rather than a null pointer further on.
        throw new AssertionError("no folder " + name);
    }

    /** Taps the cell at position on the open folder's grid; returns the grid. */
    static GridView tap(Activity picker, int position) {
        GridView grid = picker.findViewById(R.id.gv_image);
        layOut(grid);
        // The child index stands for the adapter position only while every cell is on screen,
        // which holds for folders of one or two pictures.
        grid.performItemClick(grid.getChildAt(position), position, position);
        return grid;
    }

    static Activity openPicker(int total) throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), Activity_Photo.class);
        intent.putExtra(Activity_Photo.KEY_IMAGE_TOTAL, total);
        // setup() takes the picker through create, start and resume, so its folder load has begun
        // when the test first touches it.
        return Robolectric.buildActivity(Activity_Photo.class, intent).setup().get();
    }

    /** The pictures the picker hands back in its result. */
    private static List<BizImage> picked(Intent result) {
        // The result is a JSON array in one string extra, and the anonymous TypeToken keeps the
        // List<BizImage> element type that erasure would drop.
        return new Gson().fromJson(result.getStringExtra("BundleKey_Gallery_Result"),
                new TypeToken<List<BizImage>>() {
                }.getType());
    }

    private static String confirmText(Activity picker) {
        return ((TextView) picker.findViewById(R.id.tv_action_bottom_confirm)).getText().toString();
    }

    @Test
    public void picksSeveralFromTwoFoldersForANewMoment() throws Exception {
        // The picker is reached from the moment creation screen to check the cap that this screen
        // passes to it.
        Activity_Moment_Create create = Robolectric.buildActivity(Activity_Moment_Create.class,
                Activity_Moment_Create.getIntent(RuntimeEnvironment.getApplication())).setup().get();
        RecyclerView photos = create.findViewById(R.id.photo_layout);
        AppTestSupport.pump(200);
        // With no photos yet, the first cell of the photo list is the add cell.
        photos.getChildAt(0).findViewById(R.id.iv_add).performClick();
        AppTestSupport.pump(200);
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_gallery).performClick();
        Intent pickerIntent = AppTestSupport.nextStarted(create);
        // A new moment allows at most 9 pictures.
        assertEquals(9, pickerIntent.getIntExtra(Activity_Photo.KEY_IMAGE_TOTAL, 0));
        Activity picker = AppTestSupport.show(pickerIntent);

        // The phone's folders, each with its picture count.
        AppTestSupport.pump(300);
        RecyclerView folders = picker.findViewById(R.id.rv_photo);
        layOut(folders);
        // One row for each folder that holds pictures: Camera and Pictures.
        assertEquals(2, folders.getChildCount());
        openFolder(picker, "Camera");
        // Tapping cell 0 picks a.jpg, and the grid's count of 2 is the number of pictures in
        // Camera.
        assertEquals(2, tap(picker, 0).getCount());
        tap(picker, 1);
        // Back from a grid returns to the folder list without finishing the picker, and the picks
        // made so far are kept.
        picker.onBackPressed();
        openFolder(picker, "Pictures");
        tap(picker, 0);
        // Two picks from Camera plus one from Pictures give 3, shown against the cap of 9.
        assertEquals("确定(3/9)", confirmText(picker));

        picker.findViewById(R.id.rl_action_bottom_confirm).performClick();
        AppTestSupport.pump(300);
        assertTrue(picker.isFinishing());
        Intent result = shadowOf(picker).getResultIntent();
        List<BizImage> picked = picked(result);
        // Without "original", each picture goes back as a compressed copy.
        assertEquals(3, picked.size());
        for (BizImage image : picked) {
            // Each returned file is non-empty and lies outside DCIM, so it is a written copy and
            // not the source picture.
            assertTrue(new File(image.getImagePath()).length() > 0);
            assertFalse(image.getImagePath().contains("DCIM"));
        }

        // The picker's result code and data are handed to the creation screen as its activity
        // result.
        shadowOf(create).receiveResult(pickerIntent, shadowOf(picker).getResultCode(), result);
        AppTestSupport.pump(200);
        layOut(photos);
        // Three photos and the add cell.
        assertEquals(4, photos.getAdapter().getItemCount());
    }

    @Test
    public void theCapUndoesAPickAndTheOriginalIsSentAsIs() throws Exception {
        // A cap of 1 makes the second tap go over the limit.
        Activity picker = openPicker(1);
        openFolder(picker, "Camera");
        tap(picker, 0);
        GridView grid = tap(picker, 1);
        // The second pick is over the cap of one: its box is cleared again.
        assertEquals("确定(1/1)", confirmText(picker));
        // The checkbox of the refused pick is cleared again, so the grid matches the count.
        assertFalse(((CheckBox) grid.getChildAt(1).findViewById(R.id.checkbox)).isChecked());

        // Leaving the folder keeps its pick.
        picker.onBackPressed();
        openFolder(picker, "Camera");
        grid = picker.findViewById(R.id.gv_image);
        layOut(grid);
        // After the folder is reopened, cell 0 is still checked, so the picks belong to the picker
        // and not to one grid.
        assertTrue(((CheckBox) grid.getChildAt(0).findViewById(R.id.checkbox)).isChecked());

        // The original toggle is set before confirming, so the path returned is the camera file
        // itself.
        picker.findViewById(R.id.rl_action_bottom_original).performClick();
        picker.findViewById(R.id.rl_action_bottom_confirm).performClick();
        AppTestSupport.pump(300);
        List<BizImage> picked = picked(shadowOf(picker).getResultIntent());
        assertEquals(1, picked.size());
        assertTrue(picked.get(0).getImagePath().contains("DCIM/Camera/"));

        // Back from the folder list with nothing picked: the caller gets no data.
        Activity cancelled = openPicker(9);
        // The pump lets the folder list load; back pressed from that list then finishes the
        // picker.
        AppTestSupport.pump(300);
        cancelled.onBackPressed();
        assertTrue(cancelled.isFinishing());
        // A null result intent means no data was set for the caller.
        assertNull(shadowOf(cancelled).getResultIntent());
    }

    @Test
    public void theOriginalSendsThePicksOfEveryFolder() throws Exception {
        Activity picker = openPicker(9);
        openFolder(picker, "Camera");
        tap(picker, 0);
        picker.onBackPressed();
        openFolder(picker, "Pictures");
        tap(picker, 0);
        assertEquals("确定(2/9)", confirmText(picker));

        // Original is on, so neither pick is copied.
        picker.findViewById(R.id.rl_action_bottom_original).performClick();
        picker.findViewById(R.id.rl_action_bottom_confirm).performClick();
        AppTestSupport.pump(300);
        List<BizImage> picked = picked(shadowOf(picker).getResultIntent());
        // Both picks go back, each as the file itself.
        assertEquals(2, picked.size());
        String paths = picked.get(0).getImagePath() + " " + picked.get(1).getImagePath();
        // The paths are joined so that the check does not depend on their order, and the joined
        // string is the failure message.
        assertTrue(paths, paths.contains("DCIM/Camera/a") && paths.contains("Pictures/c"));
    }
}
