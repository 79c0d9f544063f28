// Stand-in for the Dahua NetSDK (not served by any registry): only the members the app calls.
// Callback for a device that came back after an automatic reconnect.
package com.company.NetSDK;

public interface CB_fHaveReConnect {

    void invoke(long lLoginID, String pchDVRIP, int nDVRPort);
}
