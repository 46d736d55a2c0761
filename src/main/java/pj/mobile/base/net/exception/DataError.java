/*
 * A Volley error that carries a business error code and message, which RequestUtils sends to
 * onDataError. Only the two-string constructor sets these fields; the other constructors leave
 * both null.
 */
package pj.mobile.base.net.exception;

import com.android.volley.NetworkResponse;
import com.android.volley.VolleyError;

public class DataError extends VolleyError {

    private String mErrorCode;
    private String mErrorMsg;

    public DataError(NetworkResponse networkResponse) {
        super(networkResponse);
    }

    public DataError(String errorCode, String errorMsg) {
        super(errorMsg);
        this.mErrorCode = errorCode;
        this.mErrorMsg = errorMsg;
    }

    public DataError() {

    }

    public String getErrorCode() {
        return mErrorCode;
    }

    public String getErrorMsg() {
        return mErrorMsg;
    }
}
