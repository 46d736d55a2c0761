package com.nortalin.isz.network.entity;

/**
 * One earlier version of an app and what it changed.
 */
public class AppHistoryInfo {

    private String version;
    private String description;

    public String getVersion() {
        return version;
    }

    public String getDescription() {
        return description;
    }
}
