/*
 * Read-only record of one news item linked to a meeting. Every field has a getter but no setter,
 * so its values are filled in outside ordinary Java calls; a missing field stays null, or 0 for
 * publictime.
 */
package com.nortalin.isz.network.entity;

/**
 * One news item linked to a meeting; publictime is a time stamp.
 */
public class MeetingNews {

    private String id;
    private String title;
    private String subtitle;
    private String url;
    private String image;
    private String source;
    private long publictime;

    public String getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getSubtitle() {
        return subtitle;
    }

    public String getUrl() {
        return url;
    }

    public String getImage() {
        return image;
    }

    public String getSource() {
        return source;
    }

    public long getPublictime() {
        return publictime;
    }
}
