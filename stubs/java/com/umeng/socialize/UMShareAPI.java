package com.umeng.socialize;

import android.content.Context;
import android.content.Intent;

/**
 * Stands in for Umeng share's UMShareAPI. No share screen of another app is opened here, so no
 * result comes back to hand on and nothing is held to release.
 */
public class UMShareAPI {
    private static final UMShareAPI INSTANCE = new UMShareAPI();

    public static UMShareAPI get(Context context) {
        return INSTANCE;
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    public void release() {
    }
}
