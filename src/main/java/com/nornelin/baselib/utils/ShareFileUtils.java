package com.nornelin.baselib.utils;

import android.content.Context;
import android.content.pm.PackageManager;

public class ShareFileUtils {

    /**
     * Whether the app with the given package name is installed.
     */
    public static boolean isAppInstall(Context context, String packageName) {
        try {
            context.getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }
}
