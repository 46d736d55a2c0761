package com.nortalin.isz.network.entity;

/**
 * Envelope of the incident server's replies: {success, data, error}. Data is the payload when
 * success is true, otherwise error tells why.
 */
public class SzzyBaseEntity<T> {

    private boolean success;
    private T data;
    private String error;

    public boolean isSuccess() {
        return success;
    }

    public T getData() {
        return data;
    }

    public String getError() {
        return error;
    }
}
