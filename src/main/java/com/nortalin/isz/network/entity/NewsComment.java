package com.nortalin.isz.network.entity;

/**
 * One comment on a news item: its author, its text and its creation time (yyyy-MM-dd HH:mm:ss).
 */
public class NewsComment {

    private String userid;
    private String content;
    private String createtime;

    public String getUserid() {
        return userid;
    }

    public String getContent() {
        return content;
    }

    public String getCreatetime() {
        return createtime;
    }
}
