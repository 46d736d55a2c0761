package com.nortalin.isz.network.entity;

/**
 * Request body for one page of the sub-channels of the channel newsid.
 */
public class QuerySubchannelBody {

    private String newsid;
    private int page;
    private int pagesize;

    public void setNewsid(String newsid) {
        this.newsid = newsid;
    }

    public void setPage(int page) {
        this.page = page;
    }

    public void setPagesize(int pagesize) {
        this.pagesize = pagesize;
    }
}
