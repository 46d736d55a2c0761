/*
 * Maps an exception to one ExceptionEnums category by testing Volley error types in a fixed order,
 * with Exception as the catch-all. Each constant's toString returns text equal to its name.
 */
package pj.mobile.base.net.utils;

import com.android.volley.AuthFailureError;
import com.android.volley.NetworkError;
import com.android.volley.NoConnectionError;
import com.android.volley.ParseError;
import com.android.volley.ServerError;
import com.android.volley.TimeoutError;

public class ExceptionUtils {

    public static enum ExceptionEnums {
        AuthFailureError("AuthFailureError"),
        NetworkError("NetworkError"),
        NoConnectionError("NoConnectionError"),
        ParseError("ParseError"),
        ServerError("ServerError"),
        TimeoutError("TimeoutError"),
        Exception("Exception");

        private final String value;

        private ExceptionEnums(String value) {
            this.value = value;
        }

        @Override
        public String toString() {
            return this.value;
        }
    }

    /**
     * The first matching instanceof check wins, so a subclass of a type tested earlier gets that
     * earlier category. A null argument, a DataError or any unlisted type falls through to
     * ExceptionEnums.Exception.
     */
    public static ExceptionEnums getExceptionType(Exception ex) {
        ExceptionEnums reVal;

        if (ex instanceof AuthFailureError) {
            reVal = ExceptionEnums.AuthFailureError;
        } else if (ex instanceof NetworkError) {
            reVal = ExceptionEnums.NetworkError;
        } else if (ex instanceof NoConnectionError) {
            reVal = ExceptionEnums.NoConnectionError;
        } else if (ex instanceof ParseError) {
            reVal = ExceptionEnums.ParseError;
        } else if (ex instanceof ServerError) {
            reVal = ExceptionEnums.ServerError;
        } else if (ex instanceof TimeoutError) {
            reVal = ExceptionEnums.TimeoutError;
        } else {
            reVal = ExceptionEnums.Exception;
        }

        return reVal;
    }
}
