// Stand-in for the Ezviz Open SDK (not served by any registry): only the members the app calls.
// External storage checks: whether it is mounted and how many bytes are free on it.
package com.videogo.util;

import android.os.Environment;
import android.os.StatFs;

public class SDCardUtil {

    private SDCardUtil() {
    }

    public static boolean isSDCardUseable() {
        return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
    }

    /** Free bytes on the external storage, 0 when it is not usable. */
    public static long getSDCardRemainSize() {
        if (!isSDCardUseable()) {
            return 0;
        }
        try {
            StatFs statFs = new StatFs(Environment.getExternalStorageDirectory().getPath());
            return statFs.getAvailableBytes();
        } catch (IllegalArgumentException e) {
            return 0;
        }
    }
}
