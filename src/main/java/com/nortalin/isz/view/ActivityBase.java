/*
 * Base activity that applies a saved theme and status-bar styling, then either starts the home
 * screen or runs the subclass setup hooks. Subclasses override the four empty setUp methods, which
 * onCreate calls in a fixed order. The class also wraps runtime permission requests around one
 * stored listener, and that listener receives the result in onRequestPermissionsResult. It
 * resolves the current user from the last saved login account, and it reports resume and pause to
 * StatService.
 */
package com.nortalin.isz.view;

import android.annotation.TargetApi;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.ActivityCompat;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;
import com.nortalin.isz.R;
import com.nortalin.isz.tools.PreUtils;
import com.nortalin.isz.tools.broadcast.WeweActivityTracker;
import com.nortalin.isz.view.home.Activity_Home;
import com.tencent.stat.StatService;

import pj.mobile.app.weim.WeweAppData;
import pj.mobile.app.weim.chat.ChatClient;
import pj.mobile.app.weim.entity.BizLoginAccountInfo;
import pj.mobile.app.weim.greendao.entity.BizEnterpriseDirectory;
import pj.mobile.app.weim.greendao.helper.EnterpriseDirectoryDaoHelper;
import pj.mobile.app.weim.tools.UserAccountSPUtils;

/**
 * 基本活动
 */
public class ActivityBase extends AppCompatActivity {
    /**
     * Empty hooks for subclasses. onCreate calls them as content view, views, data, then actions,
     * and only for app status 0, 1 or 2.
     */
    protected void setUpAction(){};
    protected void setUpData(){};
    protected void setUpView(){};
    protected void setUpContentView(){};

    @Override
    protected void onCreate(@Nullable final Bundle savedInstanceState) {

        //获取首选项中保存的主题值,并设置
        int themeId = PreUtils.getInt(getApplicationContext(), "theme", 1);
        // The default is 1. Any other stored value skips setTheme, so the manifest theme stays,
        // and that value is still written back below.
        switch (themeId) {
            case 1:
                this.setTheme(R.style.AppTheme);
                break;
            case 2:
                this.setTheme(R.style.AppTheme_2);
                break;
            case 3:
                this.setTheme(R.style.AppTheme_3);
                break;
        }
        //再次保存首选项
        PreUtils.putInt(getApplicationContext(), "theme", themeId);

        // The theme is set before super.onCreate so that it is in place before any views are
        // inflated.
        super.onCreate(savedInstanceState);

        try {
            // On API 21 to 23 only the status bar colour is set. Above 23 the translucent flag is
            // cleared and dark status bar icons are requested instead. Below 21 nothing changes,
            // and any exception is only printed.
            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP
                    && android.os.Build.VERSION.SDK_INT <= 23) {
                Window window = getWindow();
                window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
                window.setStatusBarColor(getResources().getColor(R.color.text_gray_deep_less));
            } else if (android.os.Build.VERSION.SDK_INT > 23) {
                Window window = getWindow();
                window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
                window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
                window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
            }
        } catch (Exception e) {
            ThrowableExtension.printStackTrace(e);
        }

        // For -1 the setup hooks never run and the home activity is started instead. Any value
        // other than -1, 0, 1 or 2 runs neither branch.
        switch (WeweActivityTracker.getInstance().getAppStatus()) {
            case -1:
                this.protectApp();
                break;
            case 0:
            case 1:
            case 2:
                setUpContentView();
                setUpView();
                setUpData();
                setUpAction();
                break;
        }
    }

    protected void protectApp() {
        Intent i = new Intent(this, Activity_Home.class);
        // Sends the home screen action value 1 under "key_home_action".
        i.putExtra("key_home_action", 1);
        startActivity(i);
    }
    /**
     * 即时通信客户端
     *
     * @return
     */
    public ChatClient getChatClient() {
        return WeweAppData.getWeweAppData().getChatClient();
    }

    private BizLoginAccountInfo getLastLoginUser() {
        return UserAccountSPUtils.getInstance(this).getLastLoginUserAccount();
    }

    /**
     * Returns an empty string, never null, when no last login account is stored.
     */
    public String getCurrentUserId() {
        String userId = "";
        BizLoginAccountInfo user = getLastLoginUser();
        if (user != null) {
            userId = user.getUserId();
        }
        return userId;
    }

    public BizEnterpriseDirectory getCurrentUser() {
        String userId = getCurrentUserId();
        // Skips the database lookup and returns null when there is no user id.
        if (!TextUtils.isEmpty(userId)) {
            return EnterpriseDirectoryDaoHelper.getInstance().findById(userId);
        }
        return null;
    }

    private static final int PERMISSION_REQUEST_CODE = 0;

    @TargetApi(23)
    public void checkPermissions(String[] permissions, OnCheckPermissionsListener callback) {
        // Always asks the system, even for permissions that are already granted. A pending
        // listener from an earlier request is replaced.
        this.callback = callback;
        ActivityCompat.requestPermissions(this, permissions, PERMISSION_REQUEST_CODE);
    }

    @TargetApi(23)
    public void checkPermissions(String permission, OnCheckPermissionsListener callback) {
        // When the permission is already granted, the listener is called at once and is not
        // stored, so no result callback follows.
        if (ActivityCompat.checkSelfPermission(this, permission) == PackageManager.PERMISSION_GRANTED) {
            callback.onGranted(new String[]{permission});
        } else {
            this.callback = callback;
            ActivityCompat.requestPermissions(this, new String[]{permission}, PERMISSION_REQUEST_CODE);
        }
    }

    private OnCheckPermissionsListener callback;

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        if (callback != null) {
            switch (requestCode) {
                case PERMISSION_REQUEST_CODE:
                    // Counts the granted entries. For example, 2 permissions with only 1 granted
                    // gives 1, which is not 2, so onDenied is called. An empty permissions array
                    // gives 0 of 0 and goes to onGranted.
                    int i = 0;
                    for (int j = 0; j < permissions.length; j++) {
                        if (grantResults[j] == PackageManager.PERMISSION_GRANTED) {
                            i++;
                        }
                    }
                    if (i == permissions.length) {
                        callback.onGranted(permissions);
                    } else {
                        // neverAskAgain is always passed as false here.
                        callback.onDenied(false, permissions);
                    }
                    break;
            }
            // The listener is cleared after any result, even for an unknown request code, so it
            // fires at most once per request.
            callback = null;
        }
    }

    /**
     * 请实现此接口，以确定即将申请的权限是否被允许
     */
    public interface OnCheckPermissionsListener {
        void onGranted(String[] permissions);
        void onDenied(boolean neverAskAgain, String[] permissions);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Each statistics call comes after the matching super call, so resume and pause are
        // reported as a pair.
        StatService.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        StatService.onPause(this);
    }
}
