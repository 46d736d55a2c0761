/*
 * Glide module that swaps the default disk cache for an LRU disk cache in the image cache folder
 * from Constant, capped at 104857600 bytes, which is 100 × 1024 × 1024. No components are
 * registered.
 */
package com.nortalin.isz.tools.glide;

import android.content.Context;

import com.bumptech.glide.Glide;
import com.bumptech.glide.GlideBuilder;
import com.bumptech.glide.load.engine.cache.DiskLruCacheFactory;
import com.bumptech.glide.module.GlideModule;

import pj.mobile.app.weim.Constant;

public class CustomCachingGlideModule implements GlideModule {
    @Override
    public void applyOptions(Context context, GlideBuilder builder) {
        // Apply an arbitrary LRU disk cache size.
        final int cacheSize100MegaBytes = 104857600;
        final String downloadDirectoryPath = Constant.SystemParameters.CommonFolder.ImageCache;
        // Past the cap, the least recently used entries are evicted.
        builder.setDiskCache(new DiskLruCacheFactory(downloadDirectoryPath, cacheSize100MegaBytes));
    }

    @Override
    public void registerComponents(Context context, Glide glide) {
        // nothing to do here
    }
}
