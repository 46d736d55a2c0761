/*
 * Tracks whether any of the app's activities is visible by counting starts and stops, and sends a
 * "wewe.app.open" broadcast through BroadCastUtils at each move between background and foreground.
 * A stop that leaves the count at zero reports background, and the next start that brings it back
 * to one reports foreground. One lazily created instance holds the state, which changes only while
 * that instance is registered with the Application.
 */
package com.nortalin.isz.tools.broadcast;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import pj.mobile.app.weim.broadcast.BroadCastUtils;

/**
 * Activity状态监听
 */

public class WeweActivityTracker implements Application.ActivityLifecycleCallbacks {
    private static WeweActivityTracker tracker;
    /**
     * Stays -1 until setAppStatus is called; this class only stores and returns it.
     */
    private int mAppStatus = -1;
    /**
     * False until the first start, so the app's very first activity start never broadcasts
     * foreground.
     */
    private boolean hasSeenFirstActivity;
    private int foregroundActivities;
    private boolean isChangingConfiguration;
    private boolean isScreenOff;
    private boolean isNeedServiceForeground;

    private WeweActivityTracker() {

    }

    public static WeweActivityTracker getInstance() {
        if (tracker == null) {
            tracker = new WeweActivityTracker();
        }

        return tracker;
    }

    public void setAppStatus(int status) {
        this.mAppStatus = status;
    }

    /**
     * Activity创建时运行
     *
     * @param activity
     * @param bundle
     */
    @Override
    public void onActivityCreated(Activity activity, Bundle bundle) {
    }

    /**
     * Activity开启时运行
     *
     * @param activity
     */
    @Override
    public void onActivityStarted(Activity activity) {
        foregroundActivities++;
        // Example: a rotation stops the only activity (count 0, flag true) and then starts its new
        // instance (count 1); the flag suppresses the event.
        if (hasSeenFirstActivity && foregroundActivities == 1 && !isChangingConfiguration) {
            isNeedServiceForeground = false;
            applicationDidEnterForeground(activity);
        }
        hasSeenFirstActivity = true;
        isChangingConfiguration = false;
    }

    /**
     * @描述:Activy进入前台
     */
    private void applicationDidEnterForeground(Activity activity) {
        // Both directions use the same action; the IsForeground extra tells them apart.
        Bundle bundle = new Bundle();
        bundle.putBoolean("IsForeground", true);
        BroadCastUtils.sendBroadCast(activity, "wewe.app.open", bundle);
    }

    public int getAppStatus() {
        return mAppStatus;
    }

    @Override
    public void onActivityResumed(Activity activity) {

    }

    @Override
    public void onActivityPaused(Activity activity) {

    }

    /**
     * Activity关闭时
     *
     * @param activity
     */
    @Override
    public void onActivityStopped(Activity activity) {
        foregroundActivities--;
        // The last visible activity has stopped, so the app is treated as backgrounded unless
        // the activity is only being recreated for a configuration change.
        if (foregroundActivities == 0 && !activity.isChangingConfigurations()) {
            isNeedServiceForeground = true;
            applicationDidEnterBackground(activity);
        }

        // Recorded after the check and cleared by the next start, so only the start right after a
        // recreation stop is skipped.
        isChangingConfiguration = activity.isChangingConfigurations();
    }

    /**
     * @描述:app进入后台
     */
    private void applicationDidEnterBackground(Activity activity) {
        Bundle bundle = new Bundle();
        bundle.putBoolean("IsForeground", false);
        BroadCastUtils.sendBroadCast(activity, "wewe.app.open", bundle);
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle bundle) {

    }

    @Override
    public void onActivityDestroyed(Activity activity) {

    }

    private void onScreenOff(boolean isScreenOff) {
        this.isScreenOff = isScreenOff;
    }
}
