// Stand-in for the Hikvision HCNetSDK (not served by any registry): only the members the app calls.
// Callback that the SDK calls when a device connection raises an exception.
package com.hikvision.netsdk;

public interface ExceptionCallBack {

    void fExceptionCallBack(int iType, int iUserID, int iHandle);
}
