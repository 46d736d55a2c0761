package com.nortalin.isz.network.entity;

/**
 * One comment on a news item: its author, its text and its creation time (yyyy-MM-dd HH:mm:ss).
 */
public class NewsComment {

    private String userid;
    private String comment;
    private String createtime;

    public String getUserid() {
        return userid;
    }

    public String getComment() {
        return comment;
    }

    public String getCreatetime() {
        return createtime;
    }
}
