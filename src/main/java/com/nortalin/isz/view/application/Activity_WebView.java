/*
 * Opens the URL passed in the launching intent in an embedded web page with BriefJsModule exposed
 * to its script, and shows the page's load progress in a progress bar and its title in the
 * toolbar. getIntent builds the intent, onCreate reads the URL back, and the base class calls
 * onPageProgress and onPageTitle while the page loads.
 */
package com.nortalin.isz.view.application;

import android.content.Context;
import android.content.Intent;
import android.databinding.DataBindingUtil;
import android.os.Bundle;
import android.view.View;

import com.nortalin.isz.R;
import com.nortalin.isz.view.common.bridge.BriefJsModule;
import com.nortalin.isz.view.common.bridge.WebViewActivity;

import pj.mobile.app.wewe.ActivityWebViewBinding;

/**
 * H5 应用：在应用内的网页里打开应用地址，页面可以通过 JS 桥调用 BriefJsModule
 */
public class Activity_WebView extends WebViewActivity {
    private static final String KEY_URL = "KEY_URL";
    private ActivityWebViewBinding binding;

    public static Intent getIntent(Context ctx, String url) {
        Intent intent = new Intent(ctx, Activity_WebView.class);
        intent.putExtra(KEY_URL, url);
        // If an instance of this screen is already in the task, the activities above it are closed
        // when it is started again.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        binding = DataBindingUtil.setContentView(this, R.layout.activity_web_view);
        setSupportActionBar(binding.toolbar);
        binding.toolbar.setNavigationOnClickListener(v -> finish());
        // WebView progress runs from 0 to 100, so this maximum lets the value be used as is.
        binding.progressBar.setMax(100);
        // binding is assigned before this call because setWebView starts loading, and the progress
        // and title callbacks read binding.
        setWebView(binding.webView, getIntent().getStringExtra(KEY_URL), BriefJsModule.class);
    }

    @Override
    protected void onPageProgress(int progress) {
        binding.progressBar.setProgress(progress);
        // A page at 40 shows the bar at 40 percent. At 100 the bar is hidden until the next load
        // reports less.
        binding.progressBar.setVisibility(progress < 100 ? View.VISIBLE : View.GONE);
    }

    @Override
    protected void onPageTitle(String title) {
        if (getSupportActionBar() != null) {
            getSupportActionBar().setTitle(title);
        }
    }
}
