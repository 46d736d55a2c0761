package com.umeng.socialize;

/**
 * Stands in for Umeng share's PlatformConfig (the app keys of WeChat and QQ). The share host is
 * not rebuilt, so the keys are not used.
 */
public class PlatformConfig {
    public static void setWeixin(String appId, String appSecret) {
    }

    public static void setQQZone(String appId, String appKey) {
    }
}
