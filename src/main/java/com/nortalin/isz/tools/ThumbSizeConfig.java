/*
 * Picks a thumbnail size string from a density constant in getThumbSize.
 */
package com.nortalin.isz.tools;

import android.util.DisplayMetrics;

/**
 * Maps a screen density to a thumbnail size.
 */
public class ThumbSizeConfig {
    private String thumbSize;

    public ThumbSizeConfig(){
    }

    public String getThumbSize(int dpiInt){
        String size;
        // Example: DENSITY_MEDIUM (160) gives "128" and DENSITY_XHIGH (320) gives "384";
        // DENSITY_420, XXHIGH, XXXHIGH and any unlisted value, such as DENSITY_LOW, all give
        // "512".
        switch (dpiInt) {
            case DisplayMetrics.DENSITY_MEDIUM:
                size = "128";
                break;
            case DisplayMetrics.DENSITY_HIGH:
                size = "256";
                break;
            case DisplayMetrics.DENSITY_XHIGH:
                size = "384";
                break;
            case DisplayMetrics.DENSITY_420:
            case DisplayMetrics.DENSITY_XXHIGH:
                size = "512";
                break;
            case DisplayMetrics.DENSITY_XXXHIGH:
                size = "512";
                break;
            default:
                size = "512";
                break;
        }
        return size;
    }
}
