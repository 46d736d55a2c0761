package com.nortalin.isz.network.entity;

/**
 * Envelope of every We API reply: {code, message, body}. Code 0 means success and body then
 * holds the payload; any other code carries the reason in message.
 */
public class BaseEntity<T> {

    private int code;
    private String message;
    private T body;

    public int getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }

    public T getBody() {
        return body;
    }
}
