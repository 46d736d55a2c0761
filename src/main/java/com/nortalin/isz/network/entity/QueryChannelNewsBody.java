package com.nortalin.isz.network.entity;

/**
 * Request body for one page of the news of the channel categoryid, narrowed by a search key and a
 * comma-separated filter of code ids.
 */
public class QueryChannelNewsBody {

    private String categoryid;
    private int pageindex;
    private int pagesize;
    private String includesub;
    private String key;
    private String filter;

    public void setCategoryid(String categoryid) {
        this.categoryid = categoryid;
    }

    public void setPageindex(int pageindex) {
        this.pageindex = pageindex;
    }

    public void setPagesize(int pagesize) {
        this.pagesize = pagesize;
    }

    public void setIncludesub(String includesub) {
        this.includesub = includesub;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public void setFilter(String filter) {
        this.filter = filter;
    }
}
