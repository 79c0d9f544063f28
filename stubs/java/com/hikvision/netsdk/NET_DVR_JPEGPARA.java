// Stand-in for the Hikvision HCNetSDK (not served by any registry): only the members the app calls.
// Picture parameters for NET_DVR_CaptureJPEGPicture.
package com.hikvision.netsdk;

public class NET_DVR_JPEGPARA {

    /** Picture size code; 0xff means the current stream resolution. */
    public short wPicSize;
    /** Picture quality: 0 best, 1 good, 2 normal. */
    public short wPicQuality;
}
