// Stand-in for the Ezviz Open SDK (not served by any registry): only the members the app calls.
// Listener types of the SDK.
package com.videogo.openapi;

public class EZOpenSDKListener {

    private EZOpenSDKListener() {
    }

    /** Result of a local recording (EZPlayer.startLocalRecordWithFile / stopLocalRecord). */
    public interface EZStreamDownloadCallback {

        void onSuccess(String filePath);

        void onError(EZStreamDownloadError error);
    }

    /** Reasons a local recording failed (the stand-in reports none). */
    public enum EZStreamDownloadError {
    }
}
