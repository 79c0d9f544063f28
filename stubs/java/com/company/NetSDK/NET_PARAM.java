// Stand-in for the Dahua NetSDK (not served by any registry): only the members the app calls.
// Network parameters set with INetSDK.SetNetworkParam (times in milliseconds).
package com.company.NetSDK;

public class NET_PARAM {

    public int nWaittime;
    public int nSearchRecordTime;
}
