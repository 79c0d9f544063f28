// Stand-in for the Ezviz Open SDK (not served by any registry): only the members the app calls.
// One camera (channel) of a device: serial, camera number, current video level, offered levels.
package com.videogo.openapi.bean;

import com.videogo.openapi.EZConstants;

import java.util.ArrayList;
import java.util.List;

public class EZCameraInfo {

    private final String deviceSerial;
    private final int cameraNo;
    private int videoLevel;
    private int isShared;
    private final List<EZVideoQualityInfo> videoQualityInfos = new ArrayList<EZVideoQualityInfo>();

    public EZCameraInfo(String deviceSerial, int cameraNo, int videoLevel, List<EZVideoQualityInfo> videoQualityInfos) {
        this.deviceSerial = deviceSerial;
        this.cameraNo = cameraNo;
        this.videoLevel = videoLevel;
        this.videoQualityInfos.addAll(videoQualityInfos);
    }

    public String getDeviceSerial() {
        return deviceSerial;
    }

    public int getCameraNo() {
        return cameraNo;
    }

    public EZConstants.EZVideoLevel getVideoLevel() {
        for (EZConstants.EZVideoLevel level : EZConstants.EZVideoLevel.values()) {
            if (level.getVideoLevel() == videoLevel) {
                return level;
            }
        }
        return EZConstants.EZVideoLevel.VIDEO_LEVEL_FLUNET;
    }

    public void setVideoLevel(int videoLevel) {
        this.videoLevel = videoLevel;
    }

    /** 0 = own camera, other values = shared with this account. */
    public void setIsShared(int isShared) {
        this.isShared = isShared;
    }

    public List<EZVideoQualityInfo> getVideoQualityInfos() {
        return videoQualityInfos;
    }
}
