package com.nortalin.isz.network.entity;

/**
 * One earlier version of an app and what it changed.
 */
public class AppHistoryInfo {

    private String version;
    private String updateinfo;
    private long optime;

    public String getVersion() {
        return version;
    }

    public String getUpdateinfo() {
        return updateinfo;
    }

    public long getOptime() {
        return optime;
    }
}
