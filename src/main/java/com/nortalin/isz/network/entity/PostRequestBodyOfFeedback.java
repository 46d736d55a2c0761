package com.nortalin.isz.network.entity;

/**
 * JSON request body of the feedback call; the feedback itself goes in data.
 */
public class PostRequestBodyOfFeedback<T> {

    private T data;

    public void setData(T data) {
        this.data = data;
    }
}
