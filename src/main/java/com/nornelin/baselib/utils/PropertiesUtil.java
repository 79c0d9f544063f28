package com.nornelin.baselib.utils;

import android.content.Context;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.Properties;

/**
 * Reads the app's settings file, assets/config.properties (serverUrl, imageUrl, webUrl,
 * WX_APP_ID, QQ_APP_ID, ...). The file is read once and kept for the life of the process.
 */
public class PropertiesUtil {

    private static final String FILE_NAME = "config.properties";

    private static Properties properties;

    /**
     * The value of the given key, or null when the key is missing (or the file cannot be read).
     */
    public static String getProperties(Context context, String key) {
        return load(context).getProperty(key);
    }

    private static synchronized Properties load(Context context) {
        if (properties == null) {
            Properties loaded = new Properties();
            InputStream inputStream = null;
            try {
                inputStream = context.getApplicationContext().getAssets().open(FILE_NAME);
                loaded.load(new InputStreamReader(inputStream, "UTF-8"));
            } catch (IOException e) {
                e.printStackTrace();
            } finally {
                if (inputStream != null) {
                    try {
                        inputStream.close();
                    } catch (IOException ignored) {
                    }
                }
            }
            properties = loaded;
        }
        return properties;
    }
}
