/*
 * Checked exception carrying only a message, so callers must catch or declare it.
 */
package com.nortalin.isz.exception;

public class FileCacheKeyEmptyException extends Exception {
    public FileCacheKeyEmptyException(String detailMessage) {
        super(detailMessage);
    }
}
