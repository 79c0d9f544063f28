// Stand-in for the Dahua NetSDK (not served by any registry): only the members the app calls.
// Indexes into SDK_DEV_ENABLE_INFO.IsFucEnable.
package com.company.NetSDK;

public class SDK_DEV_FUNC {

    public static final int EN_SCHEDULE = 9;
    public static final int EN_PLAYBACK_SPEED_CTRL = 24;
}
