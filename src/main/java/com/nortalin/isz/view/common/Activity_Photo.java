/*
 * Runs a multi-folder image picker: after a background scan of device pictures, it shows a folder
 * list, swaps to an image grid when a folder is picked, and swaps back on Back. Picks are kept per
 * folder path in a map, while a shared counter caps the total across all folders and a running
 * byte sum feeds the "original size" label. On confirm, the saved picks from every folder are
 * optionally compressed and returned to the caller as a JSON list in the result intent.
 */
package com.nortalin.isz.view.common;

import android.app.Activity;
import android.app.Instrumentation;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.CheckBox;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.afollestad.materialdialogs.MaterialDialog;
import com.google.gson.Gson;
import com.nortalin.isz.R;
import com.nortalin.isz.entity.BizImage;
import com.nortalin.isz.tools.TraversePictures;
import com.nortalin.isz.view.ActivityBase;
import com.nortalin.isz.view.common.imagebrower.ImagePagerActivity;

import java.io.File;
import java.io.FileInputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import pj.mobile.app.weim.tools.Utils;

public class Activity_Photo extends ActivityBase implements Fragment_Image_Folder.OnImageFolderSelectedListener, Fragment_Images.OnImageSelectListener {
    /**
     * Intent extra read in initView() that overrides the default cap of 9 selected images.
     */
    public static final String KEY_IMAGE_TOTAL = "key_image_total";

    private Fragment_Image_Folder fragmentImageFolder;
    private Fragment_Images fragmentImages;
    private RelativeLayout rlConfirm;
    private RelativeLayout rlCheck;
    private TextView tvConfirm;
    private TextView tvCheck;
    private CheckBox cbOriginal;
    private Gson gson = new Gson();

    private int imageTotal = 9;

    /**
     * Folder path mapped to the images picked in it, so picks survive leaving and re-entering a
     * folder.
     */
    private HashMap<String, List<BizImage>> selectFolderImageMap = new HashMap<>();
    /**
     * Empty while the folder list is showing; onBackPressed() uses this to decide between leaving
     * the activity and returning to the folder list.
     */
    private String currentFolderName = "";
    /**
     * Picks for the open folder; for a revisited folder this is the same list object stored in the
     * map, so edits land in the map directly.
     */
    private List<BizImage> currentSelectImages;
    /**
     * Total picks across all folders, not just the open one; it is compared against imageTotal
     * before adding.
     */
    private int imageCount = 0;
    /**
     * Byte total of picked files, from getFileSize(); it is shown divided by 1000, so 250000 bytes
     * displays as 250kb.
     */
    private long selectImageSize = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_photo);

        initToolBar();
        initView();
        // The folder list is shown whether the scan succeeds or fails, so the screen never stays
        // blank.
        TraversePictures.traverseImages(this, new TraversePictures.ITraverseImageListener() {
            @Override
            public void onSuccess() {
                switchFragment(fragmentImageFolder, R.anim.anim_enter, R.anim.anim_exit);
            }

            @Override
            public void onError() {
                switchFragment(fragmentImageFolder, R.anim.anim_enter, R.anim.anim_exit);
            }
        });
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_preview, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Any menu item previews only the open folder's picks; with none, the tap is consumed and
        // nothing opens.
        if (currentSelectImages == null || currentSelectImages.size() == 0) {
            return true;
        }

        ArrayList<String> imageUrls = new ArrayList<String>();
        for (BizImage image : currentSelectImages) {
            if (!TextUtils.isEmpty(image.getImagePath())) {
                imageUrls.add(image.getImagePath());
            }
        }
        Intent intent = new Intent(this, ImagePagerActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.putExtra("image_urls", imageUrls);
        // The pager opens on the last path, e.g. index 2 for three picks, or 0 when every path was
        // empty.
        intent.putExtra("image_index", imageUrls.size() > 0 ? imageUrls.size() - 1 : 0);
        startActivity(intent);
        return true;
    }

    private void initToolBar() {
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar_photo);
        toolbar.setTitle("选择图片");
        setSupportActionBar(toolbar);
        // Instrumentation's synchronous key injection cannot run on the main thread, so a BACK key
        // is sent from a new thread and reaches onBackPressed().
        toolbar.setNavigationOnClickListener(v -> {
            new Thread() {
                @Override
                public void run() {
                    try {
                        Instrumentation inst = new Instrumentation();
                        inst.sendKeyDownUpSync(KeyEvent.KEYCODE_BACK);
                    } catch (Exception e) {
                        Log.e("Exception when sendKey", e.toString());
                    }
                }
            }.start();
        });
    }

    private void initView() {
        rlConfirm = (RelativeLayout) findViewById(R.id.rl_action_bottom_confirm);
        rlCheck = (RelativeLayout) findViewById(R.id.rl_action_bottom_original);
        tvConfirm = (TextView) findViewById(R.id.tv_action_bottom_confirm);
        tvCheck = (TextView) findViewById(R.id.tv_action_bottom_original);

        rlConfirm.setVisibility(View.VISIBLE);
        rlCheck.setVisibility(View.VISIBLE);

        cbOriginal = (CheckBox) findViewById(R.id.cb_original);
        rlCheck.setOnClickListener(v -> {
            cbOriginal.setChecked(!cbOriginal.isChecked());
        });

        fragmentImageFolder = Fragment_Image_Folder.newInstance();

        rlConfirm.setOnClickListener(v -> {
            sendImages();
        });

        // Checking recomputes the size from the open folder's picks only; unchecking zeroes it, so
        // the label shows no size.
        cbOriginal.setOnCheckedChangeListener((buttonView, isChecked) -> {
            if (isChecked) {
                selectImageSize = onOriginalChecked();
                tvCheck.setText("原图 ( " + selectImageSize / 1000 + "kb )");
            } else {
                selectImageSize = 0;
                tvCheck.setText("原图");
            }
        });

        // Read after the views are set up; a caller that passes nothing keeps 9.
        imageTotal = getIntent().getIntExtra(KEY_IMAGE_TOTAL, 9);
    }

    private void switchFragment(Fragment fragment, int animEnter, int animExit) {
        FragmentTransaction transation = this.getSupportFragmentManager().beginTransaction();
        transation.setCustomAnimations(animEnter, animExit);
        transation.replace(R.id.fl_image_contain, fragment);
        transation.commit();
    }

    @Override
    public void onBackPressed() {
        // No open folder means the folder list is visible, so Back cancels the whole picker.
        if (TextUtils.isEmpty(currentFolderName)) {
            setResult(Activity.RESULT_CANCELED);
            finish();
        } else {
            // Only a non-empty pick list is stored, then the state is cleared so that the next
            // onFolderSelected() starts fresh.
            if (currentSelectImages.size() != 0) {
                selectFolderImageMap.put(currentFolderName, currentSelectImages);
            }
            currentFolderName = "";
            currentSelectImages = null;
            switchFragment(fragmentImageFolder, R.anim.back_enter, R.anim.back_exit);
        }
    }

    @Override
    public void onFolderSelected(String folderPath) {
        currentFolderName = folderPath;
        // Reuses the folder's saved list if one exists; this must be set before
        // getImagesByFolder() runs, since that method reads it.
        currentSelectImages = selectFolderImageMap.get(folderPath) == null ? new ArrayList<BizImage>() : selectFolderImageMap.get(folderPath);
        // The grid gets its images as a JSON string, so the fragment can rebuild them from its
        // arguments.
        fragmentImages = Fragment_Images.newInstance(gson.toJson(getImagesByFolder(folderPath)));
        switchFragment(fragmentImages, R.anim.anim_enter, R.anim.anim_exit);
    }

    /**
     * Resets each image's flag, then marks it selected when its path equals any saved pick, so the
     * grid opens with earlier picks checked; null from the scan is returned as is.
     */
    private List<BizImage> getImagesByFolder(String folderName) {
        List<BizImage> temp = TraversePictures.getImagesByFolderName(folderName);
        if (temp != null) {
            for (BizImage imageTemp : temp) {
                imageTemp.setIsSelected(false);
                for (BizImage selectTemp : currentSelectImages) {
                    if (imageTemp.getImagePath().equals(selectTemp.getImagePath())) {
                        imageTemp.setIsSelected(true);
                    }
                }
            }
        }
        return temp;
    }

    @Override
    public void onImageSelect(BizImage bizImage) {
        if (bizImage == null) {
            return;
        }

        if (currentSelectImages == null) {
            currentSelectImages = new ArrayList<>();
        }

        // The flag arrives already toggled by the grid, so true means the user just checked this
        // image.
        boolean isChecked = bizImage.isSelected();
        BizImage pImage = null;
        // Looks up an existing pick by path, because the grid sends fresh objects rather than the
        // stored ones.
        for (BizImage image : currentSelectImages) {
            if (image.getImagePath().equals(bizImage.getImagePath())) {
                pImage = image;
            }
        }
        if (isChecked) {
            if (pImage == null) {
                // Past the cap, e.g. a tenth pick with imageTotal 9, the grid cell is unchecked
                // again and nothing is counted.
                if (imageCount < imageTotal) {
                    currentSelectImages.add(bizImage);
                    ++imageCount;
                    try {
                        if (!TextUtils.isEmpty(bizImage.getImagePath())) {
                            selectImageSize += getFileSize(new File(bizImage.getImagePath()));
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else {
                    fragmentImages.cancelSelected(bizImage);
                }
            }
        } else {
            // Unchecks the visible cell, then removes the matching pick and subtracts its size
            // from the running total.
            fragmentImages.cancelSelected(bizImage);
            if (pImage != null) {
                currentSelectImages.remove(pImage);
                --imageCount;
                try {
                    if (!TextUtils.isEmpty(pImage.getImagePath())) {
                        selectImageSize -= getFileSize(new File(bizImage.getImagePath()));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }

        if (cbOriginal.isChecked()) {
            // Example: with original checked and 1536000 bytes picked, the label becomes the
            // original text followed by (1536kb).
            tvCheck.setText("原图" + (selectImageSize == 0 ? "" : "(" + selectImageSize / 1000 + "kb)"));
        } else {
            tvCheck.setText("原图");
        }

        // Shows picks against the cap, e.g. (3/9).
        tvConfirm.setText("确定(" + imageCount + "/" + imageTotal + ")");
    }

    private long onOriginalChecked() {
        long imageSize = 0;
        if (currentSelectImages != null && currentSelectImages.size() > 0) {
            for (BizImage image : currentSelectImages) {
                if (image != null && !TextUtils.isEmpty(image.getImagePath())) {
                    File file = new File(image.getImagePath());
                    try {
                        imageSize += getFileSize(file);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        }
        return imageSize;
    }

    /**
     * Measures a file as the byte count its stream reports available, returning 0 for a missing
     * file; stream errors propagate to callers, which catch and print them.
     */
    private static long getFileSize(File file) throws Exception {
        long size = 0;
        if (file.exists()) {
            FileInputStream fis = null;
            fis = new FileInputStream(file);
            try {
                size = fis.available();
            } finally {
                fis.close();
            }
        }
        return size;
    }

    private void sendImages() {
        // Saves the open folder's picks first so that they are included with those from other
        // folders.
        if (currentSelectImages != null && currentSelectImages.size() != 0) {
            selectFolderImageMap.put(currentFolderName, currentSelectImages);
        }

        Iterator iter = selectFolderImageMap.entrySet().iterator();

        // An empty map skips the dialog and finishes with RESULT_CANCELED and no data.
        if (iter.hasNext()) {
            final MaterialDialog dialog = new MaterialDialog.Builder(this)
                    .title("处理中...")
                    .progress(true, 1)
                    .build();
            dialog.show();
            // Posting to the main looper lets this click return before the compression loop runs,
            // with the dialog dismissed after finish().
            new Handler().post(() -> {
                Intent intent = new Intent();
                // Picks from every folder are sent. With "original" checked, paths are not
                // compressed.
                List<BizImage> images = new ArrayList<BizImage>();
                while (iter.hasNext()) {
                    Map.Entry entry = (Map.Entry) iter.next();
                    List<BizImage> imagesEntry = (List) entry.getValue();
                    Iterator<BizImage> iterEntry = imagesEntry.iterator();
                    while (iterEntry.hasNext()) {
                        BizImage bizImage = iterEntry.next();
                        if (!cbOriginal.isChecked()) {
                            bizImage.setImagePath(Utils.compressImage(bizImage.getImagePath()));
                        }
                        images.add(bizImage);
                    }
                }
                // The caller reads the picks as a JSON array of BizImage under this key.
                intent.putExtra("BundleKey_Gallery_Result", gson.toJson(images));
                setResult(Activity.RESULT_CANCELED, intent);
                finish();
                dialog.dismiss();
            });
        } else {
            setResult(Activity.RESULT_CANCELED);
            finish();
        }

    }
}
