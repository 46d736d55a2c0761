/*
 * Volley calls parseNetworkResponse on a worker thread. It decodes the reply using the charset
 * from its headers and reads the envelope; on success the base Request then calls deliverResponse,
 * which passes the body to the listener. A non-zero code and any parse failure both come back as
 * Response.error, which reaches the error listener given to the constructor. Subclasses share the
 * one protected Gson and add their own body building.
 */
package pj.mobile.base.net.custom;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.toolbox.HttpHeaderParser;
import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.lang.reflect.Type;
import java.nio.charset.Charset;
import java.util.Map;

import pj.mobile.base.net.entity.BizDataError;
import pj.mobile.base.net.entity.BizRequestError;
import pj.mobile.base.net.exception.DataError;

/**
 * A request whose reply is the server's envelope {code, message, body}: code 0 hands the body,
 * read as the given type, to the listener; any other code becomes a DataError with that code and
 * message.
 */
public class CustomGsonRequest<T> extends Request<T> {

    /**
     * One Gson shared by every instance and every subclass.
     */
    protected static final Gson gson = new Gson();

    private final Type mType;
    /**
     * Returned by getParams for Volley's default form body; it may be null, and then no form body
     * is sent.
     */
    private final Map<String, String> mParams;
    private final Response.Listener<T> mListener;

    public CustomGsonRequest(int method, String url, Type type, Map<String, String> params,
                             Response.Listener<T> listener, Response.ErrorListener errorListener) {
        super(method, url, errorListener);
        this.mType = type;
        this.mParams = params;
        this.mListener = listener;
    }

    public void setRetryPolicy(int initialTimeoutMs, int maxNumRetries) {
        // maxNumRetries counts retries after the first attempt, so (5000, 2) allows three
        // attempts, starting with a 5000 ms timeout.
        setRetryPolicy(new DefaultRetryPolicy(initialTimeoutMs, maxNumRetries,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
    }

    @Override
    protected Map<String, String> getParams() {
        return mParams;
    }

    @Override
    protected Response<T> parseNetworkResponse(NetworkResponse response) {
        try {
            String json = new String(response.data,
                    Charset.forName(HttpHeaderParser.parseCharset(response.headers, "UTF-8")));
            // A reply that is not a JSON object throws here; the catch below turns that into a
            // ParseError.
            JsonObject envelope = new JsonParser().parse(json).getAsJsonObject();
            // A missing "code" makes get return null and getAsInt throw, which also ends as a
            // ParseError.
            int code = envelope.get("code").getAsInt();
            if (code != 0) {
                JsonElement message = envelope.get("message");
                // {"code":3,"message":"x"} gives DataError("3", "x"); a missing or JSON-null
                // message becomes "".
                return Response.error(new DataError(String.valueOf(code),
                        message == null || message.isJsonNull() ? "" : message.getAsString()));
            }
            T body = gson.fromJson(envelope.get("body"), mType);
            return Response.success(body, HttpHeaderParser.parseCacheHeaders(response));
        } catch (RuntimeException e) {
            // Any runtime failure, including a body that does not fit mType, reaches the error
            // listener as a ParseError that wraps the cause.
            return Response.error(new ParseError(e));
        }
    }

    @Override
    protected void deliverResponse(T response) {
        // A null listener is allowed; a successful result is then dropped.
        if (mListener != null) {
            mListener.onResponse(response);
        }
    }

    /**
     * Three outcomes for callers: the parsed result, a non-zero server code as BizDataError, or a
     * failed request as BizRequestError.
     */
    public interface OnRequestListener<T> {
        void onSuccess(T result);

        void onDataError(BizDataError error);

        void onError(BizRequestError error);
    }
}
