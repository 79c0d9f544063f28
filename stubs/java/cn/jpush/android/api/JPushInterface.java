// Stand-in for the JPush SDK (cn.jpush.android.*; not served by any registry): only the members the
// app calls. There is no push server behind it: init, debug mode and alias setting are accepted and
// logged, and nothing is ever pushed by itself.
package cn.jpush.android.api;

import android.content.Context;
import android.util.Log;

public class JPushInterface {

    private static final String TAG = "JPushInterface";
    private static boolean debugMode = false;

    public static void setDebugMode(boolean debug) {
        debugMode = debug;
    }

    public static void init(Context context) {
        if (debugMode) {
            Log.d(TAG, "init (stand-in, no push service)");
        }
    }

    public static void setAlias(Context context, int sequence, String alias) {
        if (debugMode) {
            Log.d(TAG, "setAlias " + sequence + ": " + alias + " (stand-in, not sent anywhere)");
        }
    }
}
