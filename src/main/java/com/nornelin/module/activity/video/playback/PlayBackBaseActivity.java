/*
 * Base activity for playback screens that records the screen through a bound RecordService and
 * requires storage permission. onCreate binds the service and asks for WRITE_EXTERNAL_STORAGE if
 * it is missing. A denial of storage or audio permission closes the screen. When screen-capture
 * consent returns with RECORD_REQUEST_CODE, recording starts at once if the service is connected.
 * Otherwise it is deferred through pendingRecord until onServiceConnected, so the two callbacks
 * may arrive in either order. onDestroy unbinds the service.
 */
package com.nornelin.module.activity.video.playback;

import android.Manifest;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.pm.PackageManager;
import android.media.projection.MediaProjection;
import android.media.projection.MediaProjectionManager;
import android.os.Bundle;
import android.os.IBinder;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.util.DisplayMetrics;

import com.nornelin.module.activity.video.ezviz.util.AudioPlayUtil;
import com.nornelin.module.activity.video.playback.dhsr.RecordService;
import com.nornelin.module.base.BaseActivity;

public class PlayBackBaseActivity extends BaseActivity {

   protected static final int RECORD_REQUEST_CODE = 101;   // 录像请求码
   protected static final int STORAGE_REQUEST_CODE = 102;  // 存储权限请求码
   protected static final int AUDIO_REQUEST_CODE = 103;    // 录音权限申请

   protected AudioPlayUtil mAudioPlayUtil = null;

   protected MediaProjection mediaProjection;
   protected MediaProjectionManager projectionManager;
   protected RecordService recordService;
   /**
    * Set when consent arrives before the service connects. onServiceConnected consumes it, so
    * recording starts from whichever callback comes second, and only once.
    */
   private boolean pendingRecord;

   protected ServiceConnection connection = new ServiceConnection(){

      @Override
      public void onServiceConnected(ComponentName name, IBinder service) {
             // The recorder is configured with the default display's pixel size and density. For
             // example, a 1080x1920 screen at 480 dpi gives setConfig(1080, 1920, 480).
             DisplayMetrics metrics = new DisplayMetrics();
            getWindowManager().getDefaultDisplay().getMetrics(metrics);
             // The binder is cast to RecordService's own binder type, which holds because the
             // intent in onCreate names RecordService.
             RecordService.RecordBinder recordBinder = (RecordService.RecordBinder)service;
            recordService = recordBinder.getRecordService();
            recordService.setConfig(metrics.widthPixels, metrics.heightPixels, metrics.densityDpi);
            if (pendingRecord) {
                // The flag is cleared before recording starts, so a later reconnection does not
                // start a second recording with the same projection.
                pendingRecord = false;
                recordService.setMediaProject(mediaProjection);
                recordService.startRecord();
            }
      }

      @Override
      public void onServiceDisconnected(ComponentName name) {
      }
       
   };

   @Override
   public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        projectionManager = (MediaProjectionManager) getSystemService(Context.MEDIA_PROJECTION_SERVICE);
        mAudioPlayUtil = AudioPlayUtil.getInstance(getApplication());
        // Binding is asynchronous and BIND_AUTO_CREATE creates the service if needed.
        // recordService stays null until onServiceConnected runs.
        bindService(new Intent(this, RecordService.class), connection, BIND_AUTO_CREATE);

        if (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            // 请求权限
            ActivityCompat.requestPermissions(this,
                    new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                    STORAGE_REQUEST_CODE);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 录屏授权：把 MediaProjection 交给录屏服务并开始录屏
        if (requestCode == RECORD_REQUEST_CODE && resultCode == RESULT_OK) {
            // getMediaProjection needs the exact resultCode and data that the system's consent
            // screen returned.
            mediaProjection = projectionManager.getMediaProjection(resultCode, data);
            if (recordService != null) {
                recordService.setMediaProject(mediaProjection);
                recordService.startRecord();
            } else {
                pendingRecord = true;
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The connection bound in onCreate is released here, so the activity leaves no binding
        // behind.
        unbindService(connection);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == STORAGE_REQUEST_CODE || requestCode == AUDIO_REQUEST_CODE) {
            // Only the first result is checked, since the storage request above asks for a single
            // permission. An empty array, which the system returns when the request is
            // interrupted, leaves the activity open, while a denial finishes it.
            if (grantResults.length > 0 && grantResults[0] != PackageManager.PERMISSION_GRANTED) {
                finish();
            }
        }
    }
}
