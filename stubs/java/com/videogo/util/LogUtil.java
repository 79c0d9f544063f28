// Stand-in for the Ezviz Open SDK (not served by any registry): only the members the app calls.
// Log helper: writes to android.util.Log.
package com.videogo.util;

import android.util.Log;

public class LogUtil {

    private LogUtil() {
    }

    public static void d(String tag, String msg) {
        Log.d(tag, String.valueOf(msg));
    }

    public static void i(String tag, String msg) {
        Log.i(tag, String.valueOf(msg));
    }

    public static void e(String tag, String msg) {
        Log.e(tag, String.valueOf(msg));
    }
}
