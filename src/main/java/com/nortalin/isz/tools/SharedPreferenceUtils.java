/*
 * Keeps two launch flags in the private "AppShared" preferences: whether the app has started
 * before, and the version name seen at the last mark. Each mark method writes with apply, and each
 * check reads the stored value, with a default used when nothing was written.
 */
package com.nortalin.isz.tools;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import pj.mobile.app.weim.tools.Utils;

public class SharedPreferenceUtils {

    private SharedPreferences shared;
    private Context context;

    public SharedPreferenceUtils(Context context) {
        this.context = context;
        shared = context.getSharedPreferences(Constant.SharedName, Context.MODE_PRIVATE);
    }

    public void markFirstStart(){
        shared.edit().putBoolean(Constant.FirstStart, false).apply();
    }

    /**
     * Returns true until markFirstStart has stored false.
     */
    public boolean isFirstStart(){
        return shared.getBoolean(Constant.FirstStart, true);
    }

    public void markLastAppVersion(){
        String versionName = "";
        try {
            // Looks up the hard-coded package name rather than the context's own; a failed lookup
            // is ignored and the initial versionName is written.
            PackageInfo packageInfo = context
                    .getPackageManager()
                    .getPackageInfo("com.nortalin.isz", 0);
            versionName = packageInfo.versionName;
        } catch (PackageManager.NameNotFoundException e) {
        }
        shared.edit().putString(Constant.LastAppVersion, versionName).apply();
    }

    public boolean isAppUpdate(){
        String versionName = "";
        try {
            PackageInfo packageInfo = context
                    .getPackageManager()
                    .getPackageInfo("com.nortalin.isz", 0);
            versionName = packageInfo.versionName;
        } catch (PackageManager.NameNotFoundException e) {
        }
        // Before markLastAppVersion has run, the stored side is the default given here; the
        // current side comes from the same lookup that markLastAppVersion uses.
        return Utils.isNeedUpdate(shared.getString(Constant.LastAppVersion, ""), versionName);
    }

    public static class Constant{
        public static final String SharedName = "AppShared";

        public static final String FirstStart = "FirstStart";
        public static final String LastAppVersion = "LastAppVersion";
    }

}
