// Stand-in for the Dahua NetSDK (not served by any registry): only the members the app calls.
// Result of a play request, delivered with message event 12295.
package com.company.NetSDK;

public class DEV_PLAY_RESULT {

    public int dwResultCode;
    public long lPlayHandle;
}
