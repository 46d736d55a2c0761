/*
 * Checked exception that only passes its message to Exception, so it must be caught or declared.
 */
package com.nortalin.isz.exception;

public class FileCacheUnavailableException extends Exception {
    public FileCacheUnavailableException(String detailMessage) {
        super(detailMessage);
    }
}
