package cn.pedant.SafeWebViewBridge;

import android.webkit.WebView;

import org.json.JSONObject;

import java.lang.ref.WeakReference;

/**
 * Stands in for SafeWebViewBridge's JsCallback: a page's callback function that Java answers.
 * apply calls the named function in the page with the arguments, JSON objects as they are and
 * anything else as a JSON string.
 */
public class JsCallback {
    private final WeakReference<WebView> webViewRef;
    private final String function;

    public JsCallback(WebView webView, String function) {
        this.webViewRef = new WeakReference<>(webView);
        this.function = function;
    }

    public void apply(Object... args) throws JsCallbackException {
        WebView webView = webViewRef.get();
        if (webView == null) {
            throw new JsCallbackException("the WebView of callback " + function + " is gone");
        }
        StringBuilder script = new StringBuilder("javascript:").append(function).append('(');
        for (int i = 0; i < args.length; i++) {
            if (i > 0) {
                script.append(',');
            }
            Object arg = args[i];
            script.append(arg instanceof JSONObject ? arg.toString() : JSONObject.quote(String.valueOf(arg)));
        }
        webView.loadUrl(script.append(')').toString());
    }

    public static class JsCallbackException extends Exception {
        public JsCallbackException(String message) {
            super(message);
        }
    }
}
