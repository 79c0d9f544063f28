package com.nornelin.module.activity.video.ezviz.util;

import android.graphics.Bitmap;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Helpers of the Ezviz camera screens.
 */
public class EZUtils {

    /**
     * Writes a captured frame as JPEG to filePath, creating the parent folders. The bitmap is not
     * recycled here; the caller does that.
     */
    public static void saveCapturePictrue(String filePath, Bitmap bitmap) throws IOException {
        if (filePath == null || bitmap == null) {
            throw new IOException("no file path or picture");
        }
        File file = new File(filePath);
        File parent = file.getParentFile();
        if (parent != null && !parent.exists() && !parent.mkdirs()) {
            throw new IOException("cannot create " + parent);
        }
        FileOutputStream out = new FileOutputStream(file);
        try {
            if (!bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out)) {
                throw new IOException("cannot encode picture");
            }
            out.flush();
        } finally {
            out.close();
        }
    }
}
