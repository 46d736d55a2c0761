/*
 * Hosts a video page in a data-bound layout. getIntent builds the launch intent, onCreate inflates
 * the layout and passes a fixed stream-page URL to initWebView, and setWebView lets callers send
 * another URL through the same method.
 */
package com.nortalin.isz.view.common.bridge;

import android.content.Context;
import android.content.Intent;
import android.databinding.DataBindingUtil;
import android.os.Bundle;
import android.widget.MediaController;
import android.widget.VideoView;

import com.nortalin.isz.R;
import com.nortalin.isz.view.RxAppCompatActivityBase;

import pj.mobile.app.wewe.Activity_VideoWebViewBinding;

public class VideoWebViewActivity extends RxAppCompatActivityBase {
    private Activity_VideoWebViewBinding binding;
    private VideoView mVideoView;
    private MediaController mMediaController;

    public static Intent getIntent(Context ctx) {
        Intent intent = new Intent(ctx, VideoWebViewActivity.class);
        // CLEAR_TOP reuses an instance already in the task by closing the activities stacked above
        // it, instead of adding a second copy.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        binding = DataBindingUtil.setContentView(this, R.layout.activity_video_webview);

        String url = "http://203.0.113.10:40854/hls1/video.html?src=hls9/rtsp.m3u8";

        initWebView(url);
    }

    public void setWebView(String url) {
        initWebView(url);
    }

    private void initWebView(String url) {
    }
}
