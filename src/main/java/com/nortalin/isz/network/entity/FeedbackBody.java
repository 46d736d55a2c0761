package com.nortalin.isz.network.entity;

/**
 * Request body of a new feedback entry.
 */
public class FeedbackBody {

    private String comment;

    public void setComment(String comment) {
        this.comment = comment;
    }
}
