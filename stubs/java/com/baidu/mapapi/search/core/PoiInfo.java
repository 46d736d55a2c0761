package com.baidu.mapapi.search.core;

import com.baidu.mapapi.model.LatLng;

/**
 * Stands in for the Baidu search SDK's PoiInfo: a place found by a search.
 */
public class PoiInfo {
    public String name;
    public String address;
    public LatLng location;
}
