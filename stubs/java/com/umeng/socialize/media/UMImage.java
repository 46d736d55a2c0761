package com.umeng.socialize.media;

import android.content.Context;

/**
 * Stands in for Umeng share's UMImage: an image given by its URL.
 */
public class UMImage {
    private final String url;

    public UMImage(Context context, String url) {
        this.url = url;
    }
}
