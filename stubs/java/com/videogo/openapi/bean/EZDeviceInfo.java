// Stand-in for the Ezviz Open SDK (not served by any registry): only the members the app calls.
// A device of the account: serial, online status (1 = online), PTZ/zoom support, cameras.
package com.videogo.openapi.bean;

import java.util.ArrayList;
import java.util.List;

public class EZDeviceInfo {

    private final String deviceSerial;
    private final int status;
    private final boolean supportPTZ;
    private final boolean supportZoom;
    private final List<EZCameraInfo> cameraInfoList = new ArrayList<EZCameraInfo>();

    public EZDeviceInfo(String deviceSerial, int status, boolean supportPTZ, boolean supportZoom,
                        List<EZCameraInfo> cameraInfoList) {
        this.deviceSerial = deviceSerial;
        this.status = status;
        this.supportPTZ = supportPTZ;
        this.supportZoom = supportZoom;
        this.cameraInfoList.addAll(cameraInfoList);
    }

    public String getDeviceSerial() {
        return deviceSerial;
    }

    /** 1 = online. */
    public int getStatus() {
        return status;
    }

    public boolean isSupportPTZ() {
        return supportPTZ;
    }

    /** Optical zoom through PTZ commands; without it the app zooms the picture locally. */
    public boolean isSupportZoom() {
        return supportZoom;
    }

    public List<EZCameraInfo> getCameraInfoList() {
        return cameraInfoList;
    }
}
