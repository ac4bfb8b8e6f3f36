/*
 * Carries error details on a checked exception: an optional info object, a numeric code, a message
 * and a detail string, each filled in after construction through setters.
 */
package error;

import info.ErrorInfo;

public class AppException extends Exception {

    /**
     * Stays zero unless setErrorCode is called.
     */
    private int errorCode = 0;
    private ErrorInfo info;
    /**
     * Kept apart from the Throwable message, so getErrorText stays null until setMessage runs,
     * whatever getMessage returns.
     */
    private String message;
    private String detail;

    /**
     * Constructs an {@code AppException} with {@code null}
     * as its error detail message.
     */
    public AppException() {
        super();
    }

    /**
     * Only info is stored here; the Throwable message and cause stay null.
     */
    public AppException(ErrorInfo info) {
        this.info = info;
    }

    public ErrorInfo getInfo() {
        return info;
    }

    public AppException(Throwable cause) {
        super(cause);
    }

    public void setErrorCode(int code) {
        errorCode = code;
    }

    public void setDetail(String detailMsg) {
        detail = detailMsg;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public void setMessage(String msg) {
        this.message = msg;
    }

    public String getErrorText() {
        return message;
    }

}
