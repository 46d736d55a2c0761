package com.baidu.mapapi.search.poi;

import android.os.Handler;
import android.os.Looper;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.PoiInfo;

import java.util.Collections;

/**
 * Stands in for the Baidu search SDK's PoiSearch. There is no place search here: a search in a
 * city finds one place named by the caller's keyword, with the address "city keyword", at the
 * point set by the system properties baidu.latitude and baidu.longitude (by default in Xiamen);
 * an empty keyword finds nothing. The answer reaches the listener registered by the time it is
 * delivered, on the main thread, as the SDK's does.
 */
public class PoiSearch {
    private final Handler handler = new Handler(Looper.getMainLooper());
    private OnGetPoiSearchResultListener listener;

    private PoiSearch() {
    }

    public static PoiSearch newInstance() {
        return new PoiSearch();
    }

    public void setOnGetPoiSearchResultListener(OnGetPoiSearchResultListener listener) {
        this.listener = listener;
    }

    public boolean searchInCity(PoiCitySearchOption option) {
        PoiResult result;
        if (option.keyword == null || option.keyword.trim().isEmpty() || option.pageNum > 0) {
            result = new PoiResult(null);
        } else {
            PoiInfo place = new PoiInfo();
            place.name = option.keyword.trim();
            place.address = (option.city == null ? "" : option.city + " ") + place.name;
            place.location = new LatLng(Double.parseDouble(System.getProperty("baidu.latitude", "24.4798")),
                    Double.parseDouble(System.getProperty("baidu.longitude", "118.0894")));
            result = new PoiResult(Collections.singletonList(place));
        }
        handler.post(() -> {
            if (listener != null) {
                listener.onGetPoiResult(result);
            }
        });
        return true;
    }

    public void destroy() {
        listener = null;
        handler.removeCallbacksAndMessages(null);
    }
}
