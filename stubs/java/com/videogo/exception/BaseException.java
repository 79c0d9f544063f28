// Stand-in for the Ezviz Open SDK (not served by any registry): only the members the app calls.
// Exception of the SDK calls; carries an error code and an ErrorInfo (getObject).
package com.videogo.exception;

import com.videogo.errorlayer.ErrorInfo;

public class BaseException extends Exception {

    private final int errorCode;
    private final ErrorInfo errorInfo;

    public BaseException(String message, int errorCode) {
        super(message);
        this.errorCode = errorCode;
        this.errorInfo = new ErrorInfo();
        this.errorInfo.errorCode = errorCode;
        this.errorInfo.description = message;
    }

    public int getErrorCode() {
        return errorCode;
    }

    /** The ErrorInfo of this error. */
    public Object getObject() {
        return errorInfo;
    }
}
