package com.nortalin.isz.network.entity;

import java.util.List;

/**
 * One feedback entry of the user with the replies to it.
 */
public class FeedbackInfo {

    private String comment;
    private long optime;
    private List<FeedbackReply> replyList;

    public String getComment() {
        return comment;
    }

    public long getOptime() {
        return optime;
    }

    public List<FeedbackReply> getReplyList() {
        return replyList;
    }
}
