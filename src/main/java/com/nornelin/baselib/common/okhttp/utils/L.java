/*
 * Logs messages at error level under tag "OkHttp", only while debug is true.
 */
package com.nornelin.baselib.common.okhttp.utils;

import android.util.Log;

public class L {

    private static boolean debug;

    public static void e(String msg) {
        if (debug) Log.e("OkHttp", msg);
    }
}
