package com.nortalin.isz.network.entity;

/**
 * Request body for the list of all channels, paged, with up to childsize sub-channels each.
 */
public class QueryAllChannelsBody {

    private int type;
    private long timestamp;
    private int page;
    private int pagesize;
    private int childsize;

    public void setType(int type) {
        this.type = type;
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }

    public void setPage(int page) {
        this.page = page;
    }

    public void setPagesize(int pagesize) {
        this.pagesize = pagesize;
    }

    public void setChildsize(int childsize) {
        this.childsize = childsize;
    }
}
