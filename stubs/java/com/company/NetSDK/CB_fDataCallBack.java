// Stand-in for the Dahua NetSDK (not served by any registry): only the members the app calls.
// Callback that receives playback data (data type 0 = raw stream).
package com.company.NetSDK;

public interface CB_fDataCallBack {

    int invoke(long lRealHandle, int dwDataType, byte[] pBuffer, int dwBufSize);
}
