/*
 * Holds Baidu map coordinate-type strings and a public static float array whose five entries any
 * caller can change.
 */
package com.nortalin.isz.tools;

public class BaiduMapUtils {

    public static float[] EARTH_WEIGHT = {0.1f,0.2f,0.4f,0.6f,0.8f};

    /**
     * 百度坐标系
     */
    public static final String CoorType_BD09MC = "bd09"; //墨卡托
    public static final String CoorType_BD09LL = "bd09ll"; //经纬度

    /**
     * 国家坐标系
     */
    public static final String CoorType_GCJ02 = "gcj02";


}
