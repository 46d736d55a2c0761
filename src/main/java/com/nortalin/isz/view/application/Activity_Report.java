/*
 * Screen that collects an operator, free text content and photos, then submits them through the
 * presenter as an incident report. Photos reach the grid adapter in two ways: from the gallery
 * picker, which returns a JSON list of BizImage in onActivityResult, or from the camera, whose
 * file is passed to the presenter for compression and comes back through onCompressImage. The
 * operator arrives asynchronously as an OperatorSelectResult on the RxBus after the
 * operator-select screen is opened. Saving checks the view model, shows a progress dialog and
 * waits for onIncidentReport, which on success posts two reload events and closes the screen.
 * Every Rx subscription made here is added to one CompositeDisposable, which is disposed in
 * onDestroy.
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
import com.nortalin.isz.contract.IActivityReportContract;
import com.nortalin.isz.entity.BizImage;
import com.nortalin.isz.network.entity.IncidentDetailReload;
import com.nortalin.isz.network.entity.IncidentTransferReload;
import com.nortalin.isz.network.entity.OperatorSelectResult;
import com.nortalin.isz.network.entity.SelectPhoto;
import com.nortalin.isz.presenter.ActivityReportPresenter;
import com.nortalin.isz.tools.ThumbSizeConfig;
import com.nortalin.isz.tools.widget.ChooseImageDialog;
import com.nortalin.isz.view.RxAppCompatActivityBase;
import com.nortalin.isz.view.common.Activity_Photo;
import com.nortalin.isz.view.common.imagebrower.ImagePagerActivity;
import com.nortalin.isz.vm.ReportViewModel;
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
import pj.mobile.app.wewe.Activity_ReportBinding;
import pj.mobile.base.common.DialogUtils;

public class Activity_Report extends RxAppCompatActivityBase implements IActivityReportContract.View {

    public static final String KEY_TITLE = "key_title";
    public static final String KEY_ID = "key_id";
    /**
     * Extra key under which the gallery picker returns its selection as a JSON array of BizImage.
     */
    public static final String BundleKey_Gallery_Result = "BundleKey_Gallery_Result";
    /**
     * Request codes passed to startActivityForResult. onActivityResult compares requestCode
     * against them to choose between the gallery and camera branches.
     */
    public static final int RESULT_CODE_IMAGE_GALLERY = 0;
    public static final int RESULT_CODE_IMAGE_CAMERA = 1;
    private Activity_ReportBinding binding;

    private IActivityReportContract.Presenter presenter;
    private ReportViewModel vm;
    private Gson gson;
    private MomentSelectAdapter photoAdapter;
    private ChooseImageDialog imageDialog;
    /**
     * Holds the file the camera is told to write. In onActivityResult it is overwritten with the
     * path of the compressed copy, so it only names the pending capture between camera() and the
     * result.
     */
    private String cameraPath;
    /**
     * Read once in initView. It serves as the toolbar title, as the view model's submit type, and
     * in the success toast.
     */
    private String title;

    private MaterialDialog progressDialog;
    private CompositeDisposable disposables = new CompositeDisposable();

    /**
     * The title and id extras are read back in initView and initData. If the title is blank, the
     * toolbar keeps the title the layout gives it.
     */
    public static Intent getIntent(Context ctx, String title, String id) {
        Intent intent = new Intent(ctx, Activity_Report.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.putExtra(KEY_TITLE, title);
        intent.putExtra(KEY_ID, id);
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The order matters. The binding must exist before initView touches its views, and
        // initView stores title before initData passes it to setSubmitType.
        super.onCreate(savedInstanceState);
        initDataBinding();
        initView();
        initData();
        initAction();
    }

    protected void initDataBinding() {
        binding = DataBindingUtil.setContentView(this, R.layout.activity_report);
    }

    protected void initView() {
        title = getIntent().getStringExtra(KEY_TITLE);
        if (StringUtils.isNotBlank(title)) {
            binding.toolbar.setTitle(title);
        }
        setSupportActionBar(binding.toolbar);
        binding.toolbar.setNavigationOnClickListener(view -> finish());

        DisplayMetrics metric = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(metric);
        // Picks a thumbnail size string from the screen density. The adapter receives it for
        // rendering previews.
        String ThumbSize = new ThumbSizeConfig().getThumbSize(metric.densityDpi);

        // 10 is the photo limit. gallery() repeats it when it works out how many more images the
        // picker may return.
        photoAdapter = new MomentSelectAdapter(this, true, null, ThumbSize, 10);
        // A four-column grid with scrolling turned off in both directions, so the grid itself
        // never scrolls.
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
            public void onAddImage(View view, int size, int count) {
                // The adapter reports the current photo count (size) and its limit (count). With
                // 10 of 10 photos already chosen, the user gets a toast saying at most 10 can be
                // chosen, and the chooser stays closed.
                if (size == count) {
                    DialogUtils.showToast(Activity_Report.this, "最多只能选" + count + "张图片");
                } else {
                    // imageDialog is assigned a few lines below. This callback only runs on a
                    // later click, so the field is set by then.
                    imageDialog.show();
                }
            }

            @Override
            public void onPreviewImage(View view, ArrayList<String> photos, int position) {
                Intent intent = new Intent(Activity_Report.this, ImagePagerActivity.class);
                intent.putExtra("image_urls", photos);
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

        // Indeterminate progress dialog that can't be dismissed by touching outside it. save()
        // shows it, and onIncidentReport dismisses it whatever the outcome.
        progressDialog = new MaterialDialog.Builder(this)
                .title("正在保存...")
                .progress(true, 0)
                .build();
        progressDialog.setCanceledOnTouchOutside(false);
    }

    public void gallery() {
        // The picker opens only when the storage permission is granted and external storage is
        // mounted. Otherwise a toast asks to insert an SD card or enable the permission.
        Disposable disposable = RxPermissions.getInstance(this)
                .request(Manifest.permission.READ_EXTERNAL_STORAGE)
                .subscribe((granted) -> {
                    if (granted) {
                        if (Environment.getExternalStorageState().equals(
                                android.os.Environment.MEDIA_MOUNTED)) {
                            Intent addImageIntent = new Intent();
                            addImageIntent.setClass(this, Activity_Photo.class);
                            addImageIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                            // Passes the number of free slots. For example, with 3 photos already
                            // in the grid, the picker may return at most 7.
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

    public void camera() {
        // Asks for camera and storage permissions together. The single granted flag gates the
        // whole capture.
        Disposable disposable = RxPermissions.getInstance(this)
                .request(Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE)
                .subscribe((granted) -> {
                    if (granted) {
                        if (Environment.getExternalStorageState().equals(
                                Environment.MEDIA_MOUNTED)) {
                            // The file name comes from the server time. The path is kept in
                            // cameraPath so that onActivityResult can find the captured image.
                            cameraPath = Constant.getCameraPath() + "/" + TimeManager.getInstance().getServiceTime() + ".jpg";

                            File file = new File(cameraPath);
                            // Creates the camera directory first, so the camera app has somewhere
                            // to write the output file.
                            if (!file.getParentFile().exists()) {
                                file.getParentFile().mkdirs();
                            }

                            Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);

                            Uri uri = Utils.getUriForFile(Activity_Report.this, file);

                            intent.putExtra("orientation", 0);
                            // With EXTRA_OUTPUT set, the camera writes the image to cameraPath
                            // instead of returning it in the result Intent. That is why the camera
                            // branch of onActivityResult ignores data.
                            intent.putExtra(MediaStore.EXTRA_OUTPUT,
                                    uri);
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
     * Depends on initView having set title, because the submit type is taken from it.
     */
    protected void initData() {
        gson = new Gson();
        presenter = new ActivityReportPresenter(this, this);
        vm = new ReportViewModel(presenter, this);
        vm.setSubmitType(title);
        vm.setIncidentId(getIntent().getStringExtra(KEY_ID));

        binding.setVm(vm);
    }

    protected void initAction() {
        binding.operatorSelect.setOnClickListener((view) -> {
            // The selection does not come back as an activity result. It is delivered by the RxBus
            // subscription below.
            startActivity(Activity_Operator_Select.getIntent(this));
        });
        Disposable disposable = RxBus.getInstance().toObservable(OperatorSelectResult.class)
                .subscribe((value) -> {
                    // The display name is shown on screen and the login name is stored in the view
                    // model. save() checks only the stored login name.
                    binding.tvOperator.setText(value.getUserName());
                    vm.setOperator(value.getLoginName());
                });
        disposables.add(disposable);
    }

    @Override
    protected void onDestroy() {
        if (presenter != null) {
            presenter.release();
        }
        // Disposing here stops the RxBus and permission callbacks from touching views after the
        // activity is gone.
        disposables.dispose();
        super.onDestroy();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Camera branch, taken only on RESULT_OK. The original capture path is kept in
        // compress_path, and cameraPath is reassigned to a new "compress_" file that becomes the
        // target of the compression.
        if (requestCode == RESULT_CODE_IMAGE_CAMERA && resultCode == RESULT_OK) {
            String compress_path = cameraPath;
            cameraPath = Constant.getCameraPath() + "/compress_" + TimeManager.getInstance().getServiceTime();
            presenter.compressImage(compress_path, cameraPath);
        } else if (requestCode == RESULT_CODE_IMAGE_GALLERY && data != null) {
            String resultJson = data.getStringExtra(BundleKey_Gallery_Result);
            List<BizImage> images = gson.fromJson(resultJson, new TypeToken<List<BizImage>>() {
            }.getType());
            // Each picked image becomes a SelectPhoto with view type 0 holding its local path, and
            // is appended to the grid.
            for (BizImage image : images) {
                SelectPhoto photo = new SelectPhoto();
                photo.setLocalUrl(image.getImagePath());
                photo.setViewType(0);
                photoAdapter.addData(photo);
            }
        }
    }

    @Override
    public void onCompressImage(boolean success, String s) {
        if (success) {
            SelectPhoto photo = new SelectPhoto();
            photo.setLocalUrl(s);
            photo.setViewType(0);
            photoAdapter.addData(photo);
        }
    }

    @Override
    public void onIncidentReport(boolean success, String desc) {
        if (success) {
            DialogUtils.showToast(this, "事件" + title + "成功");
            RxBus.getInstance().post(new IncidentDetailReload());
            RxBus.getInstance().post(new IncidentTransferReload());
            finish();
        } else {
            DialogUtils.showToast(this, desc);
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
        save();
        return true;
    }

    /**
     * Checks the operator first and the content second, and stops at the first blank one with a
     * toast. The presenter is called only when both are set.
     */
    private void save() {
        if (StringUtils.isBlank(vm.getOperator())) {
            DialogUtils.showToast(this, "请选择处理人员");
        } else if (StringUtils.isBlank(vm.getContent())) {
            DialogUtils.showToast(this, "请填写事件内容");
        } else {
            // The current grid photos are handed to the view model, which builds the request from
            // them together with its own fields.
            List<String> photos = photoAdapter.getPhotos();
            progressDialog.show();
            presenter.incidentReport(vm.getInsertIncident(photos));
        }
    }
}
