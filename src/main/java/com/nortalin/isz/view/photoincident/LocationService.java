/*
 * Wraps a single LocationClient so that screens can share it: a caller registers a listener and
 * calls start, then unregisters and calls stop when done. start and stop check isStarted under a
 * lock, so repeated calls do nothing. The client begins with the default option, which uses a 3000
 * ms scan span. getOption builds a single-shot option (scan span 0). Passing it to
 * setLocationOption stops a running client first, so start must be called again for the new option
 * to take effect.
 */
package com.nortalin.isz.view.photoincident;

import android.content.Context;

import com.baidu.location.BDAbstractLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;

/**
 * 定位服务：应用里唯一的 LocationClient，各页面注册自己的监听后 start，离开时注销并 stop。
 */
public class LocationService {
    private final LocationClient client;
    /**
     * Guards start and stop so that two threads cannot both see the client as stopped and start it
     * twice.
     */
    private final Object lock = new Object();
    private LocationClientOption defaultOption;
    private LocationClientOption option;

    public LocationService(Context context) {
        synchronized (lock) {
            client = new LocationClient(context);
            client.setLocOption(getDefaultLocationClientOption());
        }
    }

    public boolean registerListener(BDAbstractLocationListener listener) {
        // A null listener returns false and never reaches the client.
        if (listener == null) {
            return false;
        }
        client.registerLocationListener(listener);
        return true;
    }

    public void unregisterListener(BDAbstractLocationListener listener) {
        if (listener != null) {
            client.unRegisterLocationListener(listener);
        }
    }

    /**
     * 设置定位参数，定位进行中时先停止，下次 start 时生效
     */
    public boolean setLocationOption(LocationClientOption option) {
        if (option == null) {
            return false;
        }
        if (client.isStarted()) {
            client.stop();
        }
        client.setLocOption(option);
        return true;
    }

    /**
     * 默认参数：3 秒定位一次
     */
    public LocationClientOption getDefaultLocationClientOption() {
        // Built once and cached, so every later call returns the same object, and a change made to
        // it is seen by every holder of that object.
        if (defaultOption == null) {
            defaultOption = new LocationClientOption();
            defaultOption.setScanSpan(3000);
        }
        return defaultOption;
    }

    /**
     * 另一组参数：只定位一次
     */
    public LocationClientOption getOption() {
        // Also cached; a scan span of 0 asks for a single fix instead of repeated ones.
        if (option == null) {
            option = new LocationClientOption();
            option.setScanSpan(0);
        }
        return option;
    }

    public void start() {
        synchronized (lock) {
            if (!client.isStarted()) {
                client.start();
            }
        }
    }

    public void stop() {
        synchronized (lock) {
            if (client.isStarted()) {
                client.stop();
            }
        }
    }
}
