/*
 * Builds the paths of the Records, Captures and Logs folders under a zhiguanyun folder, whose
 * external-storage base is fixed when the class loads.
 */
package com.nornelin.module.activity.video.ezviz;

import android.os.Environment;

public class EzvizConfig {

    private static final String ZGY_FOLDER
            = Environment.getExternalStorageDirectory() + "/zhiguanyun";

    public static String getRecordsFolder() {
        return ZGY_FOLDER+"/Records";
    }

    public static String getCapturesFolder() {
        return ZGY_FOLDER+"/Captures";
    }

    public static String getLogsFolder() {
        return ZGY_FOLDER+"/Logs";
    }
}
