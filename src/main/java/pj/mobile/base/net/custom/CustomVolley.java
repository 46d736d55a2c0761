package pj.mobile.base.net.custom;

import android.content.Context;
import android.text.TextUtils;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;

/**
 * Holds the one request queue of the app. initVolleyUtils must run once (the application does it)
 * before a request is added.
 */
public class CustomVolley {

    private static final String DEFAULT_TAG = "CustomVolley";

    private static CustomVolley instance;

    private final RequestQueue mRequestQueue;

    private CustomVolley(Context appContext) {
        mRequestQueue = Volley.newRequestQueue(appContext.getApplicationContext());
    }

    public static synchronized void initVolleyUtils(Context appContext) {
        if (instance == null) {
            instance = new CustomVolley(appContext);
        }
    }

    public static CustomVolley getInstance() {
        return instance;
    }

    /**
     * An empty tag is replaced by the default one.
     */
    public <T> void addToRequestQueue(Request<T> request, String tag) {
        request.setTag(TextUtils.isEmpty(tag) ? DEFAULT_TAG : tag);
        mRequestQueue.add(request);
    }

    public void cancelPendingRequests(Object tag) {
        mRequestQueue.cancelAll(tag);
    }
}
