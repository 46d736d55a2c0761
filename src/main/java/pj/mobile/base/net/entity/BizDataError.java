package pj.mobile.base.net.entity;

/**
 * The server answered, but with a non-zero code; code and message are the server's.
 */
public class BizDataError {

    private String code;
    private String message;

    public BizDataError(String code, String message) {
        this.code = code;
        this.message = message;
    }

    public String getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }

    @Override
    public String toString() {
        return "BizDataError{code=" + code + ", message=" + message + "}";
    }
}
