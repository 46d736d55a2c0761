package com.nortalin.isz.network.entity;

/**
 * One news item of a channel. read is kept on this side: the list marks what this user opened.
 */
public class News {

    private String newsid;
    private String title;
    private String subtitle;
    private String cover;
    private String url;
    private int commentnum;
    private boolean read;

    public String getNewsid() {
        return newsid;
    }

    public String getTitle() {
        return title;
    }

    public String getSubtitle() {
        return subtitle;
    }

    public String getCover() {
        return cover;
    }

    public String getUrl() {
        return url;
    }

    public int getCommentnum() {
        return commentnum;
    }

    public boolean isRead() {
        return read;
    }

    public void setRead(boolean read) {
        this.read = read;
    }
}
