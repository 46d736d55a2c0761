package com.nortalin.isz.network.entity;

/**
 * Request body of a new comment on the news newsid.
 */
public class QueryCommentBody {

    private String newsid;
    private String comment;

    public void setNewsid(String newsid) {
        this.newsid = newsid;
    }

    public void setComment(String comment) {
        this.comment = comment;
    }
}
