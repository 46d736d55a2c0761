package com.baidu.mapapi.map;

/**
 * Stands in for the Baidu map SDK's Overlay: something placed on a map until it is removed.
 */
public class Overlay {
    private final BaiduMap map;

    Overlay(BaiduMap map) {
        this.map = map;
    }

    public void remove() {
        map.overlays.remove(this);
    }
}
