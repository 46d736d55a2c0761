/*
 * Carries a single trendid string, which is null until set and is returned unchanged.
 */
package com.nortalin.isz.network.entity;

public class MomentResult{

    String trendid;

    public String getTrendid() {
        return trendid;
    }

    public void setTrendid(String trendid) {
        this.trendid = trendid;
    }
}
