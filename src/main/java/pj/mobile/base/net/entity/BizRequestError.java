/*
 * Holds a failed request's exception together with its ExceptionUtils category and message. A null
 * exception gives a null category and exception and an empty message. An exception whose
 * getMessage() returns null leaves the message null.
 */
package pj.mobile.base.net.entity;

import pj.mobile.base.net.utils.ExceptionUtils;

public class BizRequestError {

    private ExceptionUtils.ExceptionEnums mErrorType;
    private Exception mException;
    private String mErrorMsg;

    public BizRequestError(Exception ex) {
        if (ex != null) {
            mErrorType = ExceptionUtils.getExceptionType(ex);
            mException = ex;
            mErrorMsg = mException.getMessage();
        } else {
            mErrorType = null;
            mErrorMsg = "";
            mException = null;
        }
    }

    public ExceptionUtils.ExceptionEnums getErrorType() {
        return mErrorType;
    }

    public Exception getException() {
        return mException;
    }

    public String getErrorMsg() {
        return mErrorMsg;
    }
}
