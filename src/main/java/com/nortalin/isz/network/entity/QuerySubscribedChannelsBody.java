package com.nortalin.isz.network.entity;

/**
 * Request body for the user's subscribed channels changed since timestamp (0 asks for all).
 */
public class QuerySubscribedChannelsBody {

    private int type;
    private long timestamp;

    public void setType(int type) {
        this.type = type;
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }
}
