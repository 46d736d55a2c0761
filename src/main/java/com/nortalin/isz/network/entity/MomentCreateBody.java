package com.nortalin.isz.network.entity;

/**
 * Request body of a new moment: its text and the comma-separated file ids of its pictures.
 */
public class MomentCreateBody {

    private String comment;
    private String image;

    public void setComment(String comment) {
        this.comment = comment;
    }

    public void setImage(String image) {
        this.image = image;
    }
}
