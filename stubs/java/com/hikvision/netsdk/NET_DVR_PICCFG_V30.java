// Stand-in for the Hikvision HCNetSDK (not served by any registry): only the members the app calls.
// Channel picture configuration read with NET_DVR_GetDVRConfig (command 1002); the app reads the
// channel name.
package com.hikvision.netsdk;

public class NET_DVR_PICCFG_V30 {

    /** Channel name, GBK encoded, zero padded. */
    public byte[] sChanName = new byte[32];
}
