/*
 * Read-only carousel entry. Each field has only a getter, so its title, cover and link are exactly
 * as filled in, and commentnum reads 0 when missing.
 */
package com.nortalin.isz.network.entity;

/**
 * One picture of a news carousel, opening the news newsid at url.
 */
public class SlideNews {

    private String newsid;
    private String title;
    private String subtitle;
    private String cover;
    private String url;
    private int commentnum;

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
}
