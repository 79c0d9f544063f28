// Stand-in for the Hikvision HCNetSDK (not served by any registry): only the members the app calls.
// Live-view request for NET_DVR_RealPlay_V40.
package com.hikvision.netsdk;

public class NET_DVR_PREVIEWINFO {

    /** Channel number. */
    public int lChannel;
    /** Stream type: 0 main stream, 1 sub stream, 2 third stream ... */
    public int dwStreamType;
    /** 0 non-blocking, 1 blocking stream fetch. */
    public int bBlocked;
}
