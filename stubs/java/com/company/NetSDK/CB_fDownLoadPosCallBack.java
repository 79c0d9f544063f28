// Stand-in for the Dahua NetSDK (not served by any registry): only the members the app calls.
// Callback with playback progress; a downloaded size of -1 marks the end.
package com.company.NetSDK;

public interface CB_fDownLoadPosCallBack {

    void invoke(long lPlayHandle, int dwTotalSize, int dwDownLoadSize);
}
