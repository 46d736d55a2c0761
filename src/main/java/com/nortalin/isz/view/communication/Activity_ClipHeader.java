/*
 * Lets the user crop a square from the image at the intent's data Uri, then scales it to
 * side_length pixels and writes it as a JPEG in the cache directory. It then uploads the file with
 * UploadPhotoUtils. On success the activity returns RESULT_OK with the file Uri and the upload
 * result under "AvatarId". On failure the confirm button is enabled again so the user can retry.
 */
package com.nortalin.isz.view.communication;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;

import com.nortalin.isz.R;
import com.nortalin.isz.view.ActivityBase;
import com.nortalin.isz.view.custom.view.clip.ClipImageLayout;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

import pj.mobile.app.weim.tools.UploadPhotoUtils;
import pj.mobile.base.common.DialogUtils;

/**
 * 更换头像：从选中的图片里裁出正方形（边长 side_length 像素），上传到文件服务器，
 * 以文件的 Uri 和 "AvatarId" 返回。
 */
public class Activity_ClipHeader extends ActivityBase {
    private ClipImageLayout clipImageLayout;
    private int sideLength;
    private String userId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_clip_header);
        Toolbar toolbar = findViewById(R.id.toolbar_clip);
        setSupportActionBar(toolbar);
        toolbar.setNavigationOnClickListener(v -> finish());

        // Without the extra, the avatar is 200 by 200 pixels.
        sideLength = getIntent().getIntExtra("side_length", 200);
        userId = getIntent().getStringExtra("update_user_id");
        clipImageLayout = findViewById(R.id.clip_image_layout);
        Bitmap bitmap = loadBitmap(getIntent().getData());
        // A missing Uri, an unreadable stream or data that does not decode all give null here. The
        // activity then closes before the confirm button gets its listener.
        if (bitmap == null) {
            DialogUtils.showToast(this, getString(R.string.clip_header_no_image));
            finish();
            return;
        }
        clipImageLayout.setImageBitmap(bitmap);
        findViewById(R.id.btn_clip_ok).setOnClickListener(v -> clipAndUpload());
    }

    private Bitmap loadBitmap(Uri uri) {
        if (uri == null) {
            return null;
        }
        // try-with-resources closes the stream. decodeStream returns null for data that is not an
        // image.
        try (InputStream in = getContentResolver().openInputStream(uri)) {
            return BitmapFactory.decodeStream(in);
        } catch (IOException | SecurityException e) {
            return null;
        }
    }

    private void clipAndUpload() {
        // For example, a 600 by 600 crop with side_length 200 becomes 200 by 200, with filtering
        // on when shrinking.
        Bitmap header = Bitmap.createScaledBitmap(clipImageLayout.clip(), sideLength, sideLength, true);
        // The name depends only on the user id, so a new avatar overwrites the earlier file. A
        // null id gives "header_.jpg".
        File file = new File(getCacheDir(), "header_" + (userId == null ? "" : userId) + ".jpg");
        try (FileOutputStream out = new FileOutputStream(file)) {
            header.compress(Bitmap.CompressFormat.JPEG, 90, out);
        } catch (IOException e) {
            DialogUtils.showToast(this, getString(R.string.clip_header_failed));
            return;
        }
        // The button is disabled while the upload runs, so a second tap cannot start another
        // upload.
        findViewById(R.id.btn_clip_ok).setEnabled(false);
        UploadPhotoUtils.getInstance(getApplicationContext()).uploadPhoto(file.getAbsolutePath(), new UploadPhotoUtils.OnUpdateListener() {
            @Override
            public void onSuccess(Object obj) {
                Intent data = new Intent();
                data.setData(Uri.fromFile(file));
                data.putExtra("AvatarId", String.valueOf(obj));
                setResult(RESULT_OK, data);
                finish();
            }

            @Override
            public void onError(Object obj) {
                findViewById(R.id.btn_clip_ok).setEnabled(true);
                DialogUtils.showToast(Activity_ClipHeader.this, getString(R.string.clip_header_failed));
            }

            @Override
            public void onBegin() {
            }
        });
    }
}
