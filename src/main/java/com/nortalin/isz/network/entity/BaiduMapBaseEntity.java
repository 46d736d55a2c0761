package com.nortalin.isz.network.entity;

/**
 * Envelope of the map web service's replies: status 0 means success and result holds the payload.
 */
public class BaiduMapBaseEntity<T> {

    private int status;
    private T result;

    public int getStatus() {
        return status;
    }

    public T getResult() {
        return result;
    }
}
