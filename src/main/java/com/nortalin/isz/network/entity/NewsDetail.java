package com.nortalin.isz.network.entity;

/**
 * Title, source, publish time and HTML content of one news item.
 */
public class NewsDetail {

    private String title;
    private String source;
    private String publishtime;
    private String content;

    public String getTitle() {
        return title;
    }

    public String getSource() {
        return source;
    }

    public String getPublishtime() {
        return publishtime;
    }

    public String getContent() {
        return content;
    }
}
