// Stand-in for the Ezviz Open SDK (not served by any registry): only the members the app calls.
// Toast helper; a message with an error code shows the code after the text.
package com.videogo.util;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

public class Utils {

    private Utils() {
    }

    public static void showToast(Context context, String text) {
        show(context, text);
    }

    public static void showToast(Context context, int resId) {
        if (context == null) {
            return;
        }
        show(context, context.getString(resId));
    }

    public static void showToast(Context context, int resId, int errCode) {
        if (context == null) {
            return;
        }
        String text = context.getString(resId);
        if (errCode != 0) {
            text = text + " (" + errCode + ")";
        }
        show(context, text);
    }

    private static void show(final Context context, final String text) {
        if (context == null || text == null) {
            return;
        }
        if (Looper.myLooper() == Looper.getMainLooper()) {
            Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
        } else {
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
                }
            });
        }
    }
}
