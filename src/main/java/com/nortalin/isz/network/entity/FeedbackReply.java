package com.nortalin.isz.network.entity;

/**
 * One reply to a feedback entry.
 */
public class FeedbackReply {

    private String comment;
    private long optime;

    public String getComment() {
        return comment;
    }

    public long getOptime() {
        return optime;
    }
}
