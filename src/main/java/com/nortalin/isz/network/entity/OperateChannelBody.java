/*
 * Plain holder of a newsid, an optype string and an int newstype, each stored and returned
 * unchanged.
 */
package com.nortalin.isz.network.entity;

public class OperateChannelBody{

    private String newsid;
    /**
     * optype is free text; this class does not restrict it to any set of allowed values.
     */
    private String optype;
    /**
     * 新闻类型
     */
    private int newstype;

    public String getNewsid() {
        return newsid;
    }

    public void setNewsid(String newsid) {
        this.newsid = newsid;
    }

    public String getOptype() {
        return optype;
    }

    public void setOptype(String optype) {
        this.optype = optype;
    }

    public int getNewstype() {
        return newstype;
    }

    public void setNewstype(int newstype) {
        this.newstype = newstype;
    }
}
