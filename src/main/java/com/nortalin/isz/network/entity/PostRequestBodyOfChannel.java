package com.nortalin.isz.network.entity;

/**
 * JSON request body of the channel, news and moment calls; the call's own parameters go in data.
 */
public class PostRequestBodyOfChannel<T> {

    private T data;

    public void setData(T data) {
        this.data = data;
    }
}
