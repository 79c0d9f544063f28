// Stand-in for the Dahua NetSDK (not served by any registry): only the members the app calls.
// Device function switches filled in by INetSDK.QuerySystemInfo (query 26); non-zero = supported.
package com.company.NetSDK;

public class SDK_DEV_ENABLE_INFO {

    public int[] IsFucEnable = new int[512];
}
