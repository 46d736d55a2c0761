/*
 * Serves a JavaScript bridge call that returns the current project id to a web page. The id comes
 * from the WebView's host activity when that is a news detail screen, and is an empty string
 * otherwise. It is sent back through the callback as a JSON object with a single "id" field.
 */
package com.nortalin.isz.view.common.bridge;

import android.content.Context;
import android.webkit.WebView;

import cn.pedant.SafeWebViewBridge.JsCallback;

import com.nortalin.isz.view.news.Activity_News_Detail;

import java.util.HashMap;

import org.json.JSONObject;

/**
 * javascript bridge Module
 */
public class BriefJsModule {
	private static final String TAG = "BriefJsModule";

	static public void getProjectId(WebView webView, JsCallback callback) {
		String id = "";
		Context context = webView.getContext();
		if (context instanceof Activity_News_Detail) {
			id = ((Activity_News_Detail) context).getProjectId();
		}
		try {
			HashMap<String, String> params = new HashMap<>();
			params.put("id", id);
			JSONObject json = new JSONObject(params);
			callback.apply(json);
		} catch (JsCallback.JsCallbackException e) {
			e.printStackTrace();
		}
	}

}
