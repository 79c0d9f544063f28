package com.nornelin.module.activity.video.playback.dhsr;

import android.app.Service;
import android.content.Intent;
import android.hardware.display.DisplayManager;
import android.hardware.display.VirtualDisplay;
import android.media.MediaRecorder;
import android.media.projection.MediaProjection;
import android.os.Binder;
import android.os.Environment;
import android.os.IBinder;
import android.util.Log;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Screen recording of the playback screens (录屏). Bound by the activity, which configures the
 * screen size with setConfig, hands over the MediaProjection granted by the user with
 * setMediaProject and calls startRecord; stopRecord finishes the MP4 file named by
 * getRecordFileName.
 */
public class RecordService extends Service {

    private static final String TAG = "RecordService";

    private MediaProjection mediaProjection;
    private MediaRecorder mediaRecorder;
    private VirtualDisplay virtualDisplay;

    private boolean running = false;
    private int width = 720;
    private int height = 1080;
    private int dpi = 1;
    private String recordFileName;

    @Override
    public IBinder onBind(Intent intent) {
        return new RecordBinder();
    }

    @Override
    public void onDestroy() {
        stopRecord();
        super.onDestroy();
    }

    public void setMediaProject(MediaProjection project) {
        mediaProjection = project;
    }

    public boolean isRunning() {
        return running;
    }

    public void setConfig(int width, int height, int dpi) {
        this.width = width;
        this.height = height;
        this.dpi = dpi;
    }

    /**
     * Starts recording the screen into a new file; false when already running, without a
     * projection or when the recorder cannot be prepared.
     */
    public boolean startRecord() {
        if (mediaProjection == null || running) {
            return false;
        }
        try {
            initRecorder();
        } catch (IOException | RuntimeException e) {
            Log.e(TAG, "cannot prepare recorder", e);
            releaseRecorder();
            return false;
        }
        // Android 14 asks for a callback before capture; the system ending the projection ends the recording.
        mediaProjection.registerCallback(new MediaProjection.Callback() {
            @Override
            public void onStop() {
                stopRecord();
            }
        }, null);
        virtualDisplay = mediaProjection.createVirtualDisplay("ScreenRecord", width, height, dpi,
                DisplayManager.VIRTUAL_DISPLAY_FLAG_AUTO_MIRROR, mediaRecorder.getSurface(), null, null);
        mediaRecorder.start();
        running = true;
        return true;
    }

    /**
     * Stops a running recording and keeps the file; false when nothing was recording.
     */
    public boolean stopRecord() {
        if (!running) {
            return false;
        }
        running = false;
        try {
            mediaRecorder.stop();
        } catch (RuntimeException e) {
            // stop() throws when no frame was recorded; the empty file stays.
            Log.e(TAG, "stop without data", e);
        }
        releaseRecorder();
        if (virtualDisplay != null) {
            virtualDisplay.release();
            virtualDisplay = null;
        }
        if (mediaProjection != null) {
            mediaProjection.stop();
            mediaProjection = null;
        }
        return true;
    }

    /**
     * Full path of the current or last recording; null before the first one.
     */
    public String getRecordFileName() {
        return recordFileName;
    }

    private void initRecorder() throws IOException {
        recordFileName = getSaveDirectory() + File.separator
                + new SimpleDateFormat("yyyyMMddHHmmss", Locale.CHINA).format(new Date()) + ".mp4";
        mediaRecorder = new MediaRecorder();
        mediaRecorder.setVideoSource(MediaRecorder.VideoSource.SURFACE);
        mediaRecorder.setOutputFormat(MediaRecorder.OutputFormat.MPEG_4);
        mediaRecorder.setOutputFile(recordFileName);
        mediaRecorder.setVideoSize(width, height);
        mediaRecorder.setVideoEncoder(MediaRecorder.VideoEncoder.H264);
        mediaRecorder.setVideoEncodingBitRate(5 * 1024 * 1024);
        mediaRecorder.setVideoFrameRate(30);
        mediaRecorder.prepare();
    }

    private void releaseRecorder() {
        if (mediaRecorder != null) {
            mediaRecorder.reset();
            mediaRecorder.release();
            mediaRecorder = null;
        }
    }

    private String getSaveDirectory() {
        File dir = getExternalFilesDir(Environment.DIRECTORY_MOVIES);
        if (dir == null) {
            dir = new File(getFilesDir(), "ScreenRecord");
        }
        if (!dir.exists()) {
            dir.mkdirs();
        }
        return dir.getAbsolutePath();
    }

    public class RecordBinder extends Binder {
        public RecordService getRecordService() {
            return RecordService.this;
        }
    }
}
