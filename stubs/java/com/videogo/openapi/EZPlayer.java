// Stand-in for the Ezviz Open SDK (not served by any registry): only the members the app calls.
// Player of one camera (or URL). Nothing is streamed: startRealPlay reports to the handler the
// app set, as the app's handleMessage expects: 134 (video size "width:height" of the camera's
// video level) and then 102 (play success), or 103 with an ErrorInfo when it cannot play.
// capturePicture returns a small picture while playing; startLocalRecordWithFile creates the
// record file and stopLocalRecord reports it to the download callback.
package com.videogo.openapi;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.SurfaceHolder;

import com.videogo.errorlayer.ErrorInfo;
import com.videogo.exception.BaseException;
import com.videogo.widget.CustomRect;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class EZPlayer {

    private static final int MSG_REALPLAY_PLAY_SUCCESS = 102;
    private static final int MSG_REALPLAY_PLAY_FAIL = 103;
    private static final int MSG_VIDEO_SIZE_CHANGED = 134;
    private static final int[][] VIDEO_SIZES = {{640, 360}, {960, 540}, {1280, 720}, {1920, 1080}};

    private final EZOpenSDK sdk;
    private final String deviceSerial;
    private final int cameraNo;
    private final String url;

    private Handler handler;
    private SurfaceHolder surfaceHolder;
    private String verifyCode;
    private EZOpenSDKListener.EZStreamDownloadCallback streamDownloadCallback;
    private boolean playing;
    private String recordFile;
    private boolean displayRegionEnabled;
    private CustomRect originalRect;
    private CustomRect currentRect;

    EZPlayer(EZOpenSDK sdk, String deviceSerial, int cameraNo, String url) {
        this.sdk = sdk;
        this.deviceSerial = deviceSerial;
        this.cameraNo = cameraNo;
        this.url = url;
    }

    public synchronized void setHandler(Handler handler) {
        this.handler = handler;
    }

    public synchronized void setSurfaceHold(SurfaceHolder holder) {
        this.surfaceHolder = holder;
    }

    /** Verify code of an encrypted device; the stand-in's devices are not encrypted. */
    public synchronized void setPlayVerifyCode(String verifyCode) {
        this.verifyCode = verifyCode;
    }

    public synchronized void setStreamDownloadCallback(EZOpenSDKListener.EZStreamDownloadCallback callback) {
        this.streamDownloadCallback = callback;
    }

    public boolean startRealPlay() {
        Handler target;
        synchronized (this) {
            target = handler;
            if (!sdk.isInitialized()) {
                playing = false;
                send(target, MSG_REALPLAY_PLAY_FAIL, error(EZOpenSDK.ERROR_CONNECT_DEVICE, "SDK not initialised"));
                return false;
            }
            playing = true;
        }
        int[] size = videoSize();
        send(target, MSG_VIDEO_SIZE_CHANGED, size[0] + ":" + size[1]);
        send(target, MSG_REALPLAY_PLAY_SUCCESS, null);
        EZOpenSDK.log("startRealPlay " + source());
        return true;
    }

    public boolean stopRealPlay() {
        synchronized (this) {
            if (!playing) {
                return false;
            }
            playing = false;
        }
        stopLocalRecord();
        return true;
    }

    public void release() {
        stopRealPlay();
        synchronized (this) {
            handler = null;
            surfaceHolder = null;
            streamDownloadCallback = null;
        }
    }

    /** The current picture, or null when not playing. */
    public Bitmap capturePicture() {
        synchronized (this) {
            if (!playing) {
                return null;
            }
        }
        int[] size = videoSize();
        int width = size[0] / 2;
        int height = size[1] / 2;
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        canvas.drawColor(Color.DKGRAY);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(Color.WHITE);
        paint.setTextSize(height / 16f);
        canvas.drawText(source(), 12, height / 10f, paint);
        canvas.drawText(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(new Date()),
                12, height - height / 20f, paint);
        return bitmap;
    }

    /** Starts recording the stream to filePath; the file is created at once. */
    public synchronized boolean startLocalRecordWithFile(String filePath) {
        if (!playing || recordFile != null || filePath == null || filePath.length() == 0) {
            return false;
        }
        File file = new File(filePath);
        File parent = file.getParentFile();
        if (parent != null && !parent.exists() && !parent.mkdirs()) {
            return false;
        }
        try {
            if (!file.exists() && !file.createNewFile()) {
                return false;
            }
        } catch (IOException e) {
            return false;
        }
        recordFile = filePath;
        return true;
    }

    /** Ends the recording and reports the file to the download callback on the main thread. */
    public boolean stopLocalRecord() {
        final String file;
        final EZOpenSDKListener.EZStreamDownloadCallback callback;
        synchronized (this) {
            if (recordFile == null) {
                return false;
            }
            file = recordFile;
            callback = streamDownloadCallback;
            recordFile = null;
        }
        if (callback != null) {
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    callback.onSuccess(file);
                }
            });
        }
        return true;
    }

    /** Shows only a region of the picture (digital zoom), or the whole picture when disabled. */
    public synchronized boolean setDisplayRegion(boolean enable, CustomRect original, CustomRect current) throws BaseException {
        if (enable && (original == null || current == null)) {
            return false;
        }
        displayRegionEnabled = enable;
        originalRect = enable ? original : null;
        currentRect = enable ? current : null;
        return true;
    }

    private int[] videoSize() {
        int level = deviceSerial != null ? sdk.getVideoLevel(deviceSerial, cameraNo)
                : EZConstants.EZVideoLevel.VIDEO_LEVEL_HD.getVideoLevel();
        return VIDEO_SIZES[EZConstants.EZVideoLevel.of(level).getVideoLevel()];
    }

    private String source() {
        return deviceSerial != null ? deviceSerial + " / " + cameraNo : url;
    }

    private static ErrorInfo error(int code, String description) {
        ErrorInfo info = new ErrorInfo();
        info.errorCode = code;
        info.description = description;
        return info;
    }

    private static void send(Handler target, int what, Object obj) {
        if (target != null) {
            target.sendMessage(target.obtainMessage(what, obj));
        }
    }
}
