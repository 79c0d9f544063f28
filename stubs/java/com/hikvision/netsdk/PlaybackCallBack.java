// Stand-in for the Hikvision HCNetSDK (not served by any registry): only the members the app calls.
// Callback that receives playback stream data (first the NET_DVR_SYSHEAD stream header).
package com.hikvision.netsdk;

public interface PlaybackCallBack {

    void fPlayDataCallBack(int iPlaybackHandle, int iDataType, byte[] pDataBuffer, int iDataSize);
}
