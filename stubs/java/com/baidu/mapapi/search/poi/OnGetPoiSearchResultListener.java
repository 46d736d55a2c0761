package com.baidu.mapapi.search.poi;

/**
 * Stands in for the Baidu search SDK's OnGetPoiSearchResultListener.
 */
public interface OnGetPoiSearchResultListener {
    void onGetPoiResult(PoiResult result);

    void onGetPoiDetailResult(PoiDetailResult result);

    void onGetPoiIndoorResult(PoiIndoorResult result);
}
