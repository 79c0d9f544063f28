// Stand-in for the Dahua NetSDK (not served by any registry): only the members the app calls.
// Callback for a device that went offline.
package com.company.NetSDK;

public interface CB_fDisConnect {

    void invoke(long lLoginID, String pchDVRIP, int nDVRPort);
}
