// Stand-in for the Hikvision HCNetSDK (not served by any registry): only the members the app calls.
// Device information filled in by NET_DVR_Login_V30 (channel counts and first channel numbers).
package com.hikvision.netsdk;

public class NET_DVR_DEVICEINFO_V30 {

    /** Number of analog channels. */
    public byte byChanNum;
    /** First analog channel number. */
    public byte byStartChan;
    /** Number of IP channels (low byte). */
    public byte byIPChanNum;
    /** Number of IP channels (high byte). */
    public byte byHighDChanNum;
    /** First IP channel number. */
    public byte byStartDChan;
}
