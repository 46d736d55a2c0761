/*
 * Sends Volley requests that parse responses into a caller-given Type and report back through an
 * OnRequestListener, but only after checking that some network is connected. GET params are
 * form-encoded into the query string; POST params and upload files go to the request objects. Each
 * request is queued on the CustomVolley singleton under a tag, which cancelRequest uses. The
 * timeouts and retry count are shared static fields read at send time, so a setter affects only
 * later requests.
 */
package pj.mobile.base.net.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.ParseException;
import android.util.Log;

import java.io.File;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.util.EntityUtils;
import org.json.JSONObject;

import pj.mobile.base.common.DialogUtils;
import pj.mobile.base.net.custom.CustomFileRequest;
import pj.mobile.base.net.custom.CustomGsonRequest;
import pj.mobile.base.net.custom.CustomVolley;
import pj.mobile.base.net.entity.BizDataError;
import pj.mobile.base.net.entity.BizRequestError;
import pj.mobile.base.net.exception.DataError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Response;
import com.android.volley.VolleyError;

public class RequestUtils {

	/**
	 * Allows one retry after the first attempt, with 2.5 s per ordinary request and 60 s per
	 * upload.
	 */
	private static int maxNumRetries = 1;
	private static int initialTimeoutMs = 2500;
	private static final int DEFAULT_UPLOAD_FILE_TIMEOUT_MS = 60000;
	private static int uploadFileTimeoutMs = DEFAULT_UPLOAD_FILE_TIMEOUT_MS;

	public static void initRequestUtils(Context appContext) {
		CustomVolley.initVolleyUtils(appContext);
	}

	/**
	 * Returns true as soon as any network of any type is CONNECTED. A missing connectivity service
	 * or a null network list gives false.
	 */
	public static boolean isConnected(Context context) {
		boolean connected = false;
		ConnectivityManager conn = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		if (conn != null) {
			NetworkInfo[] networkInfo = conn.getAllNetworkInfo();
			if (networkInfo != null) {
				for (NetworkInfo net : networkInfo)
					if (net.getState() == NetworkInfo.State.CONNECTED)
						return true;
			}
		}
		return connected;
	}

	/**
	 * Accepts zero and positive values and ignores negative ones, so setInitialTimeoutMs(-1) keeps
	 * the current value.
	 */
	public static void setInitialTimeoutMs(int initialTimeoutMs) {
		if (initialTimeoutMs > -1) {
			RequestUtils.initialTimeoutMs = initialTimeoutMs;
		}
	}

	/**
	 * Method 0 sends a GET request, method 1 a POST request; any other
	 * value sends nothing.
	 */
	public static <T> void sendRequest(final Context context, final String tag,
			final int method, final String url,
			final HashMap<String, String> params, final Type type,
			final CustomGsonRequest.OnRequestListener<T> requestListener) {

		// Any exception thrown while checking, building or queuing is printed and swallowed, and
		// the listener is not told. A null context, for example, ends here.
		try {

			if (isConnected(context)) {
				if (method == 0) {
					// For GET, params {q: "a b"} with url "/s" give "/s?q=a+b", and the request
					// itself carries no params.
					String realUrl = getRequestUrl(url, params);
					buildRequest(context, tag, method, realUrl, null, type,
							requestListener, initialTimeoutMs, maxNumRetries);
					Log.i("VolleyRequest", "sendRequest.Get , Url is : "
							+ realUrl);
				} else if (method == 1) {
					buildRequest(context, tag, method, url, params, type,
							requestListener, initialTimeoutMs, maxNumRetries);
					Log.i("VolleyRequest", "sendRequest.Post , Url is : "
							+ url
							+ (params == null ? "" : (" , and Params is : "
									+ new JSONObject(params).toString())));
				}
			} else {
				// When offline, the user gets a toast and the listener gets onError with category
				// Exception and message "Net is Disconnected". Nothing is queued.
				DialogUtils.showToast(context, "网络不可用，请检查网络连接！");
				if (requestListener != null) {
					requestListener.onError(new BizRequestError(new Exception(
							"Net is Disconnected")));
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private static <T> void buildRequest(Context context, String tag,
			int method, String url, HashMap<String, String> params, Type type,
			final CustomGsonRequest.OnRequestListener<T> requestListener, int initialTimeoutMs,
			int maxNumRetries) {

		CustomGsonRequest<T> sReq = new CustomGsonRequest<T>(method, url, type,
				params, new Response.Listener<T>() {
					@Override
					public void onResponse(T response) {
						if (requestListener != null) {
							requestListener.onSuccess(response);
						}
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						if (requestListener == null) {
							return;
						}
						// A DataError becomes a BizDataError passed to onDataError. Every other
						// Volley error is wrapped in a BizRequestError and passed to onError. A
						// null listener drops both results.
						if (error instanceof DataError) {
							DataError er = (DataError) error;
							requestListener.onDataError(new BizDataError(er
									.getErrorCode(), er.getErrorMsg()));
						} else {
							requestListener
									.onError(new BizRequestError(error));
						}
					}
				});
		sReq.setRetryPolicy(initialTimeoutMs, maxNumRetries);
		getVolleyUtilsInstance().addToRequestQueue(sReq, tag);
	}

	/**
	 * Uploads files; the request is always sent as POST (method 1).
	 */
	public static <T> void sendRequest(final Context context, final String tag,
			final String url, Map<String, String> params, Map<String, File> files,
			final Type type, final CustomGsonRequest.OnRequestListener<T> requestListener) {

		try {

			if (isConnected(context)) {
				CustomFileRequest<T> fReq = new CustomFileRequest<T>(
						1, url, type, params, files,
						new Response.Listener<T>() {
							@Override
							public void onResponse(T response) {
								if (requestListener != null) {
									requestListener.onSuccess(response);
								}
							}
						}, new Response.ErrorListener() {
							@Override
							public void onErrorResponse(VolleyError error) {
								if (requestListener == null) {
									return;
								}
								if (error instanceof DataError) {
									DataError er = (DataError) error;
									requestListener.onDataError(new BizDataError(
											er.getErrorCode(), er.getErrorMsg()));
								} else {
									requestListener
											.onError(new BizRequestError(error));
								}
							}
						});
				// DefaultRetryPolicy adds the current timeout times the multiplier on each retry.
				// With 1.0, a 60000 ms first attempt is followed by one retry of 120000 ms.
				fReq.setRetryPolicy(new DefaultRetryPolicy(uploadFileTimeoutMs,
						maxNumRetries, 1.0f));
				getVolleyUtilsInstance().addToRequestQueue(fReq, tag);
			} else {
				DialogUtils.showToast(context, "网络不可用，请检查网络连接！");
				if (requestListener != null) {
					requestListener.onError(new BizRequestError(new Exception(
							"Net is Disconnected")));
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public static void setUploadFileTimeoutMs(int uploadFileTimeoutMs) {
		if (uploadFileTimeoutMs > -1) {
			RequestUtils.uploadFileTimeoutMs = uploadFileTimeoutMs;
		}
	}

	public static void cancelRequest(String tag) {
		getVolleyUtilsInstance().cancelPendingRequests(tag);
	}

	public static void cancelRequest(List<String> tag) {
		// A null list throws NullPointerException; an empty list cancels nothing.
		for (String s : tag) {
			cancelRequest(s);
		}
	}

	private static String getRequestUrl(String strUrl,
			HashMap<String, String> nameValuePairs) {
		// strUrl is reassigned only after encoding succeeds, so any failure returns the URL
		// without a query. Null or empty params still append "?", giving "url?".
		try {
			String strMsg = EntityUtils
					.toString(new UrlEncodedFormEntity(
							transformToNameValuePair(nameValuePairs), "utf-8"));

			strUrl = strUrl + "?" + strMsg;

		} catch (UnsupportedEncodingException e1) {
			e1.printStackTrace();
		} catch (ParseException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}

		return strUrl;
	}

	private static CustomVolley getVolleyUtilsInstance() {
		return CustomVolley.getInstance();
	}

	private static List<NameValuePair> transformToNameValuePair(
			HashMap<String, String> params) {
		// Null params give an empty list. Pair order follows HashMap iteration and so is not
		// fixed.
		List<NameValuePair> mResults = new ArrayList<NameValuePair>();

		if (params != null) {
			Iterator<Map.Entry<String, String>> iterator = params.entrySet().iterator();
			while (iterator.hasNext()) {
				Map.Entry<String, String> entry = iterator.next();
				NameValuePair mNameValue = new BasicNameValuePair(entry
						.getKey(), entry.getValue());
				mResults.add(mNameValue);
			}
		}

		return mResults;
	}
}
