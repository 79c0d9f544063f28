package com.nornelin.module.utils;

import android.os.Handler;
import android.os.Looper;

/**
 * Runs work on the main thread from device callbacks (the Hikvision playback screen).
 */
public class ThreadUtil {

    private static final Handler MAIN_HANDLER = new Handler(Looper.getMainLooper());

    /**
     * Runs r at once when already on the main thread, otherwise posts it to the main looper.
     */
    public static void runInUIThread(Runnable r) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            r.run();
        } else {
            MAIN_HANDLER.post(r);
        }
    }
}
