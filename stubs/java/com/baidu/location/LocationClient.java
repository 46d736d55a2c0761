package com.baidu.location;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.Collections;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Stands in for the Baidu location SDK's LocationClient (the device's position). There is no
 * positioning here: the fix comes from a setting, the system properties baidu.latitude,
 * baidu.longitude, baidu.city, baidu.address and baidu.poi (by default a place in Xiamen), and
 * is handed to the registered listeners on the main thread after start.
 */
public class LocationClient {
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final List<BDAbstractLocationListener> listeners = new CopyOnWriteArrayList<>();
    private LocationClientOption option = new LocationClientOption();
    private boolean started;
    private final Runnable deliver = new Runnable() {
        @Override
        public void run() {
            if (!started) {
                return;
            }
            BDLocation location = settingLocation();
            for (BDAbstractLocationListener listener : listeners) {
                listener.onReceiveLocation(location);
            }
            if (option.getScanSpan() >= 1000) {
                handler.postDelayed(this, option.getScanSpan());
            }
        }
    };

    public LocationClient(Context context) {
    }

    public void registerLocationListener(BDAbstractLocationListener listener) {
        listeners.add(listener);
    }

    public void unRegisterLocationListener(BDAbstractLocationListener listener) {
        listeners.remove(listener);
    }

    public void setLocOption(LocationClientOption option) {
        this.option = option;
    }

    public LocationClientOption getLocOption() {
        return option;
    }

    public boolean isStarted() {
        return started;
    }

    public void start() {
        if (!started) {
            started = true;
            handler.post(deliver);
        }
    }

    public void stop() {
        started = false;
        handler.removeCallbacks(deliver);
    }

    private static BDLocation settingLocation() {
        double latitude = Double.parseDouble(System.getProperty("baidu.latitude", "24.4798"));
        double longitude = Double.parseDouble(System.getProperty("baidu.longitude", "118.0894"));
        String city = System.getProperty("baidu.city", "厦门市");
        String address = System.getProperty("baidu.address", "福建省厦门市思明区");
        String poi = System.getProperty("baidu.poi", "思明区");
        return new BDLocation(BDLocation.TypeNetWorkLocation, latitude, longitude, city, address,
                Collections.singletonList(new Poi(poi)));
    }
}
