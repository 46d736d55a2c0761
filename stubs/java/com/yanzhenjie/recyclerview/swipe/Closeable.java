package com.yanzhenjie.recyclerview.swipe;

/**
 * Stands in for Closeable of recyclerview-swipe before 1.1.4: the opened menu that a menu item
 * click may close.
 */
public interface Closeable {
    void smoothCloseMenu();
}
