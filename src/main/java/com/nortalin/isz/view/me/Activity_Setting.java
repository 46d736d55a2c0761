/*
 * Shows the user's notification and logging preferences as three switches. Each switch reads its
 * first state from a shared settings helper and writes every toggle straight back through it. A
 * cache-clearing row asks for confirmation in a Snackbar. On confirmation it clears the image
 * loader's disk cache on a background thread, then clears its memory cache on the UI thread.
 */
package com.nortalin.isz.view.me;

import android.os.AsyncTask;
import android.os.Bundle;
import android.support.design.widget.Snackbar;
import android.support.v7.widget.SwitchCompat;
import android.support.v7.widget.Toolbar;

import com.nortalin.isz.R;
import com.nortalin.isz.tools.glide.GlideUtils;
import com.nortalin.isz.view.ActivityBase;

import pj.mobile.app.weim.greendao.helper.SettingDaoHelper;
import pj.mobile.base.common.DialogUtils;

public class Activity_Setting extends ActivityBase {
    /**
     * Assigned in initControl before any listener is attached; the switch lambdas read this field
     * when they fire.
     */
    private SettingDaoHelper settingHelper;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setup);
        initToolBar();
        initControl();
    }

    private void initToolBar() {
        Toolbar toolbar = findViewById(R.id.toolbar_setup);
        toolbar.setTitle("设置");
        setSupportActionBar(toolbar);
        toolbar.setNavigationOnClickListener(v -> finish());
    }


    private void initControl() {
        settingHelper = SettingDaoHelper.getInstance();
        SwitchCompat mCbVoice = findViewById(R.id.cb_msg_voice);
        SwitchCompat mCbShock = findViewById(R.id.cb_msg_shock);
        SwitchCompat mCbLog = findViewById(R.id.cb_log);
        // Initial states are set before the listeners are attached, so restoring them does not
        // write the same values back through the helper.
        mCbVoice.setChecked(settingHelper.isVoiceRemind());
        mCbShock.setChecked(settingHelper.isShockRemind());
        mCbLog.setChecked(settingHelper.isLogWritable());
        mCbVoice.setOnCheckedChangeListener((buttonView, isChecked) -> settingHelper.setVoiceRemind(isChecked, ""));
        mCbShock.setOnCheckedChangeListener((buttonView, isChecked) -> settingHelper.setShockRemind(isChecked, ""));
        mCbLog.setOnCheckedChangeListener((buttonView, isChecked) -> settingHelper.setLogWritable(isChecked, ""));

        // Only the Snackbar's action starts the clearing; letting it time out or swiping it away
        // clears nothing.
        findViewById(R.id.rl_action_botton_deletecache).setOnClickListener(v -> {
            Snackbar snackbar = Snackbar.make(v, "将清除缓存的图片文件，是否继续？", Snackbar.LENGTH_LONG).setAction("确定",
                    v1 -> new ClearCacheTask().execute()
            );
            snackbar.getView().setMinimumHeight(getResources().getDimensionPixelOffset(R.dimen.height_2xm));
            snackbar.show();
        });
    }

    /**
     * Disk clearing is file work and runs in doInBackground; onPostExecute runs on the UI thread
     * after it completes, so the memory clear and the toast come strictly after the disk cache is
     * gone.
     */
    private class ClearCacheTask extends AsyncTask<Void, Void, Void> {
        @Override
        protected Void doInBackground(Void... params) {
            GlideUtils.getInstance().clearDiskCache(Activity_Setting.this);
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            GlideUtils.getInstance().clearMemory(Activity_Setting.this);
            DialogUtils.showToast(Activity_Setting.this, "缓存清理完成。");
        }
    }
}
