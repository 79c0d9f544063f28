// Stand-in for the Ezviz Open SDK (not served by any registry): only the members the app calls.
// Makes a saved picture or recording known to the media store (MediaScannerConnection).
package com.videogo.util;

import android.content.Context;
import android.media.MediaScannerConnection;

public class MediaScanner {

    private final Context context;

    public MediaScanner(Context context) {
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    /** fileType is the file extension, e.g. "jpg" or "mp4". */
    public void scanFile(String filePath, String fileType) {
        MediaScannerConnection.scanFile(context, new String[]{filePath}, new String[]{mimeType(fileType)}, null);
    }

    private static String mimeType(String fileType) {
        if (fileType == null) {
            return null;
        }
        String type = fileType.toLowerCase(java.util.Locale.US);
        if ("jpg".equals(type) || "jpeg".equals(type)) {
            return "image/jpeg";
        } else if ("png".equals(type)) {
            return "image/png";
        } else if ("mp4".equals(type)) {
            return "video/mp4";
        }
        return null;
    }
}
