/*
 * Shows full-screen live video from one camera through the EZ Open SDK, with recording, snapshots
 * and pinch or PTZ zoom. onCreate calls initData, which reads the "ipc" extra, registers a
 * screen-off receiver and, on a worker thread, checks the access token before running
 * GetCamersInfoListTask. That task resolves the device and camera info and calls startRealPlay.
 * The player then posts result codes to mHandler, which this activity serves as its
 * Handler.Callback. mStatus is the shared playback state: start, stop, pause and the touch
 * gestures all consult it. A recording runs as a 30-second countdown driven by a Timer that posts
 * MSG_PLAY_UI_UPDATE once a second.
 */
package com.nornelin.module.activity.video.ezviz.realplay;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.support.design.widget.CoordinatorLayout;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.nornelin.baselib.bean.IpcBean;
import com.nornelin.baselib.utils.DateUtils;
import com.nornelin.module.R;
import com.nornelin.module.activity.video.ezviz.EzvizApplication;
import com.nornelin.module.activity.video.ezviz.EzvizConfig;
import com.nornelin.module.activity.video.ezviz.SpTool;
import com.nornelin.module.activity.video.ezviz.util.AudioPlayUtil;
import com.nornelin.module.activity.video.ezviz.util.EZUtils;
import com.nornelin.module.activity.video.ezviz.widget.WaitDialog;
import com.nornelin.module.activity.video.util.SnackbarUtil;
import com.nornelin.module.base.BaseActivity;
import com.nornelin.module.fragment.NewVideoFragment;
import com.videogo.errorlayer.ErrorInfo;
import com.videogo.exception.BaseException;
import com.videogo.openapi.EZConstants;
import com.videogo.openapi.EZOpenSDK;
import com.videogo.openapi.EZOpenSDKListener;
import com.videogo.openapi.EZPlayer;
import com.videogo.openapi.EzvizAPI;
import com.videogo.openapi.bean.EZCameraInfo;
import com.videogo.openapi.bean.EZDeviceInfo;
import com.videogo.util.ConnectionDetector;
import com.videogo.util.LogUtil;
import com.videogo.util.MediaScanner;
import com.videogo.util.SDCardUtil;
import com.videogo.util.Utils;
import com.videogo.widget.CustomRect;
import com.videogo.widget.CustomTouchListener;

import java.io.File;
import java.util.Date;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

/**
 * 播放器  全屏预览界面
 */
public class EZFullScreenCameraActivity extends BaseActivity implements View.OnClickListener,
        SurfaceHolder.Callback, Handler.Callback, View.OnTouchListener {

    private static final String TAG = EZFullScreenCameraActivity.class.getSimpleName();
    /**
     * Read only by onStop and startRealPlay. When mCameraInfo is null and this is non-null,
     * startRealPlay builds the player from this URL instead of from a device serial and camera
     * number.
     */
    private String mRtspUrl = null;
    private AudioPlayUtil mAudioPlayUtil = null;

    /**
     * Created in initData with this activity as its callback and handed to each player through
     * setHandler. onDestroy sets it to null, so code running off the UI thread checks it for null
     * before posting.
     */
    private Handler mHandler = null;
    public static final int MSG_PLAY_UI_UPDATE = 200;
    public static final int MSG_AUTO_START_PLAY = 202;
    /**
     * Sent with arg1 as a step counter. handleHidePtzDirection re-posts it every 500 ms until arg1
     * passes 2, and only then hides the arrows.
     */
    public static final int MSG_HIDE_PTZ_DIRECTION = 204;
    public static final int MSG_CLOSE_PTZ_PROMPT = 203;
    public static final int MSG_HIDE_PAGE_ANIM = 205;
    /**
     * Handled by resetting mStatus to STATUS_INIT before calling startRealPlay, so the
     * STATUS_START or STATUS_PLAY guard there cannot block the restart.
     */
    public static final int MSG_PREVIEW_START_PLAY = 207;

    // 播放器回调消息
    private static final int MSG_GET_CAMERAINFO_SUCCESS = 100;
    /**
     * Codes dispatched in handleMessage. Play success, play failure and video-size messages come
     * from the player through the handler given to setHandler. The background lookup also posts
     * MSG_REALPLAY_PLAY_FAIL when the channel number is out of range.
     */
    private static final int MSG_REALPLAY_PLAY_SUCCESS = 102;
    private static final int MSG_REALPLAY_PLAY_FAIL = 103;
    private static final int MSG_SET_VEDIOMODE_SUCCESS = 105;
    private static final int MSG_SET_VEDIOMODE_FAIL = 106;
    private static final int MSG_PTZ_CONTROL_FAIL = 124;
    private static final int MSG_VIDEO_SIZE_CHANGED = 134;

    // 播放状态
    private static final int STATUS_INIT = 0;
    private static final int STATUS_START = 1;
    private static final int STATUS_STOP = 2;
    private static final int STATUS_PLAY = 3;
    private static final int STATUS_PAUSE = 4;
    private static final int STATUS_DECRYPT = 5;

    /**
     * startRealPlay sets STATUS_START, the play-success message sets STATUS_PLAY, and stopRealPlay
     * sets STATUS_STOP. onStop and the screen-off receiver then overwrite STOP with STATUS_PAUSE
     * so that onResume knows to restart. Zoom and drag gestures are refused unless this is
     * STATUS_PLAY.
     */
    private int mStatus = STATUS_INIT;
    /**
     * Updated in onConfigurationChanged. onResume does nothing at all while it is landscape.
     */
    private int mOrientation = Configuration.ORIENTATION_PORTRAIT;

    private SurfaceView mRealPlaySv = null;

    /**
     * Holds the current surface, or null between surfaceDestroyed and the next surfaceCreated.
     * startRealPlay passes this value to every new player.
     */
    private SurfaceHolder mRealPlaySh = null;
    private CustomTouchListener mRealPlayTouchListener = null;
    /**
     * The scale last applied by setPlayScaleUI. Its starting value of 1.0 means the first reset to
     * 1.0 returns early without calling the player.
     */
    private float mPlayScale = 1.0F;
    private boolean isRecording = false;
    private WaitDialog mWaitDialog = null;
    private RealPlayBroadcastReceiver mBroadcastReceiver = null;
    // reg. zoom.
    private float mZoomScale = 0;

    // sdk
    private EZPlayer mEZPlayer = null;
    private EZDeviceInfo mDeviceInfo = null;
    private EZCameraInfo mCameraInfo = null;

    /**
     * Seconds left in the current recording. It is reset to 30 on each start, decremented by the
     * timer task and shown by updateRecordTime.
     */
    private int mRecordSecond = 30;

    /**
     * mUpdateTimer and mUpdateTimerTask exist only while a recording runs. stopUpdateTimer cancels
     * both and sets them to null.
     */
    private Timer mUpdateTimer = null;
    private TimerTask mUpdateTimerTask = null;

    @BindView(R.id.m_btStartRecord)
    ImageView m_btStartRecord;
    @BindView(R.id.capture)
    ImageView capture;
    @BindView(R.id.coordinatorlayout)
    CoordinatorLayout coordinatorLayout;
    @BindView(R.id.mdFullscreen)
    ImageView mdFullscreen;
    @BindView(R.id.progressBar)
    ProgressBar mProgressBar;
    @BindView(R.id.real_play_record_ly)
    LinearLayout mRealPlayRecordLy;
    @BindView(R.id.real_play_record_iv)
    ImageView mRealPlayRecordIv;
    @BindView(R.id.real_play_record_tv)
    TextView mRealPlayRecordTv;
    @BindView(R.id.map_name)
    TextView mapName;

    /**
     * Read from the intent in initData. It supplies the title, the device serial and, for an
     * NVR-attached camera, the NVR device code and channel.
     */
    private IpcBean ipc;
    private boolean isHandset = false;

    private ImageView left_ptz;
    private ImageView right_ptz;
    private ImageView up_ptz;
    private ImageView down_ptz;
    private String logString = "";

    /**
     * Sends a zoom-out STOP on every touch event it receives, but only when getSupportPtz reports
     * PTZ or zoom support. It consumes the event unless the call throws, in which case the error
     * is logged and false is returned.
     */
    private View.OnTouchListener ZOOM_LISTENER = new View.OnTouchListener() {
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            try {
                if (getSupportPtz() == 1) {
                    ptzOption(EZConstants.EZPTZCommand.EZPTZCommandZoomOut, EZConstants.EZPTZAction.EZPTZActionSTOP);
                }
                return true;
            } catch (Exception e) {
                Log.e(TAG, "云台操作失败" + Log.getStackTraceString(e));
                return false;
            }
        }
    };

    /**
     * Path of the file being recorded. The download-success snackbar shows it, and
     * stopRealPlayRecord sends it to the media scanner.
     */
    private String mCurrentRecordPath = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The views must be bound before initUI runs, because initUI calls methods on the bound
        // fields.
        setContentView(R.layout.video_fullscreen_preview);
        ButterKnife.bind(this);

        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN , WindowManager.LayoutParams.FLAG_FULLSCREEN);

        // initData must run before initUI. initUI reads ipc.getIpcName(), and ipc is only set from
        // the intent inside initData.
        initData();
        initUI();

        // The spinner stays visible until startRealPlay hides it for a camera player, or until the
        // token check fails.
        mProgressBar.setVisibility(View.VISIBLE);
    }

    private void initUI() {
        initToolBar(ipc.getIpcName());
        mapName.setText(ipc.getIpcName());

        // The surface callback registered below feeds mRealPlaySh, which every player created
        // later is given.
        mRealPlaySv = this.findViewById(R.id.play);

        mRealPlaySh = mRealPlaySv.getHolder();
        mRealPlaySh.addCallback(this);
        // Gestures on the video surface drive PTZ zoom or a digital zoom of the picture. Both are
        // possible only once playback has reached STATUS_PLAY.
        mRealPlayTouchListener = new CustomTouchListener() {
            @Override
            public boolean canZoom(float scale) {
                if (mStatus != STATUS_PLAY) {
                    return false;
                }
                return true;
            }

            @Override
            public boolean canDrag(int direction) {
                if (mStatus != STATUS_PLAY) {
                    return false;
                }
                if (mEZPlayer == null || null == mDeviceInfo) {
                    return false;
                }

                // 0、1 为上下，2、3 为左右
                if (direction == 0 || 1 == direction) {
                    if (mDeviceInfo.isSupportPTZ()) {
                        return true;
                    }
                } else if (direction == 2 || 3 == direction) {
                    if (mDeviceInfo.isSupportPTZ()) {
                        return true;
                    }
                }
                return false;
            }

            @Override
            public void onZoom(float scale) {
                LogUtil.d(TAG, "onZoom:" + scale);
                if (mEZPlayer != null && null != mDeviceInfo && mDeviceInfo.isSupportZoom()) {
                    startZoom(scale);
                }
            }

            @Override
            public void onDrag(int direction, float xVelocity, float yVelocity) {
                LogUtil.d(TAG, "onDrag:" + direction);
                if (mEZPlayer == null) {
                    return;
                }
                startDrag(direction, xVelocity, yVelocity);
            }

            @Override
            public void onEnd(int direction) {
                LogUtil.d(TAG, "onEnd:" + direction);
                if (mEZPlayer == null) {
                    return;
                }
                stopDrag(false);
                if (mEZPlayer == null || null == mDeviceInfo) {
                    return;
                }

                if (mDeviceInfo.isSupportZoom()) {
                    stopZoom();
                }
            }

            @Override
            public void onZoomChange(float scale, CustomRect oRect, CustomRect curRect) {
                LogUtil.d(TAG, "onZoomChange:" + scale);
                if (mEZPlayer != null && null != mDeviceInfo && mDeviceInfo.isSupportZoom()) {
                    return;
                }

                if (mStatus != STATUS_PLAY) {
                    return;
                }
                // Scales strictly between 1.0 and 1.1 are raised to 1.1, so a pinch of 1.05
                // becomes 1.1. A slight pinch therefore never equals 1.0, which setPlayScaleUI
                // treats as a reset.
                if (scale > 1.0F &&
                        scale < 1.1F) {
                    scale = 1.1F;
                }
                setPlayScaleUI(scale, oRect, curRect);

            }

            @Override
            public void onDoubleClick(View view, MotionEvent e) {
            }

            @Override
            public void onSingleClick() {
            }
        };
        mRealPlaySv.setOnTouchListener(mRealPlayTouchListener);
        int screenWidth = getWindowManager().getDefaultDisplay().getWidth();

        // 播放窗口尺寸：宽度铺满屏幕，高度按16:9再加310像素
        ViewGroup.LayoutParams params = mRealPlaySv.getLayoutParams();

        params.width = screenWidth;
        // Integer division truncates here. A 1080-pixel-wide screen gives 1080*9/16 = 607, plus
        // 310, for a height of 917.
        params.height = screenWidth * 9 / 16 + 310;

        mRealPlaySv.setLayoutParams(params);

        up_ptz = findViewById(R.id.up_ptz);
        down_ptz = findViewById(R.id.down_ptz);
        left_ptz = findViewById(R.id.left_ptz);
        right_ptz = findViewById(R.id.right_ptz);

        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // The left arrow sits at half the surface height, which is 458 for a 917-pixel-high
        // surface.
        layoutParams.setMargins(0, params.height / 2, 0, 0);
        left_ptz.setLayoutParams(layoutParams);
        RelativeLayout.LayoutParams layoutParams1 = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // The right arrow is pushed 120 pixels in from the right edge, so a 1080-wide surface
        // gives a left margin of 960.
        layoutParams1.setMargins(params.width - 120, params.height / 2, 0, 0);
        right_ptz.setLayoutParams(layoutParams1);

        m_btStartRecord.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onRecordBtnClick();
            }
        });
        /* 抓拍 */
        capture.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                onCapturePicBtnClick();
            }
        });

        // Leaving full screen is refused while a recording runs, so the recording is never cut by
        // this button.
        mdFullscreen.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isRecording) {
                    Utils.showToast(context, "请先停止录像后再进行退出全屏的操作");
                    return;
                }
                finish();
            }
        });

        // Sets the touch listener's zoom bounds. The scale reset inside it returns early here,
        // because mPlayScale is already 1.0.
        setRealPlaySvLayout();

        // The dialog cannot be cancelled by the user. Only the video-mode success and failure
        // handlers dismiss it.
        mWaitDialog = new WaitDialog(this, android.R.style.Theme_Translucent_NoTitleBar);
        mWaitDialog.setCancelable(false);

    }

    /**
     * After 200 ms the soft keyboard is hidden. If camera or device info is missing, or the device
     * status is 1, play restarts only from STATUS_PAUSE or STATUS_DECRYPT. On the first resume
     * mStatus is still STATUS_INIT, so the lookup task starts play instead. If device info is
     * present with any other status, playback is stopped.
     */
    @Override
    protected void onResume() {
        super.onResume();

        if (mOrientation == Configuration.ORIENTATION_LANDSCAPE) {
            return;
        }
        Handler handler = new Handler();
        handler.postDelayed(new Runnable() {

            @Override
            public void run() {
                if (mRealPlaySv != null) {
                    InputMethodManager m = (InputMethodManager)
                            getSystemService(Context.INPUT_METHOD_SERVICE);
                    m.hideSoftInputFromWindow(mRealPlaySv.getWindowToken(), 0);
                }
            }
        }, 200);

        LogUtil.i(TAG, "onResume real play status:" + mStatus);

        if (mCameraInfo == null || mDeviceInfo == null || mDeviceInfo.getStatus() == 1) {
            if (mStatus == STATUS_PAUSE || mStatus == STATUS_DECRYPT) {
                startRealPlay();
            }
        } else {
            if (mStatus != STATUS_STOP) {
                stopRealPlay();
            }

        }

    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    /**
     * Cancels any pending auto-start. Unless there is neither camera info nor a URL, it stops a
     * running stream and marks it paused so that onResume restarts it. The final
     * stopRealPlayRecord does nothing when no recording is running.
     */
    @Override
    protected void onStop() {
        super.onStop();
        mHandler.removeMessages(MSG_AUTO_START_PLAY);
        if (mCameraInfo == null && null == mRtspUrl) {
            return;
        }

        if (mStatus != STATUS_STOP) {
            stopRealPlay();
            mStatus = STATUS_PAUSE;
            setRealPlayStopUI();
        } else {
            setStopLoading();
        }

        stopRealPlayRecord();
    }

    /**
     * Releases the player and clears queued messages, then sets the handler to null, which the
     * timer task and lookup code check. The receiver field is set to null after unregistering, so
     * a later unregister from exit is skipped.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();

        if (null != mEZPlayer) {
            mEZPlayer.release();
        }

        mHandler.removeMessages(MSG_AUTO_START_PLAY);
        mHandler.removeMessages(MSG_HIDE_PTZ_DIRECTION);
        mHandler.removeMessages(MSG_CLOSE_PTZ_PROMPT);
        mHandler.removeMessages(MSG_HIDE_PAGE_ANIM);
        mHandler = null;

        if (null != mBroadcastReceiver) {
            unregisterReceiver(mBroadcastReceiver);
            mBroadcastReceiver = null;
        }
    }

    /**
     * Stops the stream if needed, clears the same queued messages as onDestroy and unregisters the
     * receiver before finishing. The handler itself is kept.
     */
    private void exit() {
        if (mStatus != STATUS_STOP) {
            stopRealPlay();
            setRealPlayStopUI();
        }

        mHandler.removeMessages(MSG_AUTO_START_PLAY);
        mHandler.removeMessages(MSG_HIDE_PTZ_DIRECTION);
        mHandler.removeMessages(MSG_CLOSE_PTZ_PROMPT);
        mHandler.removeMessages(MSG_HIDE_PAGE_ANIM);
        if (null != mBroadcastReceiver) {
            unregisterReceiver(mBroadcastReceiver);
            mBroadcastReceiver = null;
        }

        this.finish();
    }

    @Override
    public void finish() {
        super.finish();

    }

    /**
     * Back finishes directly, without the recording check that the full-screen button makes.
     * onStop then stops any running recording.
     */
    @Override
    public void onBackPressed() {
        this.finish();
    }

    /**
     * The handler is created before the receiver and the lookup thread start, because the player
     * and the task post messages to it. The token check is a server call, so it runs on a plain
     * thread. Only a successful check starts GetCamersInfoListTask.
     */
    private void initData() {
        mAudioPlayUtil = AudioPlayUtil.getInstance(getApplication());
        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        mHandler = new Handler(this);

        mBroadcastReceiver = new RealPlayBroadcastReceiver();
        IntentFilter homeFilter = new IntentFilter();
        homeFilter.addAction(Intent.ACTION_USER_PRESENT);
        homeFilter.addAction(Intent.ACTION_SCREEN_OFF);
        registerReceiver(mBroadcastReceiver, homeFilter);

        Intent realPlayIntent = getIntent();
        if (realPlayIntent != null) {
            ipc = (IpcBean) realPlayIntent.getSerializableExtra("ipc");
            new Thread(new Runnable() {
                public void run() {
                    if (checkAppKeyAndAccessToken()) {
                        new GetCamersInfoListTask(ipc.getDeviceSn()).execute();
                    }
                }
            }).start();
        }
    }

    /**
     * Sends a START only when the zoom direction changes. From mZoomScale 0, scale 1.3 starts a
     * zoom in and stores 1.3. A later 1.5 keeps the same direction and sends nothing. A later 0.8
     * flips the direction: it stops the zoom in, resets the field to 0 and starts a zoom out with
     * 0.8.
     */
    private void startZoom(float scale) {
        if (mEZPlayer == null) {
            return;
        }

        boolean oZoom = mZoomScale > 1.01;
        boolean nZoom = scale > 1.01;
        EZConstants.EZPTZCommand zoomCmd;
        if (mZoomScale != 0 &&
                oZoom != nZoom) {
            LogUtil.d(TAG, "startZoom stop:" + mZoomScale);
            zoomCmd = (mZoomScale > 1.01) ? EZConstants.EZPTZCommand.EZPTZCommandZoomIn : EZConstants.EZPTZCommand.EZPTZCommandZoomOut;
            ptzOption(zoomCmd, EZConstants.EZPTZAction.EZPTZActionSTOP);
            mZoomScale = 0;
        }

        if (scale != 0 &&
                (mZoomScale == 0 || oZoom != nZoom)) {
            mZoomScale = scale;
            zoomCmd = (mZoomScale > 1.01) ? EZConstants.EZPTZCommand.EZPTZCommandZoomIn : EZConstants.EZPTZCommand.EZPTZCommandZoomOut;
            ptzOption(zoomCmd, EZConstants.EZPTZAction.EZPTZActionSTART);
            LogUtil.d(TAG, "startZoom start:" + mZoomScale);
        }
    }

    /**
     * Stops the zoom in the direction that was started, based on the stored scale, and then clears
     * the stored scale.
     */
    private void stopZoom() {
        if (mEZPlayer == null) {
            return;
        }
        if (mZoomScale != 0) {
            LogUtil.d(TAG, "stopZoom stop:" + mZoomScale);
            EZConstants.EZPTZCommand zoomCmd = (mZoomScale > 1.01) ? EZConstants.EZPTZCommand.EZPTZCommandZoomIn : EZConstants.EZPTZCommand.EZPTZCommandZoomOut;
            ptzOption(zoomCmd, EZConstants.EZPTZAction.EZPTZActionSTOP);
            mZoomScale = 0;
        }

        return;
    }

    private void setPtzDirectionIv(int direction) {
        setPtzDirectionIv(direction, 0);
    }

    // 云台控制，传入命令和动作
    private void ptzOption(final EZConstants.EZPTZCommand cmd, final EZConstants.EZPTZAction action) {

        new Thread(new Runnable() {
            boolean result = false;

            @Override
            public void run() {

                try {
                    result = EzvizApplication.getOpenSDK().controlPTZ(mCameraInfo.getDeviceSerial(), mCameraInfo.getCameraNo(), cmd, action, 1);
                } catch (BaseException e) {
                    e.printStackTrace();
                    result = false;
                }
                LogUtil.i(TAG, "controlPTZ ptzCtrl result: " + result);
            }
        }).start();

    }


    /**
     * Direction -1 with error 0 hides all four arrows and cancels the pending hide. A non-zero
     * error only restarts the hide countdown. Directions 0 to 3 show the matching arrow and
     * restart the countdown. removeMessages before each send keeps at most one countdown queued.
     */
    private void setPtzDirectionIv(int direction, int error) {
        if (direction == -1 || error != 0) {
            if (error != 0) {
                switch (error) {
                    default:
                        mHandler.removeMessages(MSG_HIDE_PTZ_DIRECTION);
                        Message msg = new Message();
                        msg.what = MSG_HIDE_PTZ_DIRECTION;
                        msg.arg1 = 1;
                        mHandler.sendMessageDelayed(msg, 500);
                        break;
                }
            } else {
                up_ptz.setVisibility(View.GONE);
                down_ptz.setVisibility(View.GONE);
                left_ptz.setVisibility(View.GONE);
                right_ptz.setVisibility(View.GONE);
                mHandler.removeMessages(MSG_HIDE_PTZ_DIRECTION);
            }
            return;
        }
        switch (direction) {
            case 0:
                up_ptz.setVisibility(View.VISIBLE);
                break;
            case 1:
                down_ptz.setVisibility(View.VISIBLE);
                break;
            case 2:
                left_ptz.setVisibility(View.VISIBLE);
                break;
            case 3:
                right_ptz.setVisibility(View.VISIBLE);
                break;
        }
        Message msg = new Message();
        mHandler.removeMessages(MSG_HIDE_PTZ_DIRECTION);
        msg.what = MSG_HIDE_PTZ_DIRECTION;
        msg.arg1 = 1;
        mHandler.sendMessageDelayed(msg, 500);
    }

    /**
     * Returns 1 only when a player exists and the device reports PTZ or zoom support. In every
     * other case it returns 0.
     */
    private int getSupportPtz() {
        int retValue;
        if (null == mEZPlayer || null == mDeviceInfo) {
            retValue = 0;
        } else {
            if (mDeviceInfo.isSupportPTZ()
                    || mDeviceInfo.isSupportZoom()) {
                retValue = 1;
            } else {
                retValue = 0;
            }
        }
        return retValue;
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        mOrientation = newConfig.orientation;
        super.onConfigurationChanged(newConfig);
    }

    /**
     * Gives the new holder to any existing player and keeps it, so that players created later in
     * startRealPlay get it too.
     */
    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width,
                               int height) {
        if (null != mEZPlayer) {
            mEZPlayer.setSurfaceHold(holder);
        }
        mRealPlaySh = holder;
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        if (null != mEZPlayer) {
            mEZPlayer.setSurfaceHold(holder);
        }
        mRealPlaySh = holder;
    }

    /**
     * Detaches the player from the surface being destroyed and clears the stored holder until a
     * new surface is created.
     */
    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        if (null != mEZPlayer) {
            mEZPlayer.setSurfaceHold(null);
        }
        mRealPlaySh = null;
    }

    /**
     * 录像
     */
    private void onRecordBtnClick() {
        // A click while recording stops the recording. Otherwise at least 10 * 1024 * 1024 bytes
        // (10 MiB) of free storage must be available, and the file is named by the current time to
        // the second.
        if (isRecording) {
            stopRealPlayRecord();
            return;
        }

        if (!SDCardUtil.isSDCardUseable()) {
            Utils.showToast(context, "存储卡不可用");
            return;
        }

        if (SDCardUtil.getSDCardRemainSize() < 10 * 1024 * 1024) {
            Utils.showToast(context, "录像中断,存储空间已满");
            return;
        }

        if (mEZPlayer != null) {
            String path = EzvizConfig.getRecordsFolder() + "/" + DateUtils.format(new Date(), "yyyyMMddHHmmss") + ".mp4";
            LogUtil.i(TAG, "recorded video file path is " + path);
            // The callback is set before recording starts. On success it shows mCurrentRecordPath,
            // the path stored just after startLocalRecordWithFile succeeds.
            mEZPlayer.setStreamDownloadCallback(new EZOpenSDKListener.EZStreamDownloadCallback() {
                @Override
                public void onSuccess(String s) {
                    LogUtil.i(TAG, "EZStreamDownloadCallback onSuccess " + s);
                    SnackbarUtil.infoShow(coordinatorLayout, "录像信息保存到: " + mCurrentRecordPath);
                }

                @Override
                public void onError(EZOpenSDKListener.EZStreamDownloadError ezStreamDownloadError) {
                    LogUtil.e(TAG, "EZStreamDownloadCallback onError " + ezStreamDownloadError.name());
                }
            });

            if (mEZPlayer.startLocalRecordWithFile(path)) {
                m_btStartRecord.setImageResource(R.drawable.ic_recording);
                isRecording = true;
                mCurrentRecordPath = path;
                handleRecordSuccess(path);

                mAudioPlayUtil.playAudioFile(AudioPlayUtil.RECORD_SOUND);
                mRealPlayRecordLy.setVisibility(View.VISIBLE);
                // The countdown starts again at 30 seconds for each new recording.
                mRecordSecond = 30;
                mRealPlayRecordTv.setText("00:30");
                startUpdateTimer();
            } else {
                handleRecordFail();
            }
        }
    }

    /**
     * The isRecording guard turns repeated calls, from stopRealPlay, onStop and handleRecordFail,
     * into no-ops.
     */
    private void stopRealPlayRecord() {
        if (mEZPlayer == null || !isRecording) {
            return;
        }

        m_btStartRecord.setImageResource(R.drawable.ic_record);
        mEZPlayer.stopLocalRecord();
        mAudioPlayUtil.playAudioFile(AudioPlayUtil.RECORD_SOUND);
        isRecording = false;
        mRealPlayRecordLy.setVisibility(View.GONE);
        stopUpdateTimer();

        if (mCurrentRecordPath != null) {
            // 通知媒体库
            Intent intentBroadcast = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
            Uri uri = Uri.fromFile(new File(mCurrentRecordPath));
            intentBroadcast.setData(uri);
            sendBroadcast(intentBroadcast);
        }

    }

    /**
     * Applies the same storage checks as recording. capturePicture and the file write run on a
     * worker thread, and every UI update goes back through runOnUiThread.
     */
    private void onCapturePicBtnClick() {
        if (!SDCardUtil.isSDCardUseable()) {
            SnackbarUtil.error(coordinatorLayout, "存储卡不可用");
            return;
        }

        if (SDCardUtil.getSDCardRemainSize() < 10 * 1024 * 1024) {
            SnackbarUtil.error(coordinatorLayout, "抓图失败,存储空间已满");
            return;
        }
        if (mEZPlayer != null) {
            updateCaptureUI();
            // Capture and saving run on a worker thread. The bitmap is recycled in finally whether
            // or not saving succeeded, and a failure is reported as 抓图失败.
            new Thread() {
                public void run() {
                    final Bitmap bitmap = mEZPlayer.capturePicture();
                    if (bitmap != null) {
                        try {
                            // 声音
                            mAudioPlayUtil.playAudioFile(AudioPlayUtil.CAPTURE_SOUND);
                            final String strCaptureFile = EzvizConfig.getCapturesFolder() + "/" + DateUtils.format(new Date(), "yyyyMMddHHmmss") + ".jpg";
                            LogUtil.e(TAG, "captured picture file path is " + strCaptureFile);

                            // 路径为空时不保存
                            if (TextUtils.isEmpty(strCaptureFile)) {
                                return;
                            }
                            EZUtils.saveCapturePictrue(strCaptureFile, bitmap);
                            // 文件扫描，刷新媒体库
                            new MediaScanner(context).scanFile(strCaptureFile, "jpg");
                            // 通知媒体库
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    Intent intentBroadcast = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
                                    Uri uri = Uri.fromFile(new File(strCaptureFile));
                                    intentBroadcast.setData(uri);
                                    sendBroadcast(intentBroadcast);

                                    SnackbarUtil.infoShow(coordinatorLayout, getResources().getString(R.string.already_saved_to_volume) + strCaptureFile);
                                }
                            });

                        } catch (Throwable e) {
                            // 保存失败时提示用户
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    SnackbarUtil.error(coordinatorLayout, "抓图失败");
                                }
                            });
                        } finally {
                            if (bitmap != null) {
                                bitmap.recycle();
                            }
                        }

                    } else {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                SnackbarUtil.error(coordinatorLayout, "抓图失败, 检查是否开启了硬件解码");
                            }
                        });
                    }
                    super.run();
                }
            }.start();

        }
    }

    /**
     * Returns if play is already starting or running. Because STATUS_START is set before the
     * player is built, a second call during setup also returns. This method runs both on the
     * lookup task's worker thread and on the UI thread, so the spinner is hidden through
     * runOnUiThread.
     */
    private void startRealPlay() {
        LogUtil.d(TAG, "startRealPlay");

        if (mStatus == STATUS_START
                || mStatus == STATUS_PLAY) {
            return;
        }

        if (!ConnectionDetector.isNetworkAvailable(this)) {
            SnackbarUtil.error(coordinatorLayout, "视频播放失败，请检查您的网络");
            return;
        }
        mStatus = STATUS_START;

        // Any earlier player is released before a new one replaces it.
        if (null != mEZPlayer) {
            mEZPlayer.release();
        }

        if (mCameraInfo != null) {
            mEZPlayer = EzvizApplication.getOpenSDK().createPlayer(mCameraInfo.getDeviceSerial(), mCameraInfo.getCameraNo());
            if (mEZPlayer == null) {
                return;
            }

            if (null == mDeviceInfo) {
                return;
            }

            // The stored verification code is looked up by device serial and set before playback
            // starts. The handler and surface are attached first, so the result messages and video
            // frames have somewhere to go.
            String verifyCode = SpTool.obtainValue(mCameraInfo.getDeviceSerial());
            mEZPlayer.setPlayVerifyCode(verifyCode);
            mEZPlayer.setHandler(mHandler);
            mEZPlayer.setSurfaceHold(mRealPlaySh);
            mEZPlayer.startRealPlay();
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    mProgressBar.setVisibility(View.GONE);
                }
            });
        } else if (mRtspUrl != null) {
            mEZPlayer = EzvizApplication.getOpenSDK().createPlayerWithUrl(mRtspUrl);
            if (mEZPlayer == null) {
                return;
            }
            mEZPlayer.setHandler(mHandler);
            mEZPlayer.setSurfaceHold(mRealPlaySh);
            mEZPlayer.startRealPlay();
        }
    }

    /**
     * mStatus becomes STATUS_STOP even when there is no player. The recording is stopped before
     * the stream it records from.
     */
    private void stopRealPlay() {
        LogUtil.d(TAG, "stopRealPlay");
        mStatus = STATUS_STOP;
        if (null != mEZPlayer) {
            stopRealPlayRecord();
            mEZPlayer.stopRealPlay();
        }
    }

    private void setRealPlayStopUI() {
        setStopLoading();
        setRealPlaySvLayout();
    }

    /**
     * Messages are ignored once the activity is finishing. It always returns false, so the
     * Handler's own handleMessage also runs.
     */
    @SuppressLint("NewApi")
    @Override
    public boolean handleMessage(Message msg) {
        if (isFinishing()) {
            return false;
        }
        LogUtil.i(TAG, "handleMessage:" + msg.what);
        switch (msg.what) {

            case MSG_PLAY_UI_UPDATE:
                updateRecordTime();
                break;

            case MSG_SET_VEDIOMODE_SUCCESS:
                handleSetVedioModeSuccess();
                break;
            case MSG_SET_VEDIOMODE_FAIL:
                handleSetVedioModeFail(msg.arg1);
                break;
            case MSG_REALPLAY_PLAY_SUCCESS:
                handlePlaySuccess(msg);
                break;
            case MSG_REALPLAY_PLAY_FAIL:
                handlePlayFail(msg.obj);
                break;
            case MSG_AUTO_START_PLAY:
                startRealPlay();
                break;
            case MSG_HIDE_PTZ_DIRECTION:
                handleHidePtzDirection(msg);
                break;
            case MSG_GET_CAMERAINFO_SUCCESS:
                handleGetCameraInfoSuccess();
                break;
            case MSG_PTZ_CONTROL_FAIL:
                handlePtzControlFail(msg);
                break;
            case MSG_VIDEO_SIZE_CHANGED:
                LogUtil.d(TAG, "MSG_VIDEO_SIZE_CHANGED");
                try {
                    // obj is expected to be a String and is split on ':'. Any exception here is
                    // only printed.
                    String videoSizePara = (String) msg.obj;
                    String[] videoSize = videoSizePara.split(":");
                } catch (Exception e) {
                    e.printStackTrace();
                }

                break;
            case MSG_PREVIEW_START_PLAY:
                mStatus = STATUS_INIT;
                startRealPlay();
                break;
            default:
                break;
        }
        return false;
    }

    /**
     * Trace of the hide countdown. setPtzDirectionIv posts arg1 1 after 500 ms, this method
     * re-posts 2 and then 3, and at 3 (greater than 2) it hides the arrows, about 1.5 s after the
     * first post.
     */
    private void handleHidePtzDirection(Message msg) {
        if (null == mHandler) {
            return;
        }
        mHandler.removeMessages(MSG_HIDE_PTZ_DIRECTION);
        if (msg.arg1 > 2) {
            up_ptz.setVisibility(View.GONE);
            down_ptz.setVisibility(View.GONE);
            left_ptz.setVisibility(View.GONE);
            right_ptz.setVisibility(View.GONE);
        } else {
            Message msg1 = new Message();
            msg1.what = MSG_HIDE_PTZ_DIRECTION;
            msg1.arg1 = msg.arg1 + 1;
            mHandler.sendMessageDelayed(msg1, 500);
        }
    }

    // 云台控制失败消息处理
    private void handlePtzControlFail(final Message msg) {

        LogUtil.d(TAG, "handlePtzControlFail:" + msg.arg1);
        switch ((int) msg.arg1) {
            case 380500:
                Utils.showToast(context, R.string.camera_lens_too_busy, msg.arg1);
                break;
            case 380501:
            case 380509:
            case 380513:
                break;
            case 380502:
                Utils.showToast(context, R.string.ptz_control_timeout_cruise_track_failed, msg.arg1);
                break;
            case 380503:
                Utils.showToast(context, R.string.ptz_preset_invalid_position_failed, msg.arg1);
                break;
            case 380504:
                Utils.showToast(context, R.string.ptz_preset_current_position_failed, msg.arg1);
                break;
            case 380505:
                Utils.showToast(context, R.string.ptz_preset_sound_localization_failed, msg.arg1);
                break;
            case 380506:
                Utils.showToast(context, R.string.ptz_is_preseting, msg.arg1);
                break;
            case 380507:
            case 380508:
            case 380512:
                Utils.showToast(context, R.string.ptz_operation_too_frequently, msg.arg1);
                break;
            case 380510:
                Utils.showToast(context, R.string.ptz_preset_exceed_maxnum_failed, msg.arg1);
                break;
            case 380511:
                Utils.showToast(context, R.string.ptz_privacying_failed, msg.arg1);
                break;
            case 380514:
                Utils.showToast(context, R.string.ptz_mirroring_failed, msg.arg1);
                break;
            case 380515:
            case 380516:
            case 380517:
            case 380518:
                setPtzDirectionIv(-1, msg.arg1);
                break;
            default:
                Utils.showToast(context, R.string.ptz_operation_failed, msg.arg1);
                break;
        }
    }

    private void handleGetCameraInfoSuccess() {
        LogUtil.i(TAG, "handleGetCameraInfoSuccess");
    }

    /**
     * An active stream is restarted. stopRealPlay sets STATUS_STOP first, which lets startRealPlay
     * get past its guard. The 500 ms sleep blocks the UI thread, because this runs from
     * handleMessage.
     */
    private void handleSetVedioModeSuccess() {
        try {
            mWaitDialog.setWaitText(null);
            mWaitDialog.dismiss();
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (mStatus == STATUS_PLAY) {
            stopRealPlay();
            SystemClock.sleep(500);
            startRealPlay();
        }
    }

    private void handleSetVedioModeFail(int error) {
        try {
            mWaitDialog.setWaitText(null);
            mWaitDialog.dismiss();
        } catch (Exception e) {
            e.printStackTrace();
        }

        // The failure code passed in the message's arg1 is shown in the toast.
        Utils.showToast(context, R.string.realplay_set_vediomode_fail, error);
    }

    /**
     * Sets the flag only when camera info exists. onRecordBtnClick has already set it before
     * calling this.
     */
    private void handleRecordSuccess(String localPath) {

        if (mCameraInfo == null) {
            return;
        }
        isRecording = true;

    }

    /**
     * When called from onRecordBtnClick after a failed start, isRecording is false, so only the
     * toast is shown.
     */
    private void handleRecordFail() {
        Utils.showToast(context, R.string.remoteplayback_record_fail);

        if (isRecording) {
            stopRealPlayRecord();
        }

    }

    /**
     * STATUS_PLAY is what enables zoom and drag gestures. The layout call also resets any digital
     * zoom to 1.0.
     */
    private void handlePlaySuccess(Message msg) {
        LogUtil.d(TAG, "handlePlaySuccess");
        mStatus = STATUS_PLAY;
        setRealPlaySvLayout();
    }

    /**
     * A null obj leaves the error at 0, which produces the generic message. The stream is stopped
     * before the failure UI is shown.
     */
    private void handlePlayFail(Object obj) {

        int error = 0;
        if (null != obj) {
            ErrorInfo errorinfo = (ErrorInfo) obj;
            error = errorinfo.errorCode;
            LogUtil.d(TAG, "handlePlayFail:" + errorinfo.errorCode);
        }
        stopRealPlay();
        updateRealPlayFailUI(error);
    }

    /**
     * Unlisted codes, including 0, show the default text. 101011 and 120005 set the text to null.
     * 400902 opens the SDK login page and returns without a toast or stop UI. 400901 also marks
     * the camera as not shared.
     */
    private void updateRealPlayFailUI(int errorCode) {
        LogUtil.i(TAG, "updateRealPlayFailUI: errorCode:" + errorCode);
        String errorStr = "视频播放失败";
        switch (errorCode) {
            case 101011:
            case 120005:
                errorStr = null;
                break;
            case 380045:
                errorStr = getString(R.string.remoteplayback_over_link);
                break;
            case 400034:
                errorStr = "播放失败，设备连接异常";
                break;
            case 400901:
                errorStr = "设备不在线";
                if (null != mCameraInfo) {
                    mCameraInfo.setIsShared(0);
                }
                break;
            case 400902:
                EZOpenSDK.getInstance().openLoginPage();
                return;
            case 400903:
                errorStr = "请在萤石客户端关闭终端绑定 Please close the terminal binding on the fluorite client";
                break;
            case 400035:
            case 400036:
                errorStr = "预览窗口已加密，请取消加密后再进行预览";
                break;
        }
        Utils.showToast(context, errorStr);
        setRealPlayStopUI();
    }

    // 清除指定的popwindow,有时候AC已经不存在了，删除时会有错误。
    private void dismissPopWindow(PopupWindow popWindow) {
        if (null != popWindow && !isFinishing()) {
            try {
                popWindow.dismiss();
            } catch (Exception e) {

            }
        }

    }

    /**
     * The zoom area is the whole display, from (0,0) to the full width and height, with a maximum
     * scale of 4.0. The picture is then reset to its unzoomed region.
     */
    private void setRealPlaySvLayout() {

        DisplayMetrics outMetrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(outMetrics);

        int screenWidth = outMetrics.widthPixels;
        int screenHeigh = outMetrics.heightPixels;

        mRealPlayTouchListener.setSacaleRect(
                4.0F,
                0,
                0,
                screenWidth,
                screenHeigh);
        setPlayScaleUI(1.0F, null, null);

    }

    /**
     * The parameter shadows the field. 1.0 disables the region unless the field is already 1.0. A
     * scale equal to the stored one re-applies the region with the new rectangles, which pans the
     * view, and returns. A different scale applies the region and is stored. For example, 1.0 to
     * 1.5 applies and stores 1.5, and a later 1.0 disables the region. The field is updated even
     * if the SDK throws.
     */
    private void setPlayScaleUI(float mPlayScale, CustomRect oRect, CustomRect startRect) {
        if (mPlayScale == 1.0F) {
            if (this.mPlayScale == mPlayScale) {
                return;
            }
            try {
                if (mEZPlayer != null) {
                    mEZPlayer.setDisplayRegion(false, null, null);
                }
            } catch (BaseException e) {
                e.printStackTrace();
            }
        } else {
            if (this.mPlayScale == mPlayScale) {
                try {
                    if (mEZPlayer != null) {
                        boolean bEnable = true;
                        mEZPlayer.setDisplayRegion(bEnable, oRect, startRect);
                    }
                } catch (BaseException e) {
                    e.printStackTrace();
                }
                return;
            }
            String value = String.valueOf(mPlayScale);
            try {
                if (mEZPlayer != null) {
                    boolean bEnable = true;
                    mEZPlayer.setDisplayRegion(bEnable, oRect, startRect);
                }
            } catch (BaseException e) {
                e.printStackTrace();
            }
        }
        this.mPlayScale = mPlayScale;
    }

    @Override
    public void onClick(View v) {
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        return false;
    }

    /**
     * getUserName serves only as a probe, and any BaseException means failure. Error 400031 gets
     * the network message, and every other code gets the invalid key or token message. This runs
     * on the worker thread started in initData, so the spinner and toast go through runOnUiThread.
     */
    private boolean checkAppKeyAndAccessToken() {
        boolean supportAPI = false;
        try {
            // Test whether this token is available
            EzvizAPI.getInstance().getUserName();
            supportAPI = true;
        } catch (BaseException e) {
            e.printStackTrace();
            int error = e.getErrorCode();
            Log.e(TAG, "Error code is " + error);
            String errorStr;
            if (error != 400031) {
                errorStr = "无效AppKey或AccessToken，请重新登录";
            } else {
                errorStr = "无法连接到服务器，请检查手机网络！";
            }
            Log.e(TAG, "errMsg is " + errorStr);
            final String errMsg = errorStr;
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    mProgressBar.setVisibility(View.GONE);
                    Utils.showToast(context, errMsg);
                }
            });
        }
        return supportAPI;
    }

    /**
     * Only ACTION_SCREEN_OFF is acted on. It pauses playback the same way onStop does, so onResume
     * can restart it. ACTION_USER_PRESENT is registered but ignored here.
     */
    private class RealPlayBroadcastReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (Intent.ACTION_SCREEN_OFF.equals(intent.getAction())) {
                if (mStatus != STATUS_STOP) {
                    stopRealPlay();
                    mStatus = STATUS_PAUSE;
                    setRealPlayStopUI();
                }
            }
        }
    }

    private void updateCaptureUI() {



    }

    public void setStopLoading() {
    }

    /**
     * Runs on the UI thread once per timer tick and blinks the record dot by toggling its
     * visibility. At 0 seconds the click handler stops the recording, and the label still formats
     * 0 as "00:00". With 30 seconds left, 30 % 3600 = 30, which gives 0 minutes and 30 seconds, or
     * "00:30".
     */
    private void updateRecordTime() {
        if (isRecording) {
            if (mRealPlayRecordIv.getVisibility() == View.VISIBLE) {
                mRealPlayRecordIv.setVisibility(View.INVISIBLE);
            } else {
                mRealPlayRecordIv.setVisibility(View.VISIBLE);
            }
            if (mRecordSecond <= 0) {
                onRecordBtnClick();
            }
            int second = mRecordSecond % 3600;
            int min = second / 60;
            int sec = second % 60;
            final String format = String.format("%02d:%02d", min, sec);
            mRealPlayRecordTv.setText(format);
        }
    }

    /**
     * Any earlier timer is cancelled first, so two countdowns never run together. The first tick
     * fires at once, so "00:30" quickly becomes "00:29". The task runs on the Timer thread and
     * posts to the handler only while the handler is non-null.
     */
    private void startUpdateTimer() {
        stopUpdateTimer();
        mUpdateTimer = new Timer();
        mUpdateTimerTask = new TimerTask() {
            @Override
            public void run() {

                if (isRecording) {
                    mRecordSecond--;
                }
                if (mHandler != null) {
                    mHandler.sendEmptyMessage(MSG_PLAY_UI_UPDATE);
                }
            }
        };

        if (mUpdateTimer != null && mUpdateTimerTask != null) {
            mUpdateTimer.schedule(mUpdateTimerTask, 0, 1000);
        }

    }

    /**
     * Queued update messages are removed, so a pending tick cannot redraw the label after the
     * recording stops.
     */
    private void stopUpdateTimer() {
        mHandler.removeMessages(MSG_PLAY_UI_UPDATE);
        if (mUpdateTimer != null) {
            mUpdateTimer.cancel();
            mUpdateTimer = null;
        }

        if (mUpdateTimerTask != null) {
            mUpdateTimerTask.cancel();
            mUpdateTimerTask = null;
        }
    }

    public void startDrag(int direction, float xVelocity, float yVelocity) {

    }

    public void stopDrag(boolean bPtz) {

    }

    /**
     * Resolves device and camera info for the ipc serial, then starts play directly from its
     * worker thread. Returns null with error code 120006 when there is no network.
     */
    private class GetCamersInfoListTask extends AsyncTask<Void, Void, EZDeviceInfo> {

        private int mErrorCode = 0;
        private String mSingleDeviceSerial = null;

        public GetCamersInfoListTask(String serial) {
            mSingleDeviceSerial = serial;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

        }

        @Override
        protected EZDeviceInfo doInBackground(Void... params) {
            if (!ConnectionDetector.isNetworkAvailable(context)) {
                mErrorCode = 120006;
                return null;
            }
            EZDeviceInfo deviceInfo = null;
            try {
                if (!TextUtils.isEmpty(mSingleDeviceSerial)) {
                    int pos = 0;
                    // For a camera on an NVR, the NVR's device code is looked up instead, and pos
                    // becomes channel minus one. Channel "3" gives pos 2, so the list must hold at
                    // least 3 cameras.
                    if (ipc != null && ipc.getNvrId() != null) {
                        mSingleDeviceSerial = ipc.getNvrEntity().getDeviceCode();
                        pos = Integer.valueOf(ipc.getChannel()) - 1;
                    }
                    // Device info already cached by the video list is reused, so the SDK is
                    // queried only for serials not in the map.
                    if (NewVideoFragment.deviceInfoMap.containsKey(mSingleDeviceSerial)) {
                        deviceInfo = NewVideoFragment.deviceInfoMap.get(mSingleDeviceSerial);
                    } else {
                        // 单个设备获取
                        deviceInfo = EzvizApplication.getOpenSDK().getDeviceInfo(mSingleDeviceSerial);
                    }

                    List<EZCameraInfo> infoList = deviceInfo.getCameraInfoList();
                    if (pos < infoList.size()) {
                        for (EZCameraInfo cameraInfo : infoList) {
                            // The camera is matched by its number equalling the channel, not by
                            // list position. If none matches, mCameraInfo stays null and play is
                            // not started.
                            if (cameraInfo.getCameraNo() == Integer.valueOf(ipc.getChannel())) {
                                mCameraInfo = cameraInfo;
                                break;
                            }
                        }
                        // mDeviceInfo must be set before startRealPlay, because startRealPlay
                        // returns without playing when it is null.
                        mDeviceInfo = deviceInfo;
                        // A screen left during the lookup has released its player and handler,
                        // so no new player is started for it.
                        if (mCameraInfo != null && !isDestroyed()) {
                            startRealPlay();
                        }
                        getSupportPtz();
                    } else {
                        // An out-of-range channel is reported as a play failure with code 900001,
                        // and handlePlayFail then shows the generic message. The isDestroyed check
                        // keeps the post away from a handler that onDestroy has set to null.
                        ErrorInfo error = new ErrorInfo();
                        error.errorCode = 900001;
                        error.description = "通道号不正确";
                        if (!isDestroyed()) {
                            mHandler.obtainMessage(MSG_REALPLAY_PLAY_FAIL, error).sendToTarget();
                        }
                        return null;
                    }

                    return deviceInfo;

                }
            } catch (BaseException e) {
                // The SDK error code is kept in mErrorCode, and the task returns null.
                ErrorInfo errorInfo = (ErrorInfo) e.getObject();
                mErrorCode = errorInfo.errorCode;
                LogUtil.d(TAG, errorInfo.toString());
                return null;
            }
            // Reached only for an empty serial, in which case deviceInfo is still null.
            return deviceInfo;
        }

        @Override
        protected void onPostExecute(EZDeviceInfo result) {
            super.onPostExecute(result);
        }

        protected void onError(int errorCode) {
            System.err.println(errorCode);
        }
    }

}
