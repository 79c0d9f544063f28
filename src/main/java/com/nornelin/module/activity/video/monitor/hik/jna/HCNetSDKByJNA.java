package com.nornelin.module.activity.video.monitor.hik.jna;

import com.sun.jna.Library;

/**
 * JNA mapping of the Hikvision "hcnetsdk" native library, loaded by HCNetSDKJNAInstance. Only the
 * function the camera screens call through JNA is declared.
 */
public interface HCNetSDKByJNA extends Library {

    /**
     * Starts saving the live stream of lRealHandle (from NET_DVR_RealPlay_V40) to sFileName;
     * dwTransType 0x2 writes a standard MP4 (PS stream converted). Returns false on failure
     * (NET_DVR_GetLastError tells why).
     */
    boolean NET_DVR_SaveRealData_V30(int lRealHandle, int dwTransType, String sFileName);
}
