package com.baidu.mapapi.search.geocode;

import android.os.Handler;
import android.os.Looper;

import com.baidu.mapapi.search.core.PoiInfo;

import java.util.Collections;
import java.util.Locale;

/**
 * Stands in for the Baidu search SDK's GeoCoder. There is no address service here: the address
 * of a point is the caller's point itself, as "latitude, longitude", with one place of that name
 * there. The answer reaches the listener on the main thread, as the SDK's does.
 */
public class GeoCoder {
    private final Handler handler = new Handler(Looper.getMainLooper());
    private OnGetGeoCoderResultListener listener;

    private GeoCoder() {
    }

    public static GeoCoder newInstance() {
        return new GeoCoder();
    }

    public void setOnGetGeoCodeResultListener(OnGetGeoCoderResultListener listener) {
        this.listener = listener;
    }

    public boolean reverseGeoCode(ReverseGeoCodeOption option) {
        if (option.location == null) {
            return false;
        }
        PoiInfo place = new PoiInfo();
        place.location = option.location;
        place.name = String.format(Locale.US, "%.6f, %.6f", option.location.latitude, option.location.longitude);
        place.address = place.name;
        ReverseGeoCodeResult result = new ReverseGeoCodeResult(place.address, Collections.singletonList(place));
        handler.post(() -> {
            if (listener != null) {
                listener.onGetReverseGeoCodeResult(result);
            }
        });
        return true;
    }

    public void destroy() {
        listener = null;
        handler.removeCallbacksAndMessages(null);
    }
}
