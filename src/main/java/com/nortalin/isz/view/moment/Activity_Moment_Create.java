/*
 * Screen for composing and publishing a moment, made of text typed with an emoticon bar and up to
 * 9 photos. Tapping the add tile opens a dialog that leads to camera() or gallery(), each guarded
 * by a runtime permission request. Their results come back in onActivityResult: a camera shot goes
 * to the presenter for compression and returns through onCompressImage, while gallery picks arrive
 * as a JSON list and are added directly. The toolbar menu checks the input, shows a progress
 * dialog and calls publishMoment, and onCreateMoment finishes the screen on success. cameraPath is
 * shared between camera() and onActivityResult, and the permission subscriptions live in
 * disposables until onDestroy.
 */
package com.nortalin.isz.view.moment;

import android.Manifest;
import android.annotation.TargetApi;
import android.content.Context;
import android.content.Intent;
import android.databinding.DataBindingUtil;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.GridLayoutManager;
import android.util.DisplayMetrics;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;

import com.afollestad.materialdialogs.MaterialDialog;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.nortalin.isz.R;
import com.nortalin.isz.adapter.MomentSelectAdapter;
import com.nortalin.isz.contract.IMomentCreateContract;
import com.nortalin.isz.entity.BizImage;
import com.nortalin.isz.network.entity.SelectPhoto;
import com.nortalin.isz.presenter.MomentCreatePresenter;
import com.nortalin.isz.tools.EmoticonsUtils;
import com.nortalin.isz.tools.SoftKeyboardStateHelper;
import com.nortalin.isz.tools.ThumbSizeConfig;
import com.nortalin.isz.tools.widget.ChooseImageDialog;
import com.nortalin.isz.view.RxAppCompatActivityBase;
import com.nortalin.isz.view.common.Activity_Photo;
import com.nortalin.isz.view.common.imagebrower.ImagePagerActivity;
import com.tbruyelle.rxpermissions2.RxPermissions;

import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import pj.mobile.app.weim.Constant;
import pj.mobile.app.weim.tools.TimeManager;
import pj.mobile.app.weim.tools.Utils;
import pj.mobile.app.weim.tools.rx.MomentReload;
import pj.mobile.app.weim.tools.rx.RxBus;
import pj.mobile.app.wewe.Activity_MomentCreateBinding;
import pj.mobile.base.common.DialogUtils;

/**
 * 朋友圈发布动态
 */

public class Activity_Moment_Create extends RxAppCompatActivityBase implements IMomentCreateContract.View {

    /**
     * Extra key that onActivityResult reads to get the gallery selection as a JSON array of
     * BizImage.
     */
    public static final String BundleKey_Gallery_Result = "BundleKey_Gallery_Result";

    /**
     * 启动的请求码
     * 相册
     */
    public static final int RESULT_CODE_IMAGE_GALLERY = 0;

    /**
     * 相机
     */
    public static final int RESULT_CODE_IMAGE_CAMERA = 1;

    private Activity_MomentCreateBinding binding;

    private MomentSelectAdapter photoAdapter;

    private ChooseImageDialog imageDialog;

    private Gson gson;

    /**
     * Target file of the pending camera capture; null means no capture was started, and
     * onActivityResult then ignores the camera result.
     */
    private String cameraPath;

    private IMomentCreateContract.Presenter presenter;

    private MaterialDialog progressDialog;

    /**
     * Holds the permission-request subscriptions from camera() and gallery() so onDestroy can
     * dispose them.
     */
    private CompositeDisposable disposables = new CompositeDisposable();

    /**
     * 启动用的intent
     */
    public static Intent getIntent(Context context) {
        Intent intent = new Intent(context, Activity_Moment_Create.class);
        // With CLEAR_TOP, an instance of this screen already in the task is brought forward and
        // the activities above it are removed, instead of stacking a second one.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        return intent;
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // initView must run before initAction and the click callbacks, because it creates the
        // adapter, the dialogs and the emoticon bar setup they use; initData creates the presenter
        // that publishing and compression need.
        binding = DataBindingUtil.setContentView(this, R.layout.activity_moments_create);
        initView();
        initData();
        initAction();
    }

    private void initAction() {
        SoftKeyboardStateHelper softKeyboardStateHelper = new SoftKeyboardStateHelper(binding.emojiBar);
        softKeyboardStateHelper.addSoftKeyboardStateListener(new SoftKeyboardStateHelper.SoftKeyboardStateListener() {
            @Override
            public void onSoftKeyboardOpened(int keyboardHeightInPx) {
                // An open soft keyboard reserves the emoticon panel area. On close, the area is
                // hidden only when the face button is not checked, so the emoticon panel stays
                // visible after switching from the keyboard to emoticons.
                binding.emojiBar.showAutoView();
                binding.emojiBar.setSoftVisible(true);
            }

            @Override
            public void onSoftKeyboardClosed() {
                if (!binding.emojiBar.isBtnFaceChecked()) {
                    binding.emojiBar.hideAutoView();
                    binding.emojiBar.setSoftVisible(false);
                }
            }
        });
    }

    private void initView() {

        setSupportActionBar(binding.toolbar);
        binding.toolbar.setNavigationOnClickListener(view -> finish());

        DisplayMetrics metric = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(metric);
        String ThumbSize = new ThumbSizeConfig().getThumbSize(metric.densityDpi);
        // The last argument, 9, is the photo limit; gallery() uses the same 9 to work out how many
        // slots are left.
        photoAdapter = new MomentSelectAdapter(this, true, null, ThumbSize, 9);
        // Four-column grid with scrolling turned off in both directions, so the grid itself never
        // scrolls.
        GridLayoutManager gridLayoutManager = new GridLayoutManager(this, 4, GridLayoutManager.VERTICAL, false) {
            @Override
            public boolean canScrollVertically() {
                return false;
            }

            @Override
            public boolean canScrollHorizontally() {
                return false;
            }
        };
        binding.photoLayout.setLayoutManager(gridLayoutManager);
        binding.photoLayout.setItemAnimator(new DefaultItemAnimator());
        binding.photoLayout.setAdapter(photoAdapter);

        photoAdapter.setOnItemClickListener(new MomentSelectAdapter.OnItemClickListener() {
            @Override
            public void onAddImage(View view, int photos_size, int total) {
                // At the limit, for example 9 of 9, only a toast is shown; otherwise the chooser
                // dialog opens. imageDialog is assigned further down, which is fine because this
                // runs only on a later click.
                if (photos_size == total) {
                    DialogUtils.showToast(Activity_Moment_Create.this, "最多只能选" + total + "张图片");
                } else {
                    imageDialog.show();
                }
            }

            @Override
            public void onPreviewImage(View view, ArrayList<String> urls, int position) {
                Intent intent = new Intent(Activity_Moment_Create.this, ImagePagerActivity.class);
                intent.putExtra("image_urls", urls);
                intent.putExtra("image_index", position);
                startActivity(intent);
            }
        });

        imageDialog = new ChooseImageDialog(this);
        imageDialog.setCanceledOnTouchOutside(true);

        imageDialog.setAction(new ChooseImageDialog.OnChooseImageAction() {
            @Override
            public void onCamera() {
                camera();
            }

            @Override
            public void onGallery() {
                gallery();
            }
        });

        // Indeterminate progress that an outside touch cannot dismiss; it is shown when publishing
        // starts and dismissed in onCreateMoment.
        progressDialog = new MaterialDialog.Builder(this).title("正在发布...").progress(true, 0).build();
        progressDialog.setCanceledOnTouchOutside(false);

        // Connects the emoticon bar to the content field and opens the keyboard as the screen
        // appears.
        binding.emojiBar.setBuilder(EmoticonsUtils.getBuilder(this));
        binding.emojiBar.setEditText(binding.momentContent);
        binding.emojiBar.openSoftKeyboard();

    }

    public void camera() {
        // The request emits true only if every listed permission is granted.
        Disposable disposable = RxPermissions.getInstance(this)
                .request(Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE)
                .subscribe(granted -> {
                    if (granted) {
                        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
                            // The file is named after the server time and kept in the field
                            // because the camera result arrives later in onActivityResult.
                            cameraPath = Constant.getCameraPath() + "/" + TimeManager.getInstance().getServiceTime() + ".jpg";
                            File file = new File(cameraPath);
                            if (!file.getParentFile().exists()) {
                                file.getParentFile().mkdirs();
                            }
                            Intent getImageByCamera = new Intent("android.media.action.IMAGE_CAPTURE");
                            Uri uri = Utils.getUriForFile(this, file);
                            getImageByCamera.putExtra("orientation", 0);
                            // EXTRA_OUTPUT makes the camera app write the full image to this uri
                            // instead of returning only a thumbnail in the result intent.
                            getImageByCamera.putExtra(MediaStore.EXTRA_OUTPUT, uri);
                            startActivityForResult(getImageByCamera, RESULT_CODE_IMAGE_CAMERA);
                        } else {
                            DialogUtils.showToast(this, "请确认已经插入SD卡");
                        }
                    } else {
                        DialogUtils.showToast(this, "请开启权限");
                    }

                });
        disposables.add(disposable);

    }

    public void gallery() {
        Disposable disposable = RxPermissions.getInstance(this).request(Manifest.permission.READ_EXTERNAL_STORAGE)
                .subscribe(granted -> {
                    if (granted) {
                        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
                            Intent addImageIntent = new Intent();
                            addImageIntent.setClass(this, Activity_Photo.class);
                            addImageIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                            // Only the free slots are offered, for example 9 - 3 = 6 when three
                            // photos are already chosen.
                            addImageIntent.putExtra("key_image_total", 9 - photoAdapter.getPhotoCount());
                            startActivityForResult(addImageIntent, RESULT_CODE_IMAGE_GALLERY);
                        } else {
                            DialogUtils.showToast(this, "请确认已经插入SD卡");
                        }
                    } else {
                        DialogUtils.showToast(this, "请开启权限");
                    }

                });

        disposables.add(disposable);
    }

    private void initData() {
        gson = new Gson();
        presenter = new MomentCreatePresenter(this, this);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_preserve, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Publishing is refused only when both the text and the photo list are empty; text made
        // only of spaces counts as content because the text is not trimmed.
        List<String> urlList = photoAdapter.getPhotos();
        //内容和照片不能都为空
        if (binding.momentContent.getText().toString().isEmpty() && urlList.isEmpty()) {
            DialogUtils.showToast(this, "内容和图片至少填写一个");
        } else {
            progressDialog.show();
            presenter.publishMoment(binding.momentContent.getText().toString(), urlList);
        }

        // Every item that reaches this method is consumed as a publish request.
        return true;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        if (requestCode == RESULT_CODE_IMAGE_CAMERA) {
            // A cancelled capture, or a result with no capture pending, adds nothing.
            if (resultCode != RESULT_OK || cameraPath == null) {
                return;
            }
            String originPath = cameraPath;
            // cameraPath now names the compressed output, which has no extension; the original is
            // compressed into it and the result comes back through onCompressImage.
            cameraPath = Constant.getCameraPath() + "/" + "compress_" + TimeManager.getInstance().getServiceTime();
            presenter.compressImage(originPath, cameraPath);
        } else if (requestCode == RESULT_CODE_IMAGE_GALLERY) {
            // A null intent, such as when the picker is backed out of, adds nothing; otherwise
            // each picked path becomes a photo entry with view type 0.
            if (data != null) {
                String json = data.getStringExtra(Activity_Moment_Create.BundleKey_Gallery_Result);
                java.lang.reflect.Type type = new TypeToken<List<BizImage>>() {
                }.getType();
                List<BizImage> images = gson.fromJson(json, type);

                SelectPhoto photo;
                for (BizImage image : images) {
                    photo = new SelectPhoto();
                    photo.setLocalUrl(image.getImagePath());
                    photo.setViewType(0);
                    photoAdapter.addData(photo);
                }
            }

        }

    }

    @Override
    public void onCreateMoment(boolean isSuccess, String msg) {
        DialogUtils.showToast(this, msg);
        progressDialog.dismiss();
        if (isSuccess) {
            // MomentReload is posted on RxBus so any subscriber can reload moments. The emoticon
            // panel and keyboard are closed before finish, and on failure the screen stays open
            // with the message shown.
            RxBus.getInstance().post(new MomentReload());
            binding.emojiBar.hideAutoView();
            binding.emojiBar.setSoftVisible(false);
            com.nortalin.isz.view.custom.Utils.closeSoftKeyboard(this);
            finish();
        }
    }

    @Override
    public void onCompressImage(boolean isSuccess, String result) {
        // A failed compression adds no photo and shows nothing; on success the compressed path is
        // added like a gallery pick.
        if (isSuccess) {
            SelectPhoto photo = new SelectPhoto();
            photo.setLocalUrl(result);
            photo.setViewType(0);
            photoAdapter.addData(photo);
        }
    }

    @Override
    protected void onDestroy() {
        // The presenter is released and the permission subscriptions are disposed before the
        // superclass tears the activity down.
        if (presenter != null) {
            presenter.release();
            disposables.dispose();
        }
        super.onDestroy();
    }
}
