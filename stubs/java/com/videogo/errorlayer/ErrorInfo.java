// Stand-in for the Ezviz Open SDK (not served by any registry): only the members the app calls.
// Error details that the SDK hands over (in a BaseException or with play-failure message 103).
package com.videogo.errorlayer;

public class ErrorInfo {

    public int errorCode;
    public String description;

    @Override
    public String toString() {
        return "ErrorInfo{errorCode=" + errorCode + ", description=" + description + "}";
    }
}
