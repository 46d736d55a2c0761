/*
 * Builds a new photo incident from a description, photos and a location, then hands it to the
 * presenter to save. Photos come from two paths. The camera path captures to a file, the presenter
 * compresses it, and onCompressImage adds it. The gallery path gets a JSON list back from a picker
 * activity. Both paths end in the grid adapter. The location comes either from the application's
 * location service, started in onStart and stopped in onStop, or from the map picker. Both sources
 * write the shared fields p_x, p_y and p_location, which submit reads. The presenter answers
 * through onSaveIncident, which closes the screen on success.
 */
package com.nortalin.isz.view.photoincident;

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
import com.baidu.location.BDAbstractLocationListener;
import com.baidu.location.BDLocation;
import com.baidu.location.Poi;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.nortalin.isz.R;
import com.nortalin.isz.WeweApplication;
import com.nortalin.isz.adapter.MomentSelectAdapter;
import com.nortalin.isz.contract.IPhotoIncidentCreateContract;
import com.nortalin.isz.entity.BizImage;
import com.nortalin.isz.network.entity.InsertPhotoIncident;
import com.nortalin.isz.network.entity.SelectPhoto;
import com.nortalin.isz.presenter.PhotoIncidentCreatePresenter;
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

import org.apache.commons.lang.StringUtils;

import pj.mobile.app.weim.tools.TimeManager;
import pj.mobile.app.weim.tools.Utils;
import pj.mobile.app.wewe.PhotoIncidentCreateActivityBinding;
import pj.mobile.base.common.DialogUtils;

public class PhotoIncidentCreateActivity extends RxAppCompatActivityBase implements IPhotoIncidentCreateContract.View {
    /**
     * Extra key under which onActivityResult reads the gallery picker's JSON list of BizImage
     * entries.
     */
    public static final String BundleKey_Gallery_Result = "BundleKey_Gallery_Result";
    /**
     * These three constants are request codes for startActivityForResult, not result codes.
     * onActivityResult uses them to pick the camera, gallery or map picker branch.
     */
    public static final int RESULT_CODE_IMAGE_GALLERY = 0;
    public static final int RESULT_CODE_IMAGE_CAMERA = 1;
    public static final int REQUEST_CODE_LOCATION = 2;
    private IPhotoIncidentCreateContract.Presenter presenter;
    private MaterialDialog progressDialog;

    private PhotoIncidentCreateActivityBinding binding;

    private ChooseImageDialog imageDialog;
    private MomentSelectAdapter photoAdapter;
    private Gson gson;
    /**
     * Holds the capture target between camera() and the camera result. That result branch then
     * replaces it with the compressed file's path.
     */
    private String cameraPath;
    private BDAbstractLocationListener mListener = new BDAbstractLocationListener() {

        /**
         * 定位请求回调函数
         *
         * @param location 定位结果
         */
        @Override
        public void onReceiveLocation(BDLocation location) {


            if (location == null) {
                return;
            }

            // A fix with a server error is dropped before it is stored, so the map picker keeps
            // the previous fix.
            if (location.getLocType() == BDLocation.TypeServerError) {
                return;
            }


            // Only the first fix with a POI is applied. Later callbacks are ignored because nothing
            // here sets isFirstLoc back to true.
            if (isFirstLoc) {
                setLocationL(location);
                StringBuffer sb = new StringBuffer(256);
                // With no POI the fix is still stored for the map picker, and p_x, p_y and
                // p_location wait for a later fix that has a POI.
                if (location.getPoiList() == null || location.getPoiList().isEmpty())
                    return;
                isFirstLoc = false;
                // Only the first POI in the list is used. Its name becomes both the shown text and
                // p_location.
                Poi poiInfo = location.getPoiList().get(0);

                sb.append(poiInfo.getName());

                logMsg(sb.toString());

                // From this fix, p_x holds latitude and p_y holds longitude. Submit sends p_y as X
                // and p_x as Y.
                p_x = location.getLatitude();
                p_y = location.getLongitude();
                p_location = poiInfo.getName();
            }
        }
    };
    /**
     * Assigned from the application in each onStart, so it is null before the first onStart.
     */
    private LocationService locationService;
    private double p_x;
    private double p_y;
    private String p_location;
    private BDLocation locationL;
    /**
     * Stays true until a fix with a POI arrives or a place is picked. While it is true, every
     * callback can still set the location.
     */
    private boolean isFirstLoc = true;
    /**
     * Holds the permission subscriptions from camera() and gallery(). It is disposed in onDestroy.
     */
    private CompositeDisposable disposables = new CompositeDisposable();

    public BDLocation getLocationL() {
        return locationL;
    }

    public void setLocationL(BDLocation locationL) {
        this.locationL = locationL;
    }

    /**
     * The intent carries no "from" extra, so onStart reads 0 and applies the default location
     * option.
     */
    public static Intent getIntent(Context ctx) {
        Intent intent = new Intent(ctx, PhotoIncidentCreateActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        return intent;
    }

    @Override
    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        binding = DataBindingUtil.setContentView(this, R.layout.activity_photo_incident_create);
        initView();
        initData();
        initAction();
    }

    private void initView() {
        setSupportActionBar(binding.toolbar);
        binding.toolbar.setNavigationOnClickListener(view -> finish());

        DisplayMetrics metric = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(metric);
        ThumbSizeConfig config = new ThumbSizeConfig();
        // The thumbnail size string is chosen from the screen density and passed to the adapter.
        String ThumbSize = config.getThumbSize(metric.densityDpi);

        // The 10 passed here is the same number that gallery() subtracts the current photo count
        // from.
        photoAdapter = new MomentSelectAdapter(this, true, null, ThumbSize, 10);
        // Four columns, with scrolling turned off on both axes, so the grid never scrolls by
        // itself.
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
            public void onAddImage(View view, int count, int max) {
                // At the limit only a toast appears. Otherwise the source chooser opens, and it
                // leads to camera() or gallery().
                if (count == max) {
                    DialogUtils.showToast(PhotoIncidentCreateActivity.this, "最多只能选" + max + "张图片");
                } else {
                    imageDialog.show();
                }

            }

            @Override
            public void onPreviewImage(View view, ArrayList<String> all, int layoutPosition) {
                Intent intent = new Intent(PhotoIncidentCreateActivity.this, ImagePagerActivity.class);
                // The pager receives every photo path and starts at the tapped position.
                intent.putExtra("image_urls", all);
                intent.putExtra("image_index", layoutPosition);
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

        // An indeterminate dialog shown during submit. Outside touches do not dismiss it; in this
        // class only onSaveIncident does.
        progressDialog = new MaterialDialog.Builder(this)
                .title("正在发布...")
                .progress(true, 0)
                .build();
        progressDialog.setCanceledOnTouchOutside(false);

    }


    /**
     * Opens the map picker with the last stored fix, which is null until the first location
     * callback. The pick comes back under REQUEST_CODE_LOCATION.
     */
    public void onclick(View view) {
        Intent mapIntent = Activity_BaiduMap_New.getIntent(this,getLocationL());
        startActivityForResult(mapIntent, REQUEST_CODE_LOCATION);
    }

    public void camera() {
        // Asks for camera and storage-read permission. With both granted and storage mounted, it
        // captures to a file named after the server time; otherwise it shows a toast.
        Disposable disposable = RxPermissions.getInstance(this)
                .request(Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE)
                .subscribe(granted -> {
                    if (granted) {
                        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
                            // Example: a server time T gives <camera dir>/T.jpg. Any missing
                            // parent directories are created first.
                            cameraPath = pj.mobile.app.weim.Constant.getCameraPath() + "/" + TimeManager.getInstance().getServiceTime() + ".jpg";
                            File file = new File(cameraPath);
                            if (!file.getParentFile().exists()) {
                                file.getParentFile().mkdirs();
                            }
                            Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                            // The file goes to the camera app as a Uri inside EXTRA_OUTPUT, so the
                            // image is written to cameraPath and not returned in the result
                            // intent.
                            Uri uri = Utils.getUriForFile(this, file);
                            intent.putExtra("orientation", 0);
                            intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
                            this.startActivityForResult(intent, RESULT_CODE_IMAGE_CAMERA);
                        } else {
                            DialogUtils.showToast(this, "请确认已经插入SD卡");
                        }
                    } else {
                        DialogUtils.showToast(this, "请开启权限");
                    }
                });
        // Kept so that onDestroy can dispose a permission request still in flight.
        disposables.add(disposable);
    }

    public void gallery() {
        Disposable disposable = RxPermissions.getInstance(this)
                .request(Manifest.permission.READ_EXTERNAL_STORAGE)
                .subscribe(granted -> {
                    if (granted) {
                        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
                            Intent addImageIntent = new Intent();
                            addImageIntent.setClass(this, Activity_Photo.class);
                            addImageIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                            // Passes 10 minus the current photo count; for example, 3 photos
                            // already chosen give 7.
                            addImageIntent.putExtra("key_image_total", 10 - photoAdapter.getPhotoCount());
                            this.startActivityForResult(addImageIntent, RESULT_CODE_IMAGE_GALLERY);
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
        presenter = new PhotoIncidentCreatePresenter(this, this);
    }

    private void initAction() {

    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_submit, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        List<String> all = photoAdapter.getPhotos();
        // Any menu item runs this submit path, because the item is never checked. Validation uses
        // the trimmed text, so whitespace-only input is rejected, but the untrimmed text is what
        // gets sent.
        if (StringUtils.isEmpty(binding.momentContent.getText().toString().trim())) {
            DialogUtils.showToast(this, "请填写事件描述");
        } else {
            progressDialog.show();
            InsertPhotoIncident insertPhotoIncident = new InsertPhotoIncident();
            insertPhotoIncident.setDescription(binding.momentContent.getText().toString());
            insertPhotoIncident.setAppphotoincidents(all);
            // X gets p_y and Y gets p_x, as strings. With no POI fix and no pick, both are "0.0"
            // and the location is null.
            insertPhotoIncident.setX(p_y + "");
            insertPhotoIncident.setY(p_x + "");
            insertPhotoIncident.setLocation(p_location);
            presenter.savePhotoIncident(insertPhotoIncident);
        }
        return true;
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Camera branch: a cancelled capture does nothing. Otherwise the captured file is
        // compressed to a new path in the camera directory, named "compress_" plus the server
        // time, and the result arrives in onCompressImage.
        if (requestCode == RESULT_CODE_IMAGE_CAMERA) {
            if (resultCode != RESULT_OK) return;
            String sourceTag = cameraPath;
            String compressTag = pj.mobile.app.weim.Constant.getCameraPath() + "/compress_" + TimeManager.getInstance().getServiceTime();
            cameraPath = compressTag;
            presenter.compressImage(sourceTag, compressTag);
        } else if (requestCode == RESULT_CODE_IMAGE_GALLERY) {
            // Gallery branch: each returned path becomes a SelectPhoto of view type 0, the same
            // form the camera path uses, and is appended in order.
            if (data != null) {
                List<BizImage> list = gson.fromJson(data.getStringExtra(BundleKey_Gallery_Result), new TypeToken<List<BizImage>>() {
                }.getType());
                for (BizImage b : list) {
                    SelectPhoto s = new SelectPhoto();
                    s.setLocalUrl(b.getImagePath());
                    s.setViewType(0);
                    photoAdapter.addData(s);
                }
            }
        } else if (requestCode == REQUEST_CODE_LOCATION) {
            // A null result keeps the current location. A picked location stops the location
            // updates, and ends the wait for a first fix, so the picked place stays shown.
            if (data != null) {
                // Missing coordinate extras default to 0.
                p_x = data.getDoubleExtra("PARAMS_X", 0);
                p_y = data.getDoubleExtra("PARAMS_Y", 0);
                p_location = data.getStringExtra("PARAMS_LOCATION");
                isFirstLoc = false;
                locationService.unregisterListener(mListener);
                locationService.stop();
                binding.tvLocation.setText(p_location);
            }
        }
    }

    @Override
    protected void onDestroy() {
        if (presenter != null) {
            presenter.release();
        }
        // Disposing removes the subscribers, so pending permission results no longer reach the
        // callbacks in camera() or gallery().
        disposables.dispose();
        super.onDestroy();
    }

    @Override
    public void onSaveIncident(boolean success, String message) {
        // The message shows for both outcomes and the dialog closes either way. Only success ends
        // the screen, with RESULT_OK.
        DialogUtils.showToast(this, message);
        progressDialog.dismiss();
        if (success) {
            com.nortalin.isz.view.custom.Utils.closeSoftKeyboard(this);
            setResult(RESULT_OK);
            finish();
        }
    }

    @Override
    public void onCompressImage(boolean success, String obj) {
        // A failed compression adds nothing and shows nothing here.
        if (success) {
            SelectPhoto s = new SelectPhoto();
            s.setLocalUrl(obj);
            s.setViewType(0);
            photoAdapter.addData(s);
        }
    }

    /**
     * 显示请求字符串
     *
     * @param str
     */
    public void logMsg(final String str) {
        // The text update is posted to the TextView, while stopping the service runs on a new
        // thread.
        try {
            if (binding.tvLocation != null) {
                final String text = str;
                new Thread(() -> {
                    binding.tvLocation.post(() -> binding.tvLocation.setText(text));
                    /**
                     * 远程的目的是在获取定位之后，停止定位服务，释放资源。
                     */
                    locationService.unregisterListener(mListener);
                    locationService.stop();
                }).start();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Updates stop whenever the screen is hidden, and onStart registers and starts them again.
     * Once isFirstLoc is false (a fix with a POI or a picked place), a restart does not change the
     * shown location.
     */
    @Override
    protected void onStop() {
        locationService.unregisterListener(mListener);
        locationService.stop();
        super.onStop();
    }

    @Override
    protected void onStart() {
        // The listener is registered and the service restarted on every start, pairing with the
        // stop in onStop.
        super.onStart();
        locationService = ((WeweApplication) getApplication()).locationService;

        locationService.registerListener(mListener);
        // A "from" of 0, or no extra at all, selects the default option and 1 selects getOption().
        // Any other value leaves the service's current option in place.
        int type = getIntent().getIntExtra("from", 0);
        if (type == 0) {
            locationService.setLocationOption(locationService.getDefaultLocationClientOption());
        } else if (type == 1) {
            locationService.setLocationOption(locationService.getOption());
        }
        locationService.start();
    }
}
