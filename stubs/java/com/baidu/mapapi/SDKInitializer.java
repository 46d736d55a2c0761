package com.baidu.mapapi;

import android.content.Context;

/**
 * Stands in for the Baidu map SDK's SDKInitializer. The map stand-in needs no setting up.
 */
public class SDKInitializer {
    public static void initialize(Context context) {
    }
}
