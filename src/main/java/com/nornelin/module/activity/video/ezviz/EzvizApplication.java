/*
 * Static shortcut to the EZOpenSDK object returned by EZOpenSDK.getInstance.
 */
package com.nornelin.module.activity.video.ezviz;

import com.videogo.openapi.EZOpenSDK;

/**
 * 萤石云视屏服务应用类
 */

public class EzvizApplication {
    public static EZOpenSDK getOpenSDK() {
        return EZOpenSDK.getInstance();
    }
}
