// Stand-in for the Dahua PlaySDK (not served by any registry): only the members the app calls.
// Nothing is decoded: the stand-in keeps the play library's port bookkeeping so the app's own
// code runs. Calls return 1 (non-zero) for success and 0 for failure, as the app expects.
// PLAYCatchPicEx writes a small real picture (JPEG for type 1, PNG otherwise) at the given path
// once the port is playing.
package com.company.PlaySDK;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.SurfaceView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class IPlaySDK {

    private static final int MAX_PORTS = 501;
    private static final int DEFAULT_VOLUME = 0xffff / 2;
    private static final int PIC_WIDTH = 352;
    private static final int PIC_HEIGHT = 288;

    private static final boolean[] used = new boolean[MAX_PORTS];
    private static final boolean[] opened = new boolean[MAX_PORTS];
    private static final boolean[] playing = new boolean[MAX_PORTS];
    private static final int[] openMode = new int[MAX_PORTS];
    private static final int[] volume = new int[MAX_PORTS];
    private static final long[] inputBytes = new long[MAX_PORTS];
    private static final long[] playedTimeMs = new long[MAX_PORTS];
    private static final SurfaceView[] surfaces = new SurfaceView[MAX_PORTS];
    private static int soundSharePorts;

    private IPlaySDK() {
    }

    /** Hands out a free play port (ports start at 1), or 0 if none is left. */
    public static synchronized int PLAYGetFreePort() {
        for (int i = 1; i < MAX_PORTS; i++) {
            if (!used[i]) {
                used[i] = true;
                opened[i] = false;
                playing[i] = false;
                openMode[i] = 0;
                volume[i] = DEFAULT_VOLUME;
                inputBytes[i] = 0;
                playedTimeMs[i] = 0;
                surfaces[i] = null;
                return i;
            }
        }
        return 0;
    }

    /** Gives back a port from PLAYGetFreePort; 0 if the port is not in use. */
    public static synchronized int PLAYReleasePort(int nPort) {
        if (!inUse(nPort)) {
            return 0;
        }
        used[nPort] = false;
        opened[nPort] = false;
        playing[nPort] = false;
        surfaces[nPort] = null;
        return 1;
    }

    public static synchronized int InitSurface(int nPort, SurfaceView surface) {
        if (!inUse(nPort)) {
            return 0;
        }
        surfaces[nPort] = surface;
        return 1;
    }

    public static synchronized int PLAYSetStreamOpenMode(int nPort, int nMode) {
        if (!inUse(nPort)) {
            return 0;
        }
        openMode[nPort] = nMode;
        return 1;
    }

    public static synchronized int PLAYOpenStream(int nPort, byte[] pFileHeadBuf, int nSize, int nBufPoolSize) {
        if (!inUse(nPort) || opened[nPort] || nBufPoolSize <= 0 || nSize < 0) {
            return 0;
        }
        opened[nPort] = true;
        inputBytes[nPort] = 0;
        return 1;
    }

    public static synchronized int PLAYCloseStream(int nPort) {
        if (!inUse(nPort) || !opened[nPort]) {
            return 0;
        }
        opened[nPort] = false;
        playing[nPort] = false;
        return 1;
    }

    public static synchronized int PLAYPlay(int nPort, SurfaceView surface) {
        if (!inUse(nPort) || !opened[nPort]) {
            return 0;
        }
        if (surface != null) {
            surfaces[nPort] = surface;
        }
        playing[nPort] = true;
        return 1;
    }

    public static synchronized int PLAYStop(int nPort) {
        if (!inUse(nPort) || !playing[nPort]) {
            return 0;
        }
        playing[nPort] = false;
        return 1;
    }

    public static synchronized int PLAYPlaySoundShare(int nPort) {
        if (!inUse(nPort) || !playing[nPort]) {
            return 0;
        }
        soundSharePorts++;
        return 1;
    }

    public static synchronized int PLAYStopSoundShare(int nPort) {
        if (!inUse(nPort) || soundSharePorts == 0) {
            return 0;
        }
        soundSharePorts--;
        return 1;
    }

    public static synchronized int PLAYGetVolume(int nPort) {
        if (!inUse(nPort)) {
            return 0;
        }
        return volume[nPort];
    }

    public static synchronized int PLAYSetVolume(int nPort, int nVolume) {
        if (!inUse(nPort) || nVolume < 0 || nVolume > 0xffff) {
            return 0;
        }
        volume[nPort] = nVolume;
        return 1;
    }

    /**
     * Only adds nSize to the port's byte count. No stream is parsed or decoded, so nothing ever
     * appears on the surface given to InitSurface or PLAYPlay, unlike the real play library, which
     * decodes the input data and renders it.
     */
    public static synchronized int PLAYInputData(int nPort, byte[] pBuf, int nSize) {
        if (!inUse(nPort) || !opened[nPort] || pBuf == null || nSize < 0 || nSize > pBuf.length) {
            return 0;
        }
        inputBytes[nPort] += nSize;
        return 1;
    }

    /**
     * Only records the time for the port. Nothing seeks, because no stream is decoded here.
     */
    public static synchronized int PLAYSetPlayedTimeEx(int nPort, int nTime) {
        if (!inUse(nPort) || !opened[nPort] || nTime < 0) {
            return 0;
        }
        playedTimeMs[nPort] = nTime;
        return 1;
    }

    /** Clears a buffer of the port; the stand-in only holds the count of input bytes. */
    public static synchronized int PLAYResetBuffer(int nPort, int nBufType) {
        if (!inUse(nPort) || !opened[nPort]) {
            return 0;
        }
        inputBytes[nPort] = 0;
        return 1;
    }

    /** Saves the current picture of a playing port: type 1 JPEG, other types PNG. */
    public static int PLAYCatchPicEx(int nPort, String sFileName, int ePicfomat) {
        synchronized (IPlaySDK.class) {
            if (!inUse(nPort) || !playing[nPort] || sFileName == null || sFileName.length() == 0) {
                return 0;
            }
        }
        File file = new File(sFileName);
        File parent = file.getParentFile();
        if (parent != null && !parent.exists() && !parent.mkdirs()) {
            return 0;
        }
        // The picture is always a fixed 352x288 dark grey image with the port number at the top
        // and the current local time at the bottom. It is not a frame of the stream, as the real
        // library's snapshot would be.
        Bitmap bitmap = Bitmap.createBitmap(PIC_WIDTH, PIC_HEIGHT, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        canvas.drawColor(Color.DKGRAY);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(Color.WHITE);
        paint.setTextSize(18);
        canvas.drawText("PORT " + nPort, 12, 30, paint);
        canvas.drawText(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(new Date()), 12, PIC_HEIGHT - 16, paint);
        OutputStream out = null;
        try {
            out = new FileOutputStream(file);
            boolean ok = ePicfomat == 1
                    ? bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out)
                    : bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            return ok ? 1 : 0;
        } catch (IOException e) {
            return 0;
        } finally {
            bitmap.recycle();
            if (out != null) {
                try {
                    out.close();
                } catch (IOException ignored) {
                    // nothing to do
                }
            }
        }
    }

    private static boolean inUse(int nPort) {
        return nPort > 0 && nPort < MAX_PORTS && used[nPort];
    }
}
