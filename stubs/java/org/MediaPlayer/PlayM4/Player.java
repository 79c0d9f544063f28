// Stand-in for the Hikvision PlayM4 player library (not served by any registry): only the members
// the app calls. Nothing is decoded: the stand-in keeps the player's port bookkeeping so the
// app's own code runs. getPort hands out a free port, and setStreamOpenMode, openStream, play,
// playSound, inputData, pause, stop, closeStream and freePort succeed when called in the player's
// order on a port that is in use; otherwise they fail and getLastError tells why.
package org.MediaPlayer.PlayM4;

import android.view.SurfaceHolder;

public class Player {

    /** Stream open modes. */
    public static final int STREAM_REALTIME = 0;
    public static final int STREAM_FILE = 1;

    private static final int MAX_PORTS = 32;

    // Error codes of the stand-in (0 = no error).
    private static final int ERR_NONE = 0;
    private static final int ERR_PARA = 1;
    private static final int ERR_ORDER = 2;
    private static final int ERR_NO_PORT = 3;

    private static final Player INSTANCE = new Player();

    private final boolean[] used = new boolean[MAX_PORTS];
    private final boolean[] opened = new boolean[MAX_PORTS];
    private final boolean[] playing = new boolean[MAX_PORTS];
    private final boolean[] paused = new boolean[MAX_PORTS];
    private final int[] openMode = new int[MAX_PORTS];
    private final long[] inputBytes = new long[MAX_PORTS];
    private final SurfaceHolder[] windows = new SurfaceHolder[MAX_PORTS];
    private final int[] lastError = new int[MAX_PORTS];
    private int soundPort = -1;

    public static Player getInstance() {
        return INSTANCE;
    }

    public synchronized int getPort() {
        for (int i = 0; i < MAX_PORTS; i++) {
            if (!used[i]) {
                used[i] = true;
                opened[i] = false;
                playing[i] = false;
                paused[i] = false;
                openMode[i] = STREAM_REALTIME;
                inputBytes[i] = 0;
                windows[i] = null;
                lastError[i] = ERR_NONE;
                return i;
            }
        }
        return -1;
    }

    public synchronized boolean freePort(int nPort) {
        if (!inUse(nPort)) {
            return false;
        }
        if (opened[nPort]) {
            return fail(nPort, ERR_ORDER);
        }
        used[nPort] = false;
        windows[nPort] = null;
        return true;
    }

    public synchronized int getLastError(int nPort) {
        if (nPort < 0 || nPort >= MAX_PORTS) {
            return ERR_NO_PORT;
        }
        return lastError[nPort];
    }

    public synchronized boolean setStreamOpenMode(int nPort, int nMode) {
        if (!inUse(nPort)) {
            return false;
        }
        if (nMode != STREAM_REALTIME && nMode != STREAM_FILE) {
            return fail(nPort, ERR_PARA);
        }
        if (opened[nPort]) {
            return fail(nPort, ERR_ORDER);
        }
        openMode[nPort] = nMode;
        return ok(nPort);
    }

    /**
     * Only the header buffer and pool size are checked here, and nBufPoolSize is otherwise unused;
     * the real player also reads the header and sizes its decode buffer from nBufPoolSize.
     */
    public synchronized boolean openStream(int nPort, byte[] pFileHeadBuf, int nSize, int nBufPoolSize) {
        if (!inUse(nPort)) {
            return false;
        }
        if (pFileHeadBuf == null || nSize <= 0 || nSize > pFileHeadBuf.length || nBufPoolSize <= 0) {
            return fail(nPort, ERR_PARA);
        }
        if (opened[nPort]) {
            return fail(nPort, ERR_ORDER);
        }
        opened[nPort] = true;
        inputBytes[nPort] = 0;
        return ok(nPort);
    }

    public synchronized boolean closeStream(int nPort) {
        if (!inUse(nPort)) {
            return false;
        }
        if (!opened[nPort]) {
            return fail(nPort, ERR_ORDER);
        }
        opened[nPort] = false;
        playing[nPort] = false;
        paused[nPort] = false;
        return ok(nPort);
    }

    /**
     * Only the surface and the playing flag are recorded, so nothing is ever drawn; the real
     * player renders decoded frames into this surface.
     */
    public synchronized boolean play(int nPort, SurfaceHolder holder) {
        if (!inUse(nPort)) {
            return false;
        }
        if (!opened[nPort]) {
            return fail(nPort, ERR_ORDER);
        }
        windows[nPort] = holder;
        playing[nPort] = true;
        paused[nPort] = false;
        return ok(nPort);
    }

    public synchronized boolean stop(int nPort) {
        if (!inUse(nPort)) {
            return false;
        }
        playing[nPort] = false;
        paused[nPort] = false;
        if (soundPort == nPort) {
            soundPort = -1;
        }
        return ok(nPort);
    }

    public synchronized boolean pause(int nPort, int nPause) {
        if (!inUse(nPort)) {
            return false;
        }
        if (!playing[nPort]) {
            return fail(nPort, ERR_ORDER);
        }
        paused[nPort] = nPause != 0;
        return ok(nPort);
    }

    /**
     * Only the port is remembered; no audio is played, unlike the real player.
     */
    public synchronized boolean playSound(int nPort) {
        if (!inUse(nPort)) {
            return false;
        }
        if (!playing[nPort]) {
            return fail(nPort, ERR_ORDER);
        }
        soundPort = nPort;
        return ok(nPort);
    }

    public synchronized boolean stopSound() {
        soundPort = -1;
        return true;
    }

    /**
     * The bytes are only counted, never decoded, and this stub never refuses input, whereas the
     * real player returns false when its buffer is full.
     */
    public synchronized boolean inputData(int nPort, byte[] pBuf, int nSize) {
        if (!inUse(nPort)) {
            return false;
        }
        if (!opened[nPort]) {
            return fail(nPort, ERR_ORDER);
        }
        if (pBuf == null || nSize < 0 || nSize > pBuf.length) {
            return fail(nPort, ERR_PARA);
        }
        inputBytes[nPort] += nSize;
        return ok(nPort);
    }

    /** Binds the port to a display surface (region 0), or unbinds it with a null holder. */
    public synchronized boolean setVideoWindow(int nPort, int nRegionNum, SurfaceHolder holder) {
        if (!inUse(nPort)) {
            return false;
        }
        if (nRegionNum != 0) {
            return fail(nPort, ERR_PARA);
        }
        windows[nPort] = holder;
        return ok(nPort);
    }

    private boolean inUse(int nPort) {
        if (nPort < 0 || nPort >= MAX_PORTS) {
            return false;
        }
        if (!used[nPort]) {
            lastError[nPort] = ERR_NO_PORT;
            return false;
        }
        return true;
    }

    private boolean ok(int nPort) {
        lastError[nPort] = ERR_NONE;
        return true;
    }

    private boolean fail(int nPort, int code) {
        lastError[nPort] = code;
        return false;
    }
}
