// Stand-in for the Dahua NetSDK (not served by any registry): only the members the app calls.
// Callback that receives live-view data (data type 0 = raw stream).
package com.company.NetSDK;

public interface CB_fRealDataCallBackEx {

    void invoke(long lRealHandle, int dwDataType, byte[] buffer, int dwBufSize, int param);
}
