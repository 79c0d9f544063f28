// Stand-in for the Hikvision HCNetSDK (not served by any registry): only the members the app calls.
// No device is contacted. The stand-in keeps the SDK's bookkeeping so the app's own code runs:
// NET_DVR_Init/Cleanup succeed, a login returns a positive user id and fills the device info
// (one analog channel starting at 1), live view and playback by time return handles >= 0 and
// hand a stream header (NET_DVR_SYSHEAD) to the data callback, PTZ and preset calls succeed for a
// valid session, a JPEG capture writes a small real JPEG file at the given path. Failures set the
// error code read by NET_DVR_GetLastError (codes as listed in the app's NetErrorUtil).
package com.hikvision.netsdk;

import android.util.Log;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.Map;

public class HCNetSDK {

    private static final String TAG = "HCNetSDK";

    /** Data type of the first stream packet: the stream header. */
    public static final int NET_DVR_SYSHEAD = 1;

    /** PTZ commands. */
    public static final int ZOOM_IN = 11;
    public static final int ZOOM_OUT = 12;
    public static final int FOCUS_NEAR = 13;
    public static final int FOCUS_FAR = 14;
    public static final int TILT_UP = 21;
    public static final int TILT_DOWN = 22;
    public static final int PAN_LEFT = 23;
    public static final int PAN_RIGHT = 24;

    // Error codes (same numbers as the app's NetErrorUtil).
    private static final int ERR_NONE = 0;
    private static final int ERR_NOT_INIT = 3;
    private static final int ERR_CHANNEL = 4;
    private static final int ERR_ORDER = 12;
    private static final int ERR_PARAMETER = 17;
    private static final int ERR_CREATE_FILE = 34;
    private static final int ERR_USER_NOT_EXIST = 47;

    /** Command of NET_DVR_GetDVRConfig that reads the picture configuration of a channel. */
    private static final int GET_PICCFG_V30 = 1002;
    /** Control codes of NET_DVR_PlayBackControl_V40 used by the app. */
    private static final int PLAYSTART = 1;
    private static final int PLAYPAUSE = 3;
    private static final int PLAYRESTART = 4;

    /** Channels of the stand-in device: analog channels 1..CHANNELS. */
    private static final int START_CHANNEL = 1;
    private static final int CHANNELS = 1;

    private static final HCNetSDK INSTANCE = new HCNetSDK();

    private final Map<Integer, String> logins = new HashMap<Integer, String>();
    private final Map<Integer, Integer> realPlays = new HashMap<Integer, Integer>();
    private final Map<Integer, Integer> playbacks = new HashMap<Integer, Integer>();
    private final Map<Integer, PlaybackCallBack> playbackCallbacks = new HashMap<Integer, PlaybackCallBack>();
    private final Map<Integer, Boolean> playbackPaused = new HashMap<Integer, Boolean>();
    private boolean initialized;
    private int nextUserId = 1;
    private int nextHandle = 0;
    private int lastError = ERR_NONE;
    /**
     * Stored but never called in this stub, unlike the real SDK, which calls it when a device
     * connection drops or raises another exception.
     */
    private ExceptionCallBack exceptionCallBack;
    /**
     * Only echoed in the login log line here; the real SDK uses it as the timeout for connecting
     * to a device.
     */
    private int connectTimeMs = 3000;

    public static HCNetSDK getInstance() {
        return INSTANCE;
    }

    public synchronized boolean NET_DVR_Init() {
        initialized = true;
        return ok();
    }

    public synchronized boolean NET_DVR_Cleanup() {
        if (!initialized) {
            return fail(ERR_NOT_INIT);
        }
        logins.clear();
        realPlays.clear();
        playbacks.clear();
        playbackCallbacks.clear();
        playbackPaused.clear();
        initialized = false;
        return ok();
    }

    public synchronized boolean NET_DVR_SetLogToFile(int iLogLevel, String strLogDir, boolean bAutoDel) {
        if (!initialized) {
            return fail(ERR_NOT_INIT);
        }
        if (strLogDir != null) {
            // This stub only creates the folder and writes no log, whereas the real SDK writes its
            // log files there.
            new File(strLogDir).mkdirs();
        }
        return ok();
    }

    public synchronized boolean NET_DVR_SetConnectTime(int dwWaitTime) {
        if (!initialized) {
            return fail(ERR_NOT_INIT);
        }
        connectTimeMs = dwWaitTime;
        return ok();
    }

    public synchronized boolean NET_DVR_SetExceptionCallBack(ExceptionCallBack cbf) {
        if (!initialized) {
            return fail(ERR_NOT_INIT);
        }
        exceptionCallBack = cbf;
        return ok();
    }

    public synchronized int NET_DVR_GetLastError() {
        return lastError;
    }

    public synchronized int NET_DVR_Login_V30(String sDVRIP, int wDVRPort, String sUserName, String sPassword,
                                              NET_DVR_DEVICEINFO_V30 lpDeviceInfo) {
        if (!initialized) {
            fail(ERR_NOT_INIT);
            return -1;
        }
        // The password is never checked and no device is contacted, so any credentials log in,
        // unlike the real SDK, which fails on a wrong password or an unreachable device.
        if (isEmpty(sDVRIP) || wDVRPort <= 0 || wDVRPort > 65535 || isEmpty(sUserName) || lpDeviceInfo == null) {
            fail(ERR_PARAMETER);
            return -1;
        }
        int userId = nextUserId++;
        logins.put(userId, sDVRIP + ":" + wDVRPort);
        lpDeviceInfo.byChanNum = (byte) CHANNELS;
        lpDeviceInfo.byStartChan = (byte) START_CHANNEL;
        lpDeviceInfo.byIPChanNum = 0;
        lpDeviceInfo.byHighDChanNum = 0;
        lpDeviceInfo.byStartDChan = 0;
        Log.i(TAG, "login " + sDVRIP + ":" + wDVRPort + " as " + sUserName + " -> user id " + userId
                + " (connect time " + connectTimeMs + " ms)");
        ok();
        return userId;
    }

    public synchronized boolean NET_DVR_Logout_V30(int lUserID) {
        if (!logins.containsKey(lUserID)) {
            return fail(ERR_USER_NOT_EXIST);
        }
        logins.remove(lUserID);
        return ok();
    }

    public synchronized boolean NET_DVR_GetDVRConfig(int lUserID, int dwCommand, int lChannel, Object lpOutBuffer) {
        if (!logins.containsKey(lUserID)) {
            return fail(ERR_USER_NOT_EXIST);
        }
        if (!validChannel(lChannel)) {
            return fail(ERR_CHANNEL);
        }
        if (dwCommand == GET_PICCFG_V30 && lpOutBuffer instanceof NET_DVR_PICCFG_V30) {
            NET_DVR_PICCFG_V30 cfg = (NET_DVR_PICCFG_V30) lpOutBuffer;
            byte[] name;
            try {
                // The name is made from the channel number, e.g. "Camera 01", not read from a
                // device as the real SDK does.
                name = String.format("Camera %02d", lChannel).getBytes("GBK");
            } catch (UnsupportedEncodingException e) {
                name = String.format("Camera %02d", lChannel).getBytes();
            }
            cfg.sChanName = new byte[32];
            System.arraycopy(name, 0, cfg.sChanName, 0, Math.min(name.length, cfg.sChanName.length));
            return ok();
        }
        return fail(ERR_PARAMETER);
    }

    public int NET_DVR_RealPlay_V40(int lUserID, NET_DVR_PREVIEWINFO lpPreviewInfo, final RealPlayCallBack fRealDataCallBack) {
        final int handle;
        synchronized (this) {
            if (!logins.containsKey(lUserID)) {
                fail(ERR_USER_NOT_EXIST);
                return -1;
            }
            if (lpPreviewInfo == null) {
                fail(ERR_PARAMETER);
                return -1;
            }
            if (!validChannel(lpPreviewInfo.lChannel)) {
                fail(ERR_CHANNEL);
                return -1;
            }
            handle = nextHandle++;
            realPlays.put(handle, lUserID);
            ok();
        }
        // Only one empty header packet ever reaches the callback; the real SDK follows the header
        // with a continuous run of stream data packets.
        if (fRealDataCallBack != null) {
            deliverHeader(new Runnable() {
                @Override
                public void run() {
                    byte[] header = streamHeader();
                    fRealDataCallBack.fRealDataCallBack(handle, NET_DVR_SYSHEAD, header, header.length);
                }
            });
        }
        return handle;
    }

    public synchronized boolean NET_DVR_StopRealPlay(int lRealHandle) {
        if (realPlays.remove(lRealHandle) == null) {
            return fail(ERR_PARAMETER);
        }
        return ok();
    }

    public synchronized boolean NET_DVR_StopSaveRealData(int lRealHandle) {
        if (!realPlays.containsKey(lRealHandle)) {
            return fail(ERR_PARAMETER);
        }
        // Only the handle is checked; the real call stops saving live data to a file.
        return ok();
    }

    public synchronized boolean NET_DVR_PTZControlWithSpeed_Other(int lUserID, int lChannel, int dwPTZCommand,
                                                                  int dwStop, int dwSpeed) {
        if (!logins.containsKey(lUserID)) {
            return fail(ERR_USER_NOT_EXIST);
        }
        if (!validChannel(lChannel)) {
            return fail(ERR_CHANNEL);
        }
        if (dwSpeed < 1 || dwSpeed > 7) {
            return fail(ERR_PARAMETER);
        }
        Log.d(TAG, "PTZ command " + dwPTZCommand + (dwStop == 0 ? " start" : " stop") + " on channel " + lChannel);
        return ok();
    }

    public synchronized boolean NET_DVR_PTZPreset(int lRealHandle, int dwPTZPresetCmd, int dwPresetIndex) {
        if (!realPlays.containsKey(lRealHandle)) {
            return fail(ERR_PARAMETER);
        }
        if (dwPresetIndex < 1 || dwPresetIndex > 255) {
            return fail(ERR_PARAMETER);
        }
        Log.d(TAG, "preset command " + dwPTZPresetCmd + " preset " + dwPresetIndex);
        return ok();
    }

    public synchronized boolean NET_DVR_CaptureJPEGPicture(int lUserID, int lChannel, NET_DVR_JPEGPARA lpJpegPara,
                                                           String sPicFileName) {
        if (!logins.containsKey(lUserID)) {
            return fail(ERR_USER_NOT_EXIST);
        }
        if (!validChannel(lChannel)) {
            return fail(ERR_CHANNEL);
        }
        if (lpJpegPara == null || isEmpty(sPicFileName)) {
            return fail(ERR_PARAMETER);
        }
        // wPicSize is ignored and the picture is drawn by the stub, not taken from a camera; the
        // real SDK captures a frame at the requested size.
        int quality = lpJpegPara.wPicQuality == 0 ? 95 : (lpJpegPara.wPicQuality == 1 ? 80 : 60);
        if (!StandInPicture.writeJpeg(new File(sPicFileName), "CH" + lChannel, quality)) {
            return fail(ERR_CREATE_FILE);
        }
        return ok();
    }

    public synchronized int NET_DVR_PlayBackByTime(int lUserID, int lChannel, NET_DVR_TIME lpStartTime, NET_DVR_TIME lpStopTime) {
        if (!logins.containsKey(lUserID)) {
            fail(ERR_USER_NOT_EXIST);
            return -1;
        }
        if (!validChannel(lChannel)) {
            fail(ERR_CHANNEL);
            return -1;
        }
        if (lpStartTime == null || lpStopTime == null || toMinutes(lpStartTime) > toMinutes(lpStopTime)) {
            fail(ERR_PARAMETER);
            return -1;
        }
        int handle = nextHandle++;
        playbacks.put(handle, lUserID);
        playbackPaused.put(handle, Boolean.FALSE);
        ok();
        return handle;
    }

    public synchronized boolean NET_DVR_SetPlayDataCallBack(int lPlayHandle, PlaybackCallBack cbPlayDataCallBack) {
        if (!playbacks.containsKey(lPlayHandle)) {
            return fail(ERR_PARAMETER);
        }
        playbackCallbacks.put(lPlayHandle, cbPlayDataCallBack);
        return ok();
    }

    public boolean NET_DVR_PlayBackControl_V40(final int lPlayHandle, int dwControlCode, byte[] lpInBuffer, int dwInLen,
                                               Object lpOutBuffer) {
        final PlaybackCallBack callBack;
        synchronized (this) {
            if (!playbacks.containsKey(lPlayHandle)) {
                return fail(ERR_PARAMETER);
            }
            switch (dwControlCode) {
                case PLAYSTART:
                    callBack = playbackCallbacks.get(lPlayHandle);
                    break;
                case PLAYPAUSE:
                    if (Boolean.TRUE.equals(playbackPaused.get(lPlayHandle))) {
                        return fail(ERR_ORDER);
                    }
                    playbackPaused.put(lPlayHandle, Boolean.TRUE);
                    return ok();
                case PLAYRESTART:
                    if (!Boolean.TRUE.equals(playbackPaused.get(lPlayHandle))) {
                        return fail(ERR_ORDER);
                    }
                    playbackPaused.put(lPlayHandle, Boolean.FALSE);
                    return ok();
                // Any other control code succeeds without effect here, and the in and out buffers
                // are never read or filled, unlike the real SDK, which acts on codes such as speed
                // changes and position queries.
                default:
                    return ok();
            }
            ok();
        }
        if (callBack != null) {
            deliverHeader(new Runnable() {
                @Override
                public void run() {
                    byte[] header = streamHeader();
                    callBack.fPlayDataCallBack(lPlayHandle, NET_DVR_SYSHEAD, header, header.length);
                }
            });
        }
        return true;
    }

    public synchronized boolean NET_DVR_StopPlayBack(int lPlayHandle) {
        if (playbacks.remove(lPlayHandle) == null) {
            return fail(ERR_PARAMETER);
        }
        playbackCallbacks.remove(lPlayHandle);
        playbackPaused.remove(lPlayHandle);
        return ok();
    }

    private boolean validChannel(int channel) {
        return channel >= START_CHANNEL && channel < START_CHANNEL + CHANNELS;
    }

    private static long toMinutes(NET_DVR_TIME t) {
        return ((((long) t.dwYear * 13 + t.dwMonth) * 32 + t.dwDay) * 24 + t.dwHour) * 60 + t.dwMinute;
    }

    private static boolean isEmpty(String s) {
        return s == null || s.trim().length() == 0;
    }

    /** The stream header the stand-in hands to a data callback: an empty 40-byte block. */
    private static byte[] streamHeader() {
        return new byte[40];
    }

    /** Data callbacks run on an SDK thread, as with a real device. */
    private static void deliverHeader(Runnable r) {
        Thread t = new Thread(r, "HCNetSDK-stream");
        t.setDaemon(true);
        t.start();
    }

    private boolean ok() {
        lastError = ERR_NONE;
        return true;
    }

    private boolean fail(int code) {
        lastError = code;
        return false;
    }
}
