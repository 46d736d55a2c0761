/*
 * Plain holder pairing a trendid with comment text; both strings start null and are stored as
 * given, with no checks.
 */
package com.nortalin.isz.network.entity;

public class AddMomentCommentBody{

    private String trendid;
    private String comment;

    public String getTrendid() {
        return trendid;
    }

    public void setTrendid(String trendid) {
        this.trendid = trendid;
    }

    public String getComment() {
        return comment;
    }

    public void setComment(String comment) {
        this.comment = comment;
    }

}
