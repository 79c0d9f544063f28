// Stand-in for the Ezviz Open SDK (not served by any registry): only the members the app calls.
// No cloud is contacted. initLib keeps the app key, setAccessToken the token; getDeviceInfo
// builds an online device from the serial (CAMERAS cameras numbered from 1, with PTZ, the
// picture zoomed locally, all four video levels); setVideoLevel keeps the level per camera;
// controlPTZ accepts commands for a known camera; createPlayer returns an EZPlayer that plays
// plainly and reports to the handler the app sets.
package com.videogo.openapi;

import android.app.Application;
import android.util.Log;

import com.videogo.exception.BaseException;
import com.videogo.openapi.bean.EZCameraInfo;
import com.videogo.openapi.bean.EZDeviceInfo;
import com.videogo.openapi.bean.EZVideoQualityInfo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class EZOpenSDK {

    private static final String TAG = "EZOpenSDK";

    /** Cameras of a stand-in device, so a camera behind a recorder is found by its channel. */
    private static final int CAMERAS = 16;
    private static final int DEFAULT_VIDEO_LEVEL = EZConstants.EZVideoLevel.VIDEO_LEVEL_HD.getVideoLevel();

    // Error codes of the stand-in (numbers the app's handlers know).
    static final int ERROR_NO_ACCESS = 120018;
    static final int ERROR_CONNECT_DEVICE = 400034;

    private static final EZOpenSDK INSTANCE = new EZOpenSDK();
    private static boolean showSDKLog;
    private static boolean p2p;

    private Application application;
    private String appKey;
    private String accessToken;
    private final Map<String, Integer> videoLevels = new HashMap<String, Integer>();

    private EZOpenSDK() {
    }

    public static void showSDKLog(boolean show) {
        showSDKLog = show;
    }

    public static void enableP2P(boolean enable) {
        p2p = enable;
    }

    public static boolean initLib(Application application, String appKey) {
        if (application == null || appKey == null || appKey.length() == 0) {
            return false;
        }
        synchronized (INSTANCE) {
            INSTANCE.application = application;
            INSTANCE.appKey = appKey;
        }
        log("initLib, p2p " + p2p);
        return true;
    }

    public static EZOpenSDK getInstance() {
        return INSTANCE;
    }

    public synchronized void setAccessToken(String accessToken) {
        this.accessToken = accessToken;
    }

    synchronized String getAccessToken() {
        return accessToken;
    }

    synchronized boolean isInitialized() {
        return appKey != null;
    }

    /** The SDK's own sign-in page; the stand-in has none and only logs the request. */
    public void openLoginPage() {
        Log.i(TAG, "openLoginPage: no sign-in page in the stand-in SDK");
    }

    public EZDeviceInfo getDeviceInfo(String deviceSerial) throws BaseException {
        checkSerial(deviceSerial);
        List<EZCameraInfo> cameras = new ArrayList<EZCameraInfo>();
        for (int cameraNo = 1; cameraNo <= CAMERAS; cameraNo++) {
            List<EZVideoQualityInfo> qualities = new ArrayList<EZVideoQualityInfo>();
            for (EZConstants.EZVideoLevel level : EZConstants.EZVideoLevel.values()) {
                qualities.add(new EZVideoQualityInfo(level.getVideoLevel()));
            }
            cameras.add(new EZCameraInfo(deviceSerial, cameraNo, getVideoLevel(deviceSerial, cameraNo), qualities));
        }
        return new EZDeviceInfo(deviceSerial, 1, true, false, cameras);
    }

    public boolean setVideoLevel(String deviceSerial, int cameraNo, int videoLevel) throws BaseException {
        checkCamera(deviceSerial, cameraNo);
        if (videoLevel < EZConstants.EZVideoLevel.VIDEO_LEVEL_FLUNET.getVideoLevel()
                || videoLevel > EZConstants.EZVideoLevel.VIDEO_LEVEL_SUPERCLEAR.getVideoLevel()) {
            throw new BaseException("unknown video level " + videoLevel, ERROR_CONNECT_DEVICE);
        }
        synchronized (this) {
            videoLevels.put(deviceSerial + "/" + cameraNo, videoLevel);
        }
        return true;
    }

    public boolean controlPTZ(String deviceSerial, int cameraNo, EZConstants.EZPTZCommand command,
                              EZConstants.EZPTZAction action, int speed) throws BaseException {
        checkCamera(deviceSerial, cameraNo);
        if (command == null || action == null) {
            throw new BaseException("PTZ command missing", ERROR_CONNECT_DEVICE);
        }
        log("controlPTZ " + deviceSerial + "/" + cameraNo + " " + command + " " + action + " speed " + speed);
        return true;
    }

    public EZPlayer createPlayer(String deviceSerial, int cameraNo) {
        if (deviceSerial == null || deviceSerial.length() == 0 || cameraNo < 1) {
            return null;
        }
        return new EZPlayer(this, deviceSerial, cameraNo, null);
    }

    public EZPlayer createPlayerWithUrl(String url) {
        if (url == null || url.length() == 0) {
            return null;
        }
        return new EZPlayer(this, null, 0, url);
    }

    synchronized int getVideoLevel(String deviceSerial, int cameraNo) {
        Integer level = videoLevels.get(deviceSerial + "/" + cameraNo);
        return level != null ? level : DEFAULT_VIDEO_LEVEL;
    }

    private void checkSerial(String deviceSerial) throws BaseException {
        if (deviceSerial == null || deviceSerial.trim().length() == 0) {
            throw new BaseException("device serial is empty", ERROR_NO_ACCESS);
        }
    }

    private void checkCamera(String deviceSerial, int cameraNo) throws BaseException {
        checkSerial(deviceSerial);
        if (cameraNo < 1 || cameraNo > CAMERAS) {
            throw new BaseException("no camera " + cameraNo + " on " + deviceSerial, ERROR_NO_ACCESS);
        }
    }

    static void log(String msg) {
        if (showSDKLog) {
            Log.d(TAG, msg);
        }
    }
}
