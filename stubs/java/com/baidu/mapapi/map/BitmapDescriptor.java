package com.baidu.mapapi.map;

/**
 * Stands in for the Baidu map SDK's BitmapDescriptor: an icon for the map, by resource id.
 */
public class BitmapDescriptor {
    private final int resourceId;

    BitmapDescriptor(int resourceId) {
        this.resourceId = resourceId;
    }

    /** Frees the icon; the stand-in holds no native bitmap. */
    public void recycle() {
    }
}
