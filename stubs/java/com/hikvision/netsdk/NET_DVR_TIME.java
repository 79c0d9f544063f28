// Stand-in for the Hikvision HCNetSDK (not served by any registry): only the members the app calls.
// Date and time used for playback by time.
package com.hikvision.netsdk;

public class NET_DVR_TIME {

    public int dwYear;
    public int dwMonth;
    public int dwDay;
    public int dwHour;
    public int dwMinute;
    public int dwSecond;
}
