/*
 * Lets the user write a handling record for one incident, attach up to ten photos and submit it
 * through the presenter. Photos arrive by two paths. The camera writes a file that the presenter
 * compresses and hands back through onCompressImage. The gallery picker returns a JSON list that
 * onActivityResult parses. Both paths end as SelectPhoto items in the grid adapter. The view model
 * is built in initData from the title and id passed by getIntent, is bound to the layout and
 * builds the request in save(). On success the screen posts reload events on RxBus and closes.
 */
package com.nortalin.isz.view.application;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.databinding.DataBindingUtil;
import android.net.Uri;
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
import com.nortalin.isz.contract.IActivityHandleContract;
import com.nortalin.isz.entity.BizImage;
import com.nortalin.isz.network.entity.IncidentDetailReload;
import com.nortalin.isz.network.entity.IncidentTransferReload;
import com.nortalin.isz.network.entity.SelectPhoto;
import com.nortalin.isz.presenter.ActivityHandlePresenter;
import com.nortalin.isz.tools.ThumbSizeConfig;
import com.nortalin.isz.tools.widget.ChooseImageDialog;
import com.nortalin.isz.view.RxAppCompatActivityBase;
import com.nortalin.isz.view.common.Activity_Photo;
import com.nortalin.isz.view.common.imagebrower.ImagePagerActivity;
import com.nortalin.isz.vm.HandleViewModel;
import com.tbruyelle.rxpermissions2.RxPermissions;

import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang.StringUtils;

import pj.mobile.app.weim.Constant;
import pj.mobile.app.weim.tools.TimeManager;
import pj.mobile.app.weim.tools.Utils;
import pj.mobile.app.weim.tools.rx.RxBus;
import pj.mobile.app.wewe.Activity_HandleBinding;
import pj.mobile.base.common.DialogUtils;

public class Activity_Handle extends RxAppCompatActivityBase implements IActivityHandleContract.View {
    /**
     * Both values are used as request codes for startActivityForResult and are compared with
     * requestCode in onActivityResult, not with the result code.
     */
    public static final int RESULT_CODE_IMAGE_GALLERY = 0;
    public static final int RESULT_CODE_IMAGE_CAMERA = 1;
    /**
     * Extra key under which onActivityResult reads the gallery screen's JSON result.
     */
    public static final String BundleKey_Gallery_Result = "BundleKey_Gallery_Result";
    public static final String KEY_TITLE = "key_title";
    public static final String KEY_ID = "key_id";
    private Activity_HandleBinding binding;
    private Gson gson;
    private IActivityHandleContract.Presenter presenter;
    /**
     * Path of the pending camera capture. onActivityResult replaces it with the compressed target
     * path, and its null check there ignores a camera result when no capture was started.
     */
    private String cameraPath;
    private ChooseImageDialog imageDialog;
    private MaterialDialog progressDialog;
    private MomentSelectAdapter photoAdapter;
    private String title;
    private HandleViewModel vm;
    /**
     * Collects the permission-request subscriptions so that onDestroy can dispose of them.
     */
    private CompositeDisposable disposables = new CompositeDisposable();

    /**
     * Title and id are read back in initView and initData: the title becomes the toolbar text and
     * the view model's submit type, and the id identifies the incident.
     */
    public static Intent getIntent(Context ctx, String id, String title) {
        Intent intent = new Intent(ctx, Activity_Handle.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.putExtra(KEY_TITLE, title);
        intent.putExtra(KEY_ID, id);
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initDataBinding();
        initView();
        initData();
        initAction();
    }

    protected void initDataBinding() {
        binding = DataBindingUtil.setContentView(this, R.layout.activity_handle);
    }

    protected void initView() {
        // Kept in a field because initData later passes it to vm.setSubmitType. A blank title
        // leaves the toolbar title set by the layout.
        title = getIntent().getStringExtra(KEY_TITLE);
        if (StringUtils.isNotBlank(title)) {
            binding.toolbar.setTitle(title);
        }
        setSupportActionBar(binding.toolbar);
        binding.toolbar.setNavigationOnClickListener(view -> finish());
        DisplayMetrics metric = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(metric);
        // The thumbnail size string is chosen from the screen density and handed to the adapter.
        final String ThumbSize = new ThumbSizeConfig().getThumbSize(metric.densityDpi);
        // gallery() uses the same 10 when it computes how many more images the picker may return.
        photoAdapter = new MomentSelectAdapter(this, true, null, ThumbSize, 10);
        // Four columns, with scrolling switched off in both directions so the grid never scrolls
        // by itself.
        GridLayoutManager gridLayoutManager = new GridLayoutManager(this, 4, GridLayoutManager.VERTICAL,
                false) {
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
            public void onAddImage(View view, int size, int max) {
                // When the adapter reports that the count has reached max, a toast says at most
                // max images may be chosen. Otherwise the camera/gallery chooser opens.
                // imageDialog is assigned further down in initView, before any click can reach
                // this listener.
                if (size == max) {
                    DialogUtils.showToast(Activity_Handle.this, "最多只能选" + max + "张图片");
                } else {
                    imageDialog.show();
                }
            }

            @Override
            public void onPreviewImage(View view, ArrayList<String> gallerys, int position) {
                // The pager receives the full list and the tapped position, under "image_urls" and
                // "image_index".
                Intent intent = new Intent(Activity_Handle.this, ImagePagerActivity.class);
                intent.putExtra("image_urls", gallerys);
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
        // Indeterminate "saving" dialog that cannot be dismissed by touching outside it. save()
        // shows it and onHandleIncident dismisses it.
        progressDialog = new MaterialDialog.Builder(this)
                .title("正在保存...")
                .progress(true, 0).build();
        progressDialog.setCanceledOnTouchOutside(false);
    }

    /**
     * Needs both camera and storage-read permission. A denied permission or unmounted external
     * storage only shows a toast.
     */
    public void camera() {
        Disposable disposable = RxPermissions.getInstance(this).request(Manifest.permission.CAMERA,
                Manifest.permission.READ_EXTERNAL_STORAGE).subscribe(granted -> {
            if (granted) {
                if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
                    // The file is named from the service time inside the camera directory, and its
                    // parent directories are created so that the capture app can write there. The
                    // file's Uri is passed as EXTRA_OUTPUT, so the picture lands in that file;
                    // this is why onActivityResult works from cameraPath rather than from the
                    // returned intent.
                    cameraPath = Constant.getCameraPath() + "/" + TimeManager.getInstance().getServiceTime() +
                            ".jpg";
                    File file = new File(cameraPath);
                    if (!file.getParentFile().exists()) {
                        file.getParentFile().mkdirs();
                    }
                    Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                    Uri uri = Utils.getUriForFile(this, file);
                    intent.putExtra(MediaStore.EXTRA_SCREEN_ORIENTATION, 0);
                    intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
                    startActivityForResult(intent, RESULT_CODE_IMAGE_CAMERA);
                } else {
                    DialogUtils.showToast(this, "请确认已经插入SD卡");
                }
            } else {
                DialogUtils.showToast(this, "请开启权限");
            }
        });
        disposables.add(disposable);
    }

    /**
     * Needs only storage-read permission. The picker is told how many slots remain: with 3 photos
     * already chosen, key_image_total is 10 - 3 = 7.
     */
    public void gallery() {
        Disposable disposable = RxPermissions.getInstance(this).request(Manifest.permission
                .READ_EXTERNAL_STORAGE).subscribe(granted -> {
            if (granted) {
                if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
                    Intent addImageIntent = new Intent();
                    addImageIntent.setClass(this, Activity_Photo.class);
                    addImageIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    addImageIntent.putExtra("key_image_total", 10 - photoAdapter.getPhotoCount());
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

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The camera branch requires RESULT_OK and a pending cameraPath. The compressed target
        // adds a "compress_" prefix and the current service time. cameraPath is overwritten before
        // the asynchronous compression starts, and the result comes back through onCompressImage.
        if (requestCode == RESULT_CODE_IMAGE_CAMERA && resultCode == RESULT_OK && cameraPath != null) {
            String sourceTag = cameraPath;
            String compressTag = Constant.getCameraPath() + "/compress_" + TimeManager.getInstance()
                    .getServiceTime();
            cameraPath = compressTag;
            presenter.compressImage(sourceTag, compressTag);
        } else if (requestCode == RESULT_CODE_IMAGE_GALLERY && data != null) {
            String json = data.getStringExtra(BundleKey_Gallery_Result);
            List<BizImage> imageList = gson.fromJson(json, new TypeToken<List<BizImage>>() {
            }.getType());
            for (BizImage image : imageList) {
                SelectPhoto photo = new SelectPhoto();
                photo.setLocalUrl(image.getImagePath());
                photo.setViewType(0);
                photoAdapter.addData(photo);
            }
        }
    }

    /**
     * Order matters here. gson must exist before onActivityResult parses gallery results, and the
     * presenter must exist before the view model that takes it. title was set earlier by initView.
     */
    protected void initData() {
        gson = new Gson();
        presenter = new ActivityHandlePresenter(this, this);
        vm = new HandleViewModel(presenter, this);
        vm.setSubmitType(title);
        vm.setIncidentId(getIntent().getStringExtra(KEY_ID));
        binding.setVm(vm);
    }

    protected void initAction() {
    }

    @Override
    protected void onDestroy() {
        // Releases the presenter and disposes of the permission subscriptions before the base
        // class tears down.
        if (presenter != null) {
            presenter.release();
        }
        if (disposables != null) {
            disposables.dispose();
        }
        super.onDestroy();
    }

    @Override
    public void onCompressImage(boolean success, String compress) {
        // Only a successful compression adds a photo; on failure the capture is not added to the
        // grid.
        if (success) {
            SelectPhoto photo = new SelectPhoto();
            photo.setLocalUrl(compress);
            photo.setViewType(0);
            photoAdapter.addData(photo);
        }
    }

    @Override
    public void onHandleIncident(boolean success, String error) {
        // On success the screen toasts and posts two reload events, which Activity_Incident
        // listens for to refresh the incident detail, then finishes. On failure the error text is
        // toasted and the screen stays open. The progress dialog is dismissed in both cases.
        if (success) {
            DialogUtils.showToast(this, "事件处置成功");
            RxBus.getInstance().post(new IncidentDetailReload());
            RxBus.getInstance().post(new IncidentTransferReload());
            finish();
        } else {
            DialogUtils.showToast(this, error);
        }
        progressDialog.dismiss();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_preserve, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Every menu item triggers save(), whatever its id.
        save();
        return true;
    }

    private void save() {
        // A null, empty or whitespace-only content field blocks submission with a toast asking for
        // the incident content. Otherwise the adapter's photo list goes into the view model's
        // request, and the progress dialog stays up until onHandleIncident answers.
        if (StringUtils.isBlank(vm.getContent())) {
            DialogUtils.showToast(this, "请填写事件内容");
        } else {
            List<String> photos = photoAdapter.getPhotos();
            progressDialog.show();
            presenter.handleIncident(vm.getHandleIncident(photos));
        }
    }
}
