/*
 * Shows the installed version and whether a newer one is known, and lets the user check for an
 * update, open feedback or read the feature introduction. Update state persists in the settings
 * helper. onCreate restores the last result from stored JSON. checkAppVersion clears that state,
 * queries the server, and on a non-empty reply stores it again and offers a dialog. Accepting the
 * dialog passes the reply's file id to updateByNormal, which downloads the package and reports
 * progress through chat client notifications.
 */
package com.nortalin.isz.view.me;

import android.Manifest;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.afollestad.materialdialogs.MaterialDialog;
import com.google.gson.Gson;
import com.nortalin.isz.R;
import com.nortalin.isz.WeweApplication;
import com.nortalin.isz.entity.BizCheckUpdate;
import com.nortalin.isz.view.ActivityBase;

import java.util.HashMap;

import pj.mobile.app.weim.Constant;
import pj.mobile.app.weim.WeweAppData;
import pj.mobile.app.weim.chat.ChatClient;
import pj.mobile.app.weim.greendao.helper.SettingDaoHelper;
import pj.mobile.base.common.DialogUtils;
import pj.mobile.base.net.custom.CustomGsonRequest;
import pj.mobile.base.net.entity.BizDataError;
import pj.mobile.base.net.entity.BizRequestError;
import pj.mobile.base.net.utils.RequestUtils;
import pj.mobile.base.update.UpdateUtils;

public class Activity_about extends ActivityBase {
    private TextView tvVersion;
    private TextView tvNewVersion;
    private TextView tvAlready;
    private RelativeLayout rlCheck;
    private TextView tvFeekBack;
    private TextView tvIntroduce;
    private MaterialDialog mMaterialDialog;
    private String appVersionName;
    /**
     * Fetched once when the activity object is constructed; it is used only to show and cancel the
     * download notifications.
     */
    private ChatClient chatClient = WeweAppData.getWeweAppData().getChatClient();
    private SettingDaoHelper settingHelper;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_about);
        initToolBar();
        initView();
        settingHelper = SettingDaoHelper.getInstance();
        // Restores the last check result without a network call. If the flag is set but the stored
        // JSON is empty, neither label's visibility is changed and the layout defaults stand.
        if (settingHelper.isAppShouldUpdate()) {
            String updateContent = settingHelper.getAppUpdateContent();
            if (!TextUtils.isEmpty(updateContent)) {
                BizCheckUpdate checkUpdate = new Gson().fromJson(updateContent, BizCheckUpdate.class);
                tvNewVersion.setText(checkUpdate.getNewversion());
                tvNewVersion.setVisibility(View.VISIBLE);
                tvAlready.setVisibility(View.GONE);
            }
        } else {
            tvNewVersion.setVisibility(View.GONE);
            tvAlready.setVisibility(View.VISIBLE);
        }
    }

    private void initToolBar() {
        Toolbar toolbar = findViewById(R.id.toolbar_about);
        toolbar.setTitle("关于");
        setSupportActionBar(toolbar);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    private void initView() {
        tvVersion = findViewById(R.id.tv_about_version);
        tvNewVersion = findViewById(R.id.tv_about_version_new);
        tvAlready = findViewById(R.id.tv_about_already);
        rlCheck = findViewById(R.id.rl_about_check);
        tvFeekBack = findViewById(R.id.rl_about_feedback);
        tvIntroduce = findViewById(R.id.rl_about_introduce);
        tvIntroduce.setOnClickListener(v -> startActivity(Activity_NewFunction.getIntent(this)));

        tvFeekBack.setOnClickListener(v -> startActivity(Activity_Feedback.getIntent(this)));

        // getShapeDrawableAttr builds a new drawable per call, so the two views do not share one
        // instance.
        tvAlready.setBackground(getShapeDrawableAttr());
        tvNewVersion.setBackground(getShapeDrawableAttr());

        rlCheck.setOnClickListener(v -> {

            // The downloaded package is written to a storage folder, so the check runs only after
            // write permission is granted; on denial just a toast is shown and no request is sent.
            checkPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, new OnCheckPermissionsListener() {
                @Override
                public void onGranted(String[] permissions) {
                    checkAppVersion();
                }

                @Override
                public void onDenied(boolean forever, String[] permissions) {
                    Toast.makeText(Activity_about.this, "请开启读写存储权限！", Toast.LENGTH_SHORT).show();
                }
            });
        });

        try {
            // The version name is looked up by the app's fixed package id; on any failure it
            // becomes empty, which makes checkAppVersion stop before sending a request.
            appVersionName = getPackageManager().getPackageInfo("com.nortalin.isz", 0).versionName;
        } catch (Exception e) {
            e.printStackTrace();
            appVersionName = "";
        }
        tvVersion.setText(appVersionName);
    }

    private void checkAppVersion() {
        // Stored update state is cleared first, so it comes back only when onSuccess receives a
        // non-empty reply.
        settingHelper.deleteUpdateRemind();
        if (TextUtils.isEmpty(appVersionName)) {
            DialogUtils.showToast(this, "包名为空");
            return;
        }
        String url = "http://203.0.113.10:7001/isz/open/checkversion";
        HashMap<String, String> params = new HashMap<>();
        params.put("platform", "1");
        params.put("version", appVersionName);
        // The reply is parsed into BizCheckUpdate; a null or empty result is treated as no newer
        // version.
        RequestUtils.sendRequest(this, "checkAppVersion", 0, url, params, BizCheckUpdate.class,
                new CustomGsonRequest.OnRequestListener<BizCheckUpdate>() {
                    @Override
                    public void onSuccess(BizCheckUpdate result) {
                        if (result != null && !result.isEmpty()) {
                            // Saved as JSON so that onCreate can restore the new-version label on
                            // the next visit without asking the server again.
                            settingHelper.setAppUpdateContent(new Gson().toJson(result), "");
                            settingHelper.setAppShouldUpdate(true, "");
                            tvNewVersion.setText(result.getNewversion());
                            tvNewVersion.setVisibility(View.VISIBLE);
                            tvAlready.setVisibility(View.GONE);
                            showUpdateDialog(result);
                        } else {
                            tvNewVersion.setVisibility(View.GONE);
                            tvAlready.setVisibility(View.VISIBLE);
                        }
                    }

                    @Override
                    public void onDataError(BizDataError mDataError) {
                        // On either failure the labels keep their current state and the stored
                        // update state is cleared again.
                        settingHelper.deleteUpdateRemind();
                    }

                    @Override
                    public void onError(BizRequestError mRequestError) {
                        settingHelper.deleteUpdateRemind();
                    }
                });
    }

    private void showUpdateDialog(final BizCheckUpdate updateInfo) {
        // autoDismiss(false) stops the buttons from closing the dialog on their own, so each
        // callback dismisses it explicitly.
        mMaterialDialog = new MaterialDialog.Builder(this)
                .title("发现新版本！")
                .content(updateInfo.getUpdateinfo())
                .contentColor(getResources().getColor(R.color.bg_black))
                .positiveText("更新")
                .negativeText("忽略")
                .autoDismiss(false)
                .callback(new MaterialDialog.ButtonCallback() {
                    @Override
                    public void onPositive(MaterialDialog dialog) {
                        mMaterialDialog.dismiss();
                        // The file id becomes the path on the download server and the new version
                        // name plus ".apk" the saved file name; for a new version 2.1 the file is
                        // saved as 2.1.apk.
                        updateByNormal(updateInfo.getFileid(), updateInfo.getNewversion() + ".apk");
                    }

                    @Override
                    public void onNegative(MaterialDialog dialog) {
                        mMaterialDialog.dismiss();
                    }
                })
                .build();
        mMaterialDialog.show();
    }

    private void updateByNormal(final String url, String saveName) {
        // The file id is appended to a fixed download base URL, and the file goes to the common
        // download folder from Constant.
        String downloadUrl = "http://203.0.113.10:7005/" + url;
        String savePath = Constant.SystemParameters.CommonFolder.Download;
        UpdateUtils mUpdateUtils = UpdateUtils.getInstance();
        mUpdateUtils.downloadFile(downloadUrl, savePath, saveName, new UpdateUtils.OnDownloadListener() {
            // A finished download reports progress 100 with the file path; onStart reports 0 with
            // an empty path and onLoading reports each intermediate progress value.
            @Override
            public void onSuccess(String filePath) {
                chatClient.showUpdateNotify(WeweApplication.mInstance, filePath, 100);
            }

            @Override
            public void onStart() {
                chatClient.showUpdateNotify(WeweApplication.mInstance, "", 0);
            }

            @Override
            public void onLoading(int progress, String speed, String timeLeft) {
                chatClient.showUpdateNotify(WeweApplication.mInstance, "", progress);
            }

            @Override
            public void onError(Exception e) {
                // The dialog was already dismissed by the positive button; after that, the
                // download notification is cancelled and a toast reports the failure.
                mMaterialDialog.dismiss();
                chatClient.cancelNotify(2);
                DialogUtils.showToast(Activity_about.this, "更新下载失败");
            }
        });

    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Nothing is inflated into the menu, so the toolbar shows no option items.
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        return super.onOptionsItemSelected(item);
    }


    // Rounded rectangle filled with the theme's accent colour.
    private GradientDrawable getShapeDrawableAttr() {
        GradientDrawable gradientDrawable = new GradientDrawable();
        gradientDrawable.setShape(GradientDrawable.RECTANGLE);
        TypedValue typedValue = new TypedValue();
        // With resolveRefs set to true, references are followed, so typedValue.data holds the
        // final colour integer of the theme's accent.
        this.getTheme().resolveAttribute(R.attr.colorAccent, typedValue, true);
        gradientDrawable.setColor(typedValue.data);
        // The radius is given in pixels, not dp, so the corners look less rounded on denser
        // screens.
        gradientDrawable.setCornerRadius(8);
        return gradientDrawable;
    }
}
