/*
 * A base activity for an embedded WebView. A subclass passes the view, the URL and an optional JS
 * module to setWebView, and overrides onPageProgress and onPageTitle to get the chrome client's
 * progress and title. The view is kept in a field, so back presses step back through page history
 * first, and onDestroy can remove the bridge and destroy the view.
 */
package com.nortalin.isz.view.common.bridge;

import android.annotation.SuppressLint;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.nortalin.isz.view.RxAppCompatActivityBase;

/**
 * 内嵌网页的基本活动：打开页面，页内链接仍在本页打开，返回键先回退网页；
 * 给了 JS 模块时，页面可以通过 HostApp 调用模块的静态方法（见 JsBridge）。
 */
public class WebViewActivity extends RxAppCompatActivityBase {
    /**
     * The name of the global object the page uses to reach JsBridge. onDestroy removes the
     * interface by this same name.
     */
    public static final String BRIDGE_NAME = "HostApp";
    private WebView webView;

    @SuppressLint({"SetJavaScriptEnabled", "AddJavascriptInterface"})
    protected void setWebView(WebView webView, String url, Class<?> jsModule) {
        this.webView = webView;
        WebSettings settings = webView.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        settings.setUseWideViewPort(true);
        settings.setLoadWithOverviewMode(true);
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Loading the URL into the same view and returning true keeps followed links
                // inside this WebView.
                view.loadUrl(url);
                return true;
            }
        });
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                onPageProgress(newProgress);
            }

            @Override
            public void onReceivedTitle(WebView view, String title) {
                onPageTitle(title);
            }
        });
        // With a null module, no object is exposed to the page.
        if (jsModule != null) {
            webView.addJavascriptInterface(new JsBridge(webView, jsModule), BRIDGE_NAME);
        }
        webView.loadUrl(url);
    }

    /**
     * 页面加载进度 0-100
     */
    protected void onPageProgress(int progress) {
    }

    protected void onPageTitle(String title) {
    }

    @Override
    public void onBackPressed() {
        // webView is null when setWebView was never called, so back then acts as usual.
        if (webView != null && webView.canGoBack()) {
            webView.goBack();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onDestroy() {
        if (webView != null) {
            webView.removeJavascriptInterface(BRIDGE_NAME);
            webView.destroy();
        }
        super.onDestroy();
    }
}
