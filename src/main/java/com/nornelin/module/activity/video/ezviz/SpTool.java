package com.nornelin.module.activity.video.ezviz;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Small string store for the Ezviz screens (SDK init parameters per account, device verify codes
 * keyed by serial, the device waiting to be added). Backed by one SharedPreferences file; init must
 * run once before values are stored, and reads before init return null. A ValueKeys key is stored
 * under its name, so ValueKeys.SDK_INIT_PARAMS and the string "SDK_INIT_PARAMS" are the same entry.
 */
public class SpTool {

    private static final String SP_NAME = "ezviz_sp";

    private static SharedPreferences sp;

    public static void init(Context context) {
        if (sp == null) {
            sp = context.getApplicationContext().getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
        }
    }

    public static String obtainValue(String key) {
        if (sp == null || key == null) {
            return null;
        }
        return sp.getString(key, null);
    }

    public static String obtainValue(ValueKeys key) {
        return key == null ? null : obtainValue(key.name());
    }

    public static void storeValue(ValueKeys key, String value) {
        if (key != null) {
            storeValue(key.name(), value);
        }
    }

    public static void storeValue(String key, String value) {
        if (sp == null || key == null) {
            return;
        }
        sp.edit().putString(key, value).apply();
    }
}
