/*
 * Holds only commentnum, an int count that defaults to 0 and accepts any value, including negative
 * ones.
 */
package com.nortalin.isz.network.entity;

public class NewsInfo {

    private int commentnum;

    public int getCommentnum() {
        return commentnum;
    }

    public void setCommentnum(int commentnum) {
        this.commentnum = commentnum;
    }
}
