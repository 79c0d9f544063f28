// Stand-in for the Ezviz Open SDK (not served by any registry): only the members the app calls.
// One video quality level a camera offers (0 fluent, 1 balanced, 2 HD, 3 super clear).
package com.videogo.openapi.bean;

public class EZVideoQualityInfo {

    private final int videoLevel;

    public EZVideoQualityInfo(int videoLevel) {
        this.videoLevel = videoLevel;
    }

    public int getVideoLevel() {
        return videoLevel;
    }
}
