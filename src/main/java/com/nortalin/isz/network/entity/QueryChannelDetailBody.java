package com.nortalin.isz.network.entity;

/**
 * Request body for the detail of the channel newsid.
 */
public class QueryChannelDetailBody {

    private String newsid;

    public void setNewsid(String newsid) {
        this.newsid = newsid;
    }
}
