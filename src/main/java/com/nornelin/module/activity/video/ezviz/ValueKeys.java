/*
 * Keys under which the Ezviz code stores values through SpTool.
 */
package com.nornelin.module.activity.video.ezviz;

public enum ValueKeys {

    SDK_INIT_PARAMS,    // SdkInitParams
    DEVICE_SERIAL;      // 当前播放设备序列号

}
