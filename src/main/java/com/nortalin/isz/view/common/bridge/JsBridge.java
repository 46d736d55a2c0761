/*
 * Runs page script calls in Java. call finds a public static method named by the page on the
 * module class that takes (WebView, JsCallback), and runs it on the WebView's thread. The result
 * goes back through a JsCallback bound to the named callback.
 */
package com.nortalin.isz.view.common.bridge;

import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import java.lang.reflect.Method;
import java.lang.reflect.Modifier;

import cn.pedant.SafeWebViewBridge.JsCallback;

/**
 * 页面调用 Java 的入口：HostApp.call("方法名", "回调函数名") 在主线程调用 JS 模块里
 * 形如 static void 方法名(WebView, JsCallback) 的方法，结果由 JsCallback 交回页面的回调函数。
 */
public class JsBridge {
    private final WebView webView;
    private final Class<?> module;

    public JsBridge(WebView webView, Class<?> module) {
        this.webView = webView;
        this.module = module;
    }

    @JavascriptInterface
    public boolean call(String method, String callback) {
        final Method target;
        try {
            // getMethod sees only public methods, inherited ones included. A name with no match,
            // or with other parameter types, returns false to the page.
            target = module.getMethod(method, WebView.class, JsCallback.class);
        } catch (NoSuchMethodException e) {
            return false;
        }
        if (!Modifier.isStatic(target.getModifiers())) {
            return false;
        }
        // Interface calls arrive on a WebView background thread. post runs the method on the
        // thread that owns the WebView. true only means the call was queued: failures inside it
        // are just printed.
        webView.post(() -> {
            try {
                target.invoke(null, webView, new JsCallback(webView, callback));
            } catch (ReflectiveOperationException e) {
                e.printStackTrace();
            }
        });
        return true;
    }
}
