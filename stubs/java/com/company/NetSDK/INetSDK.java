// Stand-in for the Dahua NetSDK (not served by any registry): only the members the app calls.
// No device is contacted. The stand-in keeps the SDK's bookkeeping so the app's own code runs:
// Init/Cleanup succeed, LoginEx returns a non-zero login handle, the capability queries answer
// that the device supports playback speed control and schedules, RealPlayEx and PlayBackByTimeEx
// return non-zero handles, PTZ control succeeds for a valid login, SaveRealData creates the record
// file and StopSaveRealData closes it. Handles that are unknown (or 0) make calls fail.
package com.company.NetSDK;

import android.util.Log;

import java.io.File;
import java.io.IOException;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

public class INetSDK {

    private static final String TAG = "INetSDK";

    /** QuerySystemInfo type that reads the device function switches. */
    private static final int ABILITY_DEVALL_INFO = 26;
    private static final String ALARM_CAPS = "alarm.getAlarmCaps";
    /** Reply of the stand-in device to "alarm.getAlarmCaps". */
    private static final String ALARM_CAPS_REPLY = "{\"result\":true,\"params\":{\"caps\":{\"AlarmInChannels\":0,\"AlarmOutChannels\":0}}}";

    private static boolean loaded;
    private static boolean initialized;
    private static long nextHandle = 1;
    private static int waitTimeMs = 5000;
    private static int tryTimes = 1;
    private static NET_PARAM netParam;
    /**
     * The four callbacks kept here are never called by this stub, whereas the SDK calls them when
     * a device disconnects, reconnects, loses a sub-connection or sends a message.
     */
    private static CB_fDisConnect disConnect;
    private static CB_fHaveReConnect haveReConnect;
    private static CB_fSubDisConnect subDisConnect;
    private static CB_fMessageCallBack messageCallBack;

    private static final Map<Long, String> logins = new HashMap<Long, String>();
    private static final Map<Long, Long> realPlays = new HashMap<Long, Long>();
    private static final Map<Long, CB_fRealDataCallBackEx> realDataCallBacks = new HashMap<Long, CB_fRealDataCallBackEx>();
    private static final Map<Long, String> savingRealData = new HashMap<Long, String>();
    private static final Set<Long> playbacks = new HashSet<Long>();

    private INetSDK() {
    }

    /** Loads the native libraries; the stand-in has none to load. */
    public static synchronized void LoadLibrarys() {
        loaded = true;
    }

    public static synchronized boolean Init(CB_fDisConnect cbDisConnect) {
        disConnect = cbDisConnect;
        initialized = true;
        return true;
    }

    public static synchronized void Cleanup() {
        logins.clear();
        realPlays.clear();
        realDataCallBacks.clear();
        savingRealData.clear();
        playbacks.clear();
        initialized = false;
    }

    public static synchronized void SetConnectTime(int nWaitTime, int nTryTimes) {
        waitTimeMs = nWaitTime;
        tryTimes = nTryTimes;
    }

    public static synchronized void SetNetworkParam(NET_PARAM pNetParam) {
        netParam = pNetParam;
    }

    public static synchronized void SetAutoReconnect(CB_fHaveReConnect cbAutoConnect) {
        haveReConnect = cbAutoConnect;
    }

    public static synchronized void SetSubconnCallBack(CB_fSubDisConnect cbSubDisConnect) {
        subDisConnect = cbSubDisConnect;
    }

    public static synchronized void SetDVRMessCallBack(CB_fMessageCallBack cbMessage) {
        messageCallBack = cbMessage;
    }

    /**
     * Logs in to a device. Returns the login handle, or 0 when the SDK is not initialised or the
     * address, port or user name is missing. (The error code cannot be handed back through the
     * Integer argument, as Integer is immutable.)
     */
    public static synchronized long LoginEx(String pchDVRIP, int wDVRPort, String pchUserName, String pchPassword,
                                            int nSpecCap, Object pCapParam, NET_DEVICEINFO lpDeviceInfo, Integer error) {
        if (!initialized || isEmpty(pchDVRIP) || wDVRPort <= 0 || wDVRPort > 65535 || isEmpty(pchUserName)
                || lpDeviceInfo == null) {
            return 0;
        }
        long handle = nextHandle++;
        logins.put(handle, pchDVRIP + ":" + wDVRPort);
        Log.i(TAG, "login " + pchDVRIP + ":" + wDVRPort + " as " + pchUserName + " -> " + handle
                + " (wait " + waitTimeMs + " ms, " + tryTimes + " tries, libraries loaded: " + loaded + ")");
        return handle;
    }

    public static synchronized boolean Logout(long lLoginID) {
        if (logins.remove(lLoginID) == null) {
            return false;
        }
        for (Map.Entry<Long, Long> e : new HashMap<Long, Long>(realPlays).entrySet()) {
            if (e.getValue() == lLoginID) {
                StopRealPlayEx(e.getKey());
            }
        }
        return true;
    }

    public static synchronized boolean QuerySystemInfo(long lLoginID, int nSystemType, Object pSysInfoBuffer, int waittime) {
        if (!logins.containsKey(lLoginID)) {
            return false;
        }
        if (nSystemType == ABILITY_DEVALL_INFO && pSysInfoBuffer instanceof SDK_DEV_ENABLE_INFO) {
            SDK_DEV_ENABLE_INFO info = (SDK_DEV_ENABLE_INFO) pSysInfoBuffer;
            info.IsFucEnable[SDK_DEV_FUNC.EN_PLAYBACK_SPEED_CTRL] = 1;
            info.IsFucEnable[SDK_DEV_FUNC.EN_SCHEDULE] = 1;
            return true;
        }
        return false;
    }

    /** Runs a text query on the device; the reply is copied into szOutBuffer. */
    public static synchronized boolean QueryNewSystemInfo(long lLoginID, String szCommand, int nChannelID,
                                                          char[] szOutBuffer, Integer error, int waittime) {
        if (!logins.containsKey(lLoginID) || szOutBuffer == null) {
            return false;
        }
        if (!ALARM_CAPS.equals(szCommand) || szOutBuffer.length <= ALARM_CAPS_REPLY.length()) {
            return false;
        }
        java.util.Arrays.fill(szOutBuffer, '\0');
        ALARM_CAPS_REPLY.getChars(0, ALARM_CAPS_REPLY.length(), szOutBuffer, 0);
        return true;
    }

    /** Parses a reply of QueryNewSystemInfo into its structure. */
    public static boolean ParseData(String szCommand, char[] szInBuffer, Object lpOutBuffer, Object pReserved) {
        if (szInBuffer == null || lpOutBuffer == null) {
            return false;
        }
        String reply = new String(szInBuffer).trim();
        // This stub only checks the reply text and leaves lpOutBuffer unfilled, whereas the SDK
        // parses the reply into the structure.
        if (ALARM_CAPS.equals(szCommand) && lpOutBuffer instanceof CFG_CAP_ALARM_INFO) {
            return reply.startsWith("{") && reply.contains("\"result\":true");
        }
        return false;
    }

    public static synchronized long RealPlayEx(long lLoginID, int nChannelID, int rType) {
        if (!logins.containsKey(lLoginID) || nChannelID < 0) {
            return 0;
        }
        long handle = nextHandle++;
        realPlays.put(handle, lLoginID);
        return handle;
    }

    public static synchronized boolean StopRealPlayEx(long lRealHandle) {
        if (realPlays.remove(lRealHandle) == null) {
            return false;
        }
        realDataCallBacks.remove(lRealHandle);
        savingRealData.remove(lRealHandle);
        return true;
    }

    public static synchronized boolean SetRealDataCallBackEx(long lRealHandle, CB_fRealDataCallBackEx cbRealData, int dwFlag) {
        if (!realPlays.containsKey(lRealHandle)) {
            return false;
        }
        // The callback is kept but never given any data, whereas the SDK delivers the live stream
        // through it.
        realDataCallBacks.put(lRealHandle, cbRealData);
        return true;
    }

    public static synchronized boolean SaveRealData(long lRealHandle, String pchFileName) {
        if (!realPlays.containsKey(lRealHandle) || isEmpty(pchFileName) || savingRealData.containsKey(lRealHandle)) {
            return false;
        }
        File file = new File(pchFileName);
        File parent = file.getParentFile();
        if (parent != null && !parent.exists() && !parent.mkdirs()) {
            return false;
        }
        try {
            if (!file.exists() && !file.createNewFile()) {
                return false;
            }
        } catch (IOException e) {
            Log.e(TAG, "SaveRealData " + pchFileName + ": " + e);
            return false;
        }
        // The file stays empty because this stub records no stream into it, unlike the SDK, which
        // writes the live data there until StopSaveRealData.
        savingRealData.put(lRealHandle, pchFileName);
        return true;
    }

    public static synchronized boolean StopSaveRealData(long lRealHandle) {
        return savingRealData.remove(lRealHandle) != null;
    }

    public static synchronized boolean SDKPTZControl(long lLoginID, int nChannelID, int dwPTZCommand, byte param1,
                                                     byte param2, byte param3, boolean dwStop) {
        if (!logins.containsKey(lLoginID) || nChannelID < 0) {
            return false;
        }
        Log.d(TAG, "PTZ command " + dwPTZCommand + " (" + param1 + "," + param2 + "," + param3 + ")"
                + (dwStop ? " stop" : " start") + " on channel " + nChannelID);
        return true;
    }

    public static synchronized long PlayBackByTimeEx(long lLoginID, int nChannelID, NET_TIME lpStartTime, NET_TIME lpStopTime,
                                                     CB_fDownLoadPosCallBack cbDownLoadPos, CB_fDataCallBack fDownLoadDataCallBack) {
        if (!logins.containsKey(lLoginID) || nChannelID < 0 || lpStartTime == null || lpStopTime == null
                || toMinutes(lpStartTime) > toMinutes(lpStopTime)) {
            return 0;
        }
        // Both callbacks are ignored here, whereas the SDK reports playback progress and data
        // through them.
        long handle = nextHandle++;
        playbacks.add(handle);
        return handle;
    }

    public static synchronized boolean StopPlayBack(long lPlayHandle) {
        return playbacks.remove(lPlayHandle);
    }

    private static long toMinutes(NET_TIME t) {
        return ((((long) t.dwYear * 13 + t.dwMonth) * 32 + t.dwDay) * 24 + t.dwHour) * 60 + t.dwMinute;
    }

    private static boolean isEmpty(String s) {
        return s == null || s.trim().length() == 0;
    }
}
