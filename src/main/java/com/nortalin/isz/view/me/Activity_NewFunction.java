/*
 * Shows a fixed feature-introduction page inside this layout's WebView, using setWebView from
 * WebViewActivity. onCreate binds the layout, sets a toolbar whose navigation button finishes the
 * screen, then loads the page. getIntent builds a CLEAR_TOP launch intent.
 */
package com.nortalin.isz.view.me;

import android.content.Context;
import android.content.Intent;
import android.databinding.DataBindingUtil;
import android.os.Bundle;
import android.support.annotation.Nullable;

import com.nortalin.isz.R;
import com.nortalin.isz.view.common.bridge.WebViewActivity;

import pj.mobile.app.wewe.ActivityNewFunctionBinding;

public class Activity_NewFunction extends WebViewActivity {

    private ActivityNewFunctionBinding binding;
    /**
     * The fixed page that initData passes to setWebView with a null third argument.
     */
    private String url = "http://intro.example/app/intro.html";

    public static Intent getIntent(Context ctx) {
        Intent intent = new Intent(ctx, Activity_NewFunction.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        return intent;
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        binding = DataBindingUtil.setContentView(this, R.layout.activity_newfunction);
        initView();
        initData();
    }

    private void initData() {
        setWebView(binding.webView, url, null);
    }

    private void initView() {
        binding.toolbar.setTitle("新功能介绍");
        setSupportActionBar(binding.toolbar);
        binding.toolbar.setNavigationOnClickListener(v -> finish());
    }
}
