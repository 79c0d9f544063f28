// Stand-in for the Dahua NetSDK (not served by any registry): only the members the app calls.
// Callback for device events and messages (event 12295 carries a DEV_PLAY_RESULT).
package com.company.NetSDK;

public interface CB_fMessageCallBack {

    boolean invoke(int lCommand, long lLoginID, Object pStuEvent, String pBuf, int dwBufLen);
}
