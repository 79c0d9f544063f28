// Stand-in for the Hikvision HCNetSDK (not served by any registry): only the members the app calls.
// Callback that receives live-view stream data (first the NET_DVR_SYSHEAD stream header).
package com.hikvision.netsdk;

public interface RealPlayCallBack {

    void fRealDataCallBack(int iRealHandle, int iDataType, byte[] pDataBuffer, int iDataSize);
}
