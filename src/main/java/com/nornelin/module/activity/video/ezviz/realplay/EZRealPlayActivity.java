/*
 * Shows a live camera stream through the Ezviz open SDK and lets the user steer the camera,
 * record, capture stills, change picture quality, jump to presets and switch between cameras in a
 * passed list. initData reads the camera from the intent, starts SDK setup and polls the static
 * finishFlag every 50 ms; once it is true, a background thread checks the account token and runs
 * GetCamersInfoListTask, which resolves mDeviceInfo and mCameraInfo and calls startRealPlay. The
 * player reports back through mHandler, and handleMessage turns results (102 success, 103 failure,
 * PTZ and preset errors) into UI changes. mStatus holds the play state that onResume, onStop, the
 * screen-off receiver and the touch listener all read. Control buttons stay disabled from onCreate
 * until handlePlaySuccess enables them, and each camera command runs on its own short-lived thread
 * through ptzOption, with STOP commands sent on touch release, drag end or pinch end.
 */
package com.nornelin.module.activity.video.ezviz.realplay;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.BitmapDrawable;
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
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.blankj.utilcode.util.StringUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.nornelin.baselib.bean.IpcBean;
import com.nornelin.baselib.common.okhttp.https.CallBack;
import com.nornelin.baselib.common.okhttp.https.RetrofitUtil;
import com.nornelin.baselib.common.rxbus.RxBus;
import com.nornelin.baselib.utils.DateUtils;
import com.nornelin.baselib.utils.SweetAlertDialogUtil;
import com.nornelin.module.R;
import com.nornelin.module.activity.video.PresetItemsAdapter;
import com.nornelin.module.activity.video.ezviz.EzvizApplication;
import com.nornelin.module.activity.video.ezviz.EzvizConfig;
import com.nornelin.module.activity.video.ezviz.InitEzvizSDKTask;
import com.nornelin.module.activity.video.ezviz.SpTool;
import com.nornelin.module.activity.video.ezviz.remoteplayback.EZRemotePlayBackActivity;
import com.nornelin.module.activity.video.ezviz.util.AudioPlayUtil;
import com.nornelin.module.activity.video.ezviz.util.EZUtils;
import com.nornelin.module.activity.video.ezviz.widget.WaitDialog;
import com.nornelin.module.activity.video.util.CurrentIpcUtil;
import com.nornelin.module.activity.video.util.SnackbarUtil;
import com.nornelin.module.activity.video.util.VideoSaveLogsUtils;
import com.nornelin.module.fragment.NewVideoFragment;
import com.nornelin.module.model.TIpcPresetEntity;
import com.nornelin.module.service.CommonService;
import com.nornelin.module.service.IpcService;
import com.videogo.errorlayer.ErrorInfo;
import com.videogo.exception.BaseException;
import com.videogo.openapi.EZConstants;
import com.videogo.openapi.EZOpenSDK;
import com.videogo.openapi.EZOpenSDKListener;
import com.videogo.openapi.EZPlayer;
import com.videogo.openapi.EzvizAPI;
import com.videogo.openapi.bean.EZCameraInfo;
import com.videogo.openapi.bean.EZDeviceInfo;
import com.videogo.openapi.bean.EZVideoQualityInfo;
import com.videogo.util.ConnectionDetector;
import com.videogo.util.LogUtil;
import com.videogo.util.MediaScanner;
import com.videogo.util.SDCardUtil;
import com.videogo.util.Utils;
import com.videogo.widget.CustomRect;
import com.videogo.widget.CustomTouchListener;

import java.io.File;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

/**
 * 实时预览实现类,主要实现预览的基本操作
 */
public class EZRealPlayActivity extends EZBaseActivity implements View.OnClickListener,
        SurfaceHolder.Callback, Handler.Callback, View.OnTouchListener {
    private static final String TAG = "EZRealPlayActivity";

    /**
     * Sent once per second by the recording timer; handleMessage answers it with updateRecordTime,
     * which redraws the countdown.
     */
    public static final int MSG_PLAY_UI_UPDATE = 200;

    /**
     * Handled by calling startRealPlay; onStop, exit and onDestroy remove pending copies so a left
     * screen does not start playing on its own.
     */
    public static final int MSG_AUTO_START_PLAY = 202;

    /**
     * Hides the PTZ direction arrows; arg1 counts 500 ms steps and the arrows go away once it
     * exceeds 2, as handled in handleHidePtzDirection.
     */
    public static final int MSG_HIDE_PTZ_DIRECTION = 204;
    public static final int MSG_CLOSE_PTZ_PROMPT = 203;
    public static final int MSG_HIDE_PAGE_ANIM = 205;
    /**
     * Clears the preview overlay views, resets mStatus to 0 and then starts playback.
     */
    public static final int MSG_PREVIEW_START_PLAY = 207;

    /**
     * When non-null and no camera info is known, startRealPlay plays this URL instead of a device
     * camera.
     */
    private String mRtspUrl = null;
    private AudioPlayUtil mAudioPlayUtil = null;
    private Handler mHandler = null;
    // 播放状态：0 初始化，1 启动中，2 停止，3 播放中，4 暂停
    private int mStatus = 0;

    /**
     * Last orientation reported to onConfigurationChanged; starts at 1, the value of
     * Configuration.ORIENTATION_PORTRAIT, and onResume does nothing while it holds landscape.
     */
    private int mOrientation = 1;

    private SurfaceView mRealPlaySv = null;
    private SurfaceHolder mRealPlaySh = null;
    private CustomTouchListener mRealPlayTouchListener = null;
    private ImageView mPageAnimIv = null;
    private AnimationDrawable mPageAnimDrawable = null;
    /**
     * Scale last applied by setPlayScaleUI, so a repeated call with the same scale can be
     * recognised.
     */
    private float mPlayScale = 1.0f;


    @BindView(R.id.realplay_record_ly)
    LinearLayout mRealPlayRecordLy;
    @BindView(R.id.realplay_record_tv)
    TextView mRealPlayRecordTv;
    @BindView(R.id.realplay_record_iv)
    ImageView mRealPlayRecordIv;
    /**
     * True between a successful startLocalRecordWithFile and stopRealPlayRecord; the record
     * button, the fullscreen button, the countdown timer and stopRealPlayRecord all branch on it.
     */
    private boolean isRecording = false;
    private WaitDialog mWaitDialog = null;
    private RealPlayBroadcastReceiver mBroadcastReceiver = null;
    private PopupWindow mQualityPopupWindow = null;

    /**
     * Quality level shown on the quality button; setQualityMode replaces it after the SDK call and
     * setVideoLevel copies it into mCameraInfo.
     */
    private EZConstants.EZVideoLevel mCurrentQulityMode = EZConstants.EZVideoLevel.VIDEO_LEVEL_HD;
    /**
     * Scale of the pinch whose camera zoom command is running, or 0 when none runs; startZoom and
     * stopZoom use it to pair each START with a STOP of the same direction.
     */
    private float mZoomScale = 0.0f;
    private TextView mRealPlayPreviewTv = null;
    /**
     * Player for the current camera; startRealPlay releases any previous player before creating a
     * new one, and onDestroy releases the last one.
     */
    private EZPlayer mEZPlayer = null;
    /**
     * Set by GetCamersInfoListTask together with mCameraInfo; most PTZ, quality and playback paths
     * return early while either is null.
     */
    private EZDeviceInfo mDeviceInfo = null;
    private EZCameraInfo mCameraInfo = null;
    /**
     * Direction of the last drag (0 left, 1 right, 2 up, 3 down) or -1 before any drag; stopDrag
     * chooses its STOP command from it.
     */
    private int mCommand = -1;
    /**
     * Seconds left in the current recording; reset to 30 when recording starts and lowered by one
     * on each timer tick.
     */
    private int mRecordSecond = 30;
    private Timer mUpdateTimer = null;
    private TimerTask mUpdateTimerTask = null;

    /**
     * Last operation text written by saveOperateLogs, so repeated identical gestures produce a
     * single log entry.
     */
    private String logString = "";

    @BindView(R.id.ez_realPlay_zoom)
    LinearLayout zoom;
    private ImageView upPtz, downPtz, leftPtz, rightPtz;
    @BindView(R.id.zoomIn)
    ImageView zoomIn;
    @BindView(R.id.zoomOut)
    ImageView zoomOut;
    @BindView(R.id.m_btStartRecord)
    ImageView m_btStartRecord;
    @BindView(R.id.focusFar)
    ImageView focusFar;
    @BindView(R.id.focusNear)
    ImageView focusNear;
    @BindView(R.id.capture)
    ImageView capture;
    @BindView(R.id.mapName)
    TextView mapName;
    @BindView(R.id.coordinatorLayout)
    CoordinatorLayout coordinatorLayout;
    @BindView(R.id.prevCamera)
    ImageView prevCamera;
    @BindView(R.id.nextCamera)
    ImageView nextCamera;
    @BindView(R.id.widget_play)
    RelativeLayout widgetPlay;
    @BindView(R.id.ipcName_text)
    TextView ipcNameText;
    @BindView(R.id.projectName_text)
    TextView projectNameText;
    @BindView(R.id.ipcInfo_ll)
    LinearLayout ipcInfoLL;
    @BindView(R.id.opt_ll)
    LinearLayout optLL;
    @BindView(R.id.replay_ll)
    LinearLayout replayLl;
    @BindView(R.id.preset_btn)
    ImageView presetBtn;

    /**
     * Camera being shown; read from the intent and replaced when the user steps to another camera
     * in ipcList.
     */
    private IpcBean ipc = null;

    List<EZDeviceInfo> sharedDeviceList;
    @BindView(R.id.operate_layout)
    LinearLayout operateLayout;
    /**
     * Launch mode from the intent; the value "view" hides the operation layout and direction
     * arrows and leaves the zoom and focus buttons without touch listeners.
     */
    String type;
    @BindView(R.id.md_preset)
    ImageView mdPreset;
    @BindView(R.id.m_container)
    CoordinatorLayout container;
    @BindView(R.id.md_replay)
    ImageView mdReplay;
    @BindView(R.id.md_fullscreen)
    ImageView mdFullscreen;
    @BindView(R.id.md_hd)
    ImageView mdHd;
    @BindView(R.id.ez_realPlay_quality_btn)
    Button mRealPlayQualityBtn;
    @BindView(R.id.progress_bar)
    ProgressBar mProgressBar;

    /**
     * Device serial from the intent; GetCamersInfoListTask looks it up unless the camera sits on
     * an NVR.
     */
    private String deviceSn;

    /**
     * 编辑摄像机对话框
     */
    Dialog editCameraNameDialog;

    /**
     * 初始化界面与数据
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.video_camera_preview);
        ButterKnife.bind(this);

        // initData has to run first, because initUI, initList and initCameraViews read ipc, type
        // and ipcListString, which it fills from the intent.
        initData();
        initUI();
        initList();
        initCameraViews();

        // The spinner stays until playback succeeds or a stop or failure path hides it;
        // handlePlaySuccess re-enables the buttons disabled below.
        mProgressBar.setVisibility(View.VISIBLE);
        //视频容错机制：开启加载proBar,禁用按钮
        mdPreset.setEnabled(false);
        m_btStartRecord.setEnabled(false);
        capture.setEnabled(false);
        mdFullscreen.setEnabled(false);
        mdHd.setEnabled(false);

        ipcInfoLL.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showInputDialog();
            }
        });
    }

    /**
     * 编辑摄像机名称对话框
     */
    private void showInputDialog() {
        final EditText editText = new EditText(this);
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("修改摄像机名称").setView(editText);
        editText.setText(ipcNameText.getText());
        // Request body carrying only the camera id and, once the user confirms, the new name.
        IpcBean ic = new IpcBean();
        ic.setIpcId(ipc.getIpcId());
        builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                ic.setIpcName(editText.getText().toString());
                RetrofitUtil.commonRequest(context, IpcService.class,
                        "updateCameraName", new CallBack() {
                            @Override
                            public void onSuccess(Object response) {
                                Map<String, Object> map = JSONObject.parseObject(JSONObject.toJSONString(response), Map.class);
                                String code = String.valueOf(map.get("code"));
                                // Success is code "0" in the response map; String.valueOf turns a
                                // missing code into "null", which counts as failure.
                                if ("0".equals(code)) {
                                    Message msg = new Message();
                                    msg.what = MSG_UPDATE_CAMERA_NAME;
                                    msg.obj = editText.getText().toString();
                                    // The delayed message reaches handleMessage, which updates the
                                    // name label and the matching ipcList entry and dismisses the
                                    // dialog.
                                    mHandler.sendMessageDelayed(msg, 500);
                                } else {
                                    Message msg = new Message();
                                    msg.what = MSG_UPDATE_CAMERA_NAME_FAILTURE;
                                    msg.obj = String.valueOf(map.get("msg"));
                                    mHandler.sendMessageDelayed(msg, 500);
                                    SweetAlertDialogUtil.showDialogError(context, String.valueOf(map.get("msg")));
                                }
                            }

                            @Override
                            public void onFailure(Object response, Throwable throwable) {
                                Message msg = new Message();
                                msg.what = MSG_UPDATE_CAMERA_NAME_FAILTURE;
                                msg.obj = "修改名称失败，请重试！";
                                mHandler.sendMessageDelayed(msg, 500);
                                SweetAlertDialogUtil.showDialogError(context, "修改名称失败，请重试！");
                            }
                        }, ic);
            }
        });
        builder.setNegativeButton("关闭", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        editCameraNameDialog = builder.show();
    }


    /**
     * 设置按钮、回调、图标大小等ui
     */
    private void initUI() {

        initToolBar("视频预览");

        // The header joins project and area as "project - area" when both exist, otherwise shows
        // whichever exists; with neither, the header view is hidden and given an empty string.
        String title = "";
        if (!StringUtils.isEmpty(ipc.getProjectName()) && !StringUtils.isEmpty(ipc.getAreaDisplay())) {
            title = ipc.getProjectName() + " - " + ipc.getAreaDisplay();
        } else if (!StringUtils.isEmpty(ipc.getProjectName())) {
            title = ipc.getProjectName();
        } else if (!StringUtils.isEmpty(ipc.getAreaDisplay())) {
            title = ipc.getAreaDisplay();
        } else {
            projectNameText.setVisibility(View.GONE);
        }
        projectNameText.setText(title);
        ipcNameText.setText(ipc.getIpcName());


        /**
         * 屏幕常亮
         */
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        mRealPlaySv = this.findViewById(R.id.play);
        mRealPlaySh = mRealPlaySv.getHolder();
        mRealPlaySh.addCallback(this);

        mRealPlayTouchListener = new CustomTouchListener() {
            @Override
            public boolean canZoom(float scale) {
                // Pinch zoom is accepted only while mStatus is 3, the playing state.
                return EZRealPlayActivity.this.mStatus == 3;
            }

            @Override
            public boolean canDrag(int direction) {

                // Dragging is allowed for directions 0 to 3 only while playing, with a player and
                // device info present and PTZ support reported; any other direction returns false.
                if (mStatus != 3) {
                    return false;
                }
                if ((null == mEZPlayer) || (null == mDeviceInfo)) {
                    return false;
                }

                // 0 左，1 右
                if (direction == 0 || direction == 1) {

                    if (mDeviceInfo.isSupportPTZ()) {
                        return true;
                    }

                // 2 上，3 下
                } else if (2 == direction
                        || 3 == direction) {

                    if (mDeviceInfo.isSupportPTZ()) {
                        return true;
                    }

                }

                return false;
            }

            @Override
            public void onSingleClick() {

                // A single tap toggles the previous and next camera arrows together, keyed on
                // whether the next arrow is currently shown.
                if (nextCamera.isShown()) {
                    nextCamera.setVisibility(View.GONE);
                    prevCamera.setVisibility(View.GONE);
                } else {
                    nextCamera.setVisibility(View.VISIBLE);
                    prevCamera.setVisibility(View.VISIBLE);
                }

            }

            @Override
            public void onDoubleClick(View arg0, MotionEvent arg1) {
            }

            @Override
            public void onZoom(float scale) {
                LogUtil.i(EZRealPlayActivity.TAG, "onZoom:" + scale);

                // Pinch gestures drive the camera's optical zoom only when the device reports zoom
                // support.
                if ((null != mEZPlayer) && (null != mDeviceInfo) && mDeviceInfo.isSupportZoom()) {
                    startZoom(scale);
                }

            }

            @Override
            public void onDrag(int direction, float xVelocity, float yVelocity) {
                LogUtil.i(EZRealPlayActivity.TAG, "onDrag:" + direction);

                if (mEZPlayer != null) {
                    // Each drag event starts a PTZ move, and 100 ms later a separate thread calls
                    // onEnd to stop it, so every drag gives the camera a short nudge rather than
                    // continuous motion.
                    startDrag(direction, xVelocity, yVelocity);

                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                Thread.sleep(100);
                                onEnd(1);
                            } catch (InterruptedException e) {
                                e.printStackTrace();
                            }

                        }
                    }).start();
                    // mCommand is set right after the thread starts; the 100 ms sleep gives this
                    // assignment time to land before stopDrag reads it to choose the STOP command.
                    mCommand = direction;
                }
            }

            @Override
            public void onEnd(int direction) {
                LogUtil.i(EZRealPlayActivity.TAG, "onEnd:" + direction);
                if (null != mEZPlayer) {
                    // onEnd stops both the drag movement and any running zoom, so it serves drag
                    // end, pinch end and the timed stop started in onDrag.
                    stopDrag(false);
                }
                if ((null != mEZPlayer) && (null != mDeviceInfo) && mDeviceInfo.isSupportZoom()) {
                    stopZoom();
                }
            }

            @Override
            public void onZoomChange(float scale, CustomRect oRect, CustomRect curRect) {
                LogUtil.d(EZRealPlayActivity.TAG, "onZoomChange:" + scale);

                // When the device zooms optically the picture is left unscaled; digital scaling of
                // the decoded frame is used for devices without zoom support.
                if ((null != mEZPlayer) && (null != mDeviceInfo) && mDeviceInfo.isSupportZoom()) {
                    return;
                }
                if (mStatus == 3) {
                    // Scales above 1 but below 1.1 are raised to 1.1, e.g. 1.04 becomes 1.1;
                    // scales at or below 1 pass through unchanged.
                    if (scale > 1f) {
                        if (scale < 1.1f) {
                            scale = 1.1f;
                        }

                        setPlayScaleUI(scale, oRect, curRect);
                    } else {
                        setPlayScaleUI(scale, oRect, curRect);
                    }


                }

            }
        };

        mRealPlaySv.setOnTouchListener(mRealPlayTouchListener);
        // The surface takes the full screen width and a 16:9 height plus 310 px; e.g. a 1080 px
        // wide screen gives 607 + 310 = 917 px.
        int width_screen = getWindowManager().getDefaultDisplay().getWidth();

        ViewGroup.LayoutParams layoutParams = mRealPlaySv.getLayoutParams();
        layoutParams.width = width_screen;
        layoutParams.height = (width_screen * 9) / 16 + 310;
        mRealPlaySv.setLayoutParams(layoutParams);

        upPtz = findViewById(R.id.up_ptz);
        downPtz = findViewById(R.id.down_ptz);
        leftPtz = findViewById(R.id.left_ptz);
        rightPtz = findViewById(R.id.right_ptz);

        RelativeLayout.LayoutParams leftParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams
                .WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        // The left arrow sits at half the surface height and the right arrow 120 px in from the
        // right edge, e.g. left margin 960 and top margin 458 for a 1080 by 917 surface.
        leftParams.setMargins(0, layoutParams.height / 2, 0, 0);
        leftPtz.setLayoutParams(leftParams);

        RelativeLayout.LayoutParams rightParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams
                .WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        rightParams.setMargins(layoutParams.width - 120, layoutParams.height / 2, 0, 0);
        rightPtz.setLayoutParams(rightParams);


        if ("view".equals(type)) {
            operateLayout.setVisibility(View.GONE);
        }

        m_btStartRecord.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onRecordBtnClick();
            }
        });

        presetBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The wait dialog stays up until one of the handleMessage cases for a preset
                // result or error dismisses it.
                mWaitDialog.show();
                addPreset(ipc.getDeviceSn(), 1, ipc.getIpcId(), mHandler);
            }
        });

        capture.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onCapturePicBtnClick();
            }
        });

        mdReplay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                // Playback needs a resolved camera serial; until GetCamersInfoListTask has found
                // the camera this button only shows a toast.
                if (mCameraInfo == null || StringUtils.isEmpty(mCameraInfo.getDeviceSerial())) {
                    ToastUtils.showLong("该摄像头暂不支持回放");
                    return;
                }
                Intent intent = new Intent(EZRealPlayActivity.this.context, EZRemotePlayBackActivity.class);
                intent.putExtra("ipc", ipc);
                intent.putExtra("type", type);
                intent.putExtra("com.videogo.EXTRA_DEVICE_ID", mCameraInfo.getDeviceSerial());
                intent.putExtra("com.videogo.EXTRA_CAMERA_NO", mCameraInfo.getCameraNo());
                intent.putExtra("video_level", mCameraInfo.getVideoLevel().getVideoLevel());
                EZRealPlayActivity.this.context.startActivity(intent);
            }
        });


        mdPreset.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Posting to mHandler opens the preset popup after the current click has finished,
                // anchored below widgetPlay.
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        openPtzPopupWindow(widgetPlay);
                    }
                });
            }
        });


        mdFullscreen.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Fullscreen is refused while recording; opening another screen would run onStop
                // here, which stops the recording.
                if (isRecording) {
                    ToastUtils.showLong("正在录像请先停止后再进行全屏观看");
                    return;
                }
                Intent intent = new Intent(EZRealPlayActivity.this.context, EZFullScreenCameraActivity.class);
                intent.putExtra("ipc", ipc);
                EZRealPlayActivity.this.context.startActivity(intent);
            }
        });

        // The text quality button replaces mdHd; setVideoLevel sets its label and enabled state.
        mdHd.setVisibility(View.GONE);
        mRealPlayQualityBtn.setVisibility(View.VISIBLE);
        mRealPlayQualityBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openQualityPopupWindow(mRealPlayQualityBtn);
            }
        });

        // The same "view" check as above also hides the four direction arrows; only other modes
        // get the zoom and focus touch listeners.
        if ("view".equals(type)) {
            operateLayout.setVisibility(View.GONE);
            upPtz.setVisibility(View.GONE);
            downPtz.setVisibility(View.GONE);
            leftPtz.setVisibility(View.GONE);
            rightPtz.setVisibility(View.GONE);
        } else {
            zoomIn.setOnTouchListener(zoomListener);
            zoomOut.setOnTouchListener(zoomListener);
            focusNear.setOnTouchListener(focusListener);
            focusFar.setOnTouchListener(focusListener);
        }

        // Resets the touch listener's scale bounds and the display region before any playback
        // begins.
        setRealPlaySvLayout();

        mWaitDialog = new WaitDialog(this, android.R.style.Theme_Translucent_NoTitleBar);
        mWaitDialog.setCancelable(false);
        // setVideoLevel returns without change until camera info, device info and player all
        // exist; it runs again after each quality change.
        setVideoLevel();

    }

    @Override
    protected void onResume() {
        super.onResume();
        // In landscape nothing below runs, neither the keyboard hiding nor the playback restart.
        if (mOrientation == Configuration.ORIENTATION_LANDSCAPE) {
            return;
        }
        // Hides the soft keyboard after a 200 ms delay, using the surface's window token.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                if (null != mRealPlaySv) {
                    InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                    /**隐藏软键盘*/
                    imm.hideSoftInputFromWindow(mRealPlaySv.getWindowToken(), 0);

                }
            }
        }, 200);
        LogUtil.i(TAG, "onResume real play status:" + mStatus);
        // With device info missing or the device status at 1, playback restarts when onStop or
        // screen-off left mStatus at 4 (or it is 5); a known device in another status is stopped
        // instead unless already stopped (2).
        if (mCameraInfo == null || mDeviceInfo == null || mDeviceInfo.getStatus() == 1) {
            if (mStatus == 4
                    || mStatus == 5) {
                startRealPlay();
            }
        } else if (mStatus != 2) {
            stopRealPlay();
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    /**
     * activity不可见时停止播放
     */
    @Override
    protected void onStop() {
        super.onStop();
        // A pending auto-start is dropped so playback does not begin while the screen is hidden.
        mHandler.removeMessages(MSG_AUTO_START_PLAY);
        hidePageAnim();
        // Neither a camera nor an RTSP URL means nothing was set up to play, so there is nothing
        // to stop.
        if (mCameraInfo == null && mRtspUrl == null) {
            return;
        }
        if (mStatus != 2) {
            stopRealPlay();
            // Status 4 marks playback as stopped by leaving the screen; onResume looks for it to
            // restart.
            mStatus = 4;
            setRealPlayStopUI();
        } else {
            setStopLoading();
        }
        stopRealPlayRecord();
        stopUpdateTimer();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (null != mEZPlayer) {
            // The player is released before mHandler is cleared; code that may run afterwards,
            // such as handleHidePtzDirection and the record timer task, checks mHandler for null.
            mEZPlayer.release();
        }
        mHandler.removeMessages(MSG_AUTO_START_PLAY);
        mHandler.removeMessages(MSG_HIDE_PTZ_DIRECTION);
        mHandler.removeMessages(MSG_CLOSE_PTZ_PROMPT);
        mHandler.removeMessages(MSG_HIDE_PAGE_ANIM);
        mHandler = null;
        if (getTokenTimer != null) {
            getTokenTimer.cancel();
            getTokenTimer = null;
        }
        if (getTokenTimerTask != null) {
            getTokenTimerTask.cancel();
            getTokenTimerTask = null;
        }
        // exit may already have unregistered and cleared the receiver, so the null check prevents
        // a second unregister.
        if (mBroadcastReceiver != null) {
            unregisterReceiver(mBroadcastReceiver);
            mBroadcastReceiver = null;
        }
    }

    /**
     * 系统返回键监听 EZRealPlayActivity退出事件的捕获处理.
     */
    private void exit() {
        // Playback is stopped only when not already stopped (2), so the player is not asked to
        // stop twice.
        if (mStatus != 2) {
            stopRealPlay();
            setRealPlayStopUI();
        }
        mHandler.removeMessages(MSG_AUTO_START_PLAY);
        mHandler.removeMessages(MSG_HIDE_PTZ_DIRECTION);
        mHandler.removeMessages(MSG_CLOSE_PTZ_PROMPT);
        mHandler.removeMessages(MSG_HIDE_PAGE_ANIM);
        if (mBroadcastReceiver != null) {
            unregisterReceiver(mBroadcastReceiver);
            mBroadcastReceiver = null;
        }

        if (getTokenTimer != null) {
            getTokenTimer.cancel();
            getTokenTimer = null;
        }
        if (getTokenTimerTask != null) {
            getTokenTimerTask.cancel();
            getTokenTimerTask = null;
        }
        finish();
    }

    @Override
    public void finish() {
        super.finish();
    }


    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Posts "leaderJumpToVideo" with "Y" on RxBus, then exit does the cleanup.
        RxBus.getInstance().post("leaderJumpToVideo", "Y");
        exit();
    }

    private void initList() {
        TIpcPresetEntity ipcPreset = new TIpcPresetEntity();
        ipcPreset.setIpcId(ipc.getIpcId());
        // Loads the camera's presets; on success mList is replaced by the parsed list, which
        // openPtzPopupWindow hands to its adapter, so a popup already open keeps the previous
        // list.
        RetrofitUtil.commonRequest(context, CommonService.class,
                "listByIpcId", new CallBack() {
                    @Override
                    public void onSuccess(Object response) {
                        HashMap<String, Object> map = (HashMap<String, Object>) response;
                        String json = String.valueOf(map.get("tIpcPresetEntities"));
                        if (!StringUtils.isEmpty(json)) {
                            mList = JSON.parseArray(json, TIpcPresetEntity.class);
                        }
                    }

                    @Override
                    public void onFailure(Object response, Throwable throwable) {
                        // A failed load leaves mList as it was.
                        HashMap<String, Object> map = (HashMap<String, Object>) response;
                    }
                }, ipcPreset);
    }


    /**
     * 读取启动参数，初始化SDK并等待获取设备信息
     */
    private void initData() {
        mAudioPlayUtil = AudioPlayUtil.getInstance(getApplication());
        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        // mHandler receives player, PTZ, rename, preset and timer messages, all routed to
        // handleMessage.
        mHandler = new Handler(this);
        mBroadcastReceiver = new RealPlayBroadcastReceiver();
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(Intent.ACTION_USER_PRESENT);
        intentFilter.addAction(Intent.ACTION_SCREEN_OFF);
        // Screen-off broadcasts stop playback through RealPlayBroadcastReceiver; the receiver is
        // unregistered in exit or onDestroy.
        this.registerReceiver(mBroadcastReceiver, intentFilter);
        Intent intent = getIntent();
        if (null != intent) {

            ipc = (IpcBean) intent.getSerializableExtra("ipc");
            deviceSn = (String) intent.getSerializableExtra("com.videogo.EXTRA_DEVICE_ID");
            type = intent.getStringExtra("type");
            ipcListString = intent.getStringExtra("list");

            // Starts SDK setup for the camera's account, passing finishFlag; the polling task
            // below waits for that static flag to turn true before asking for device info.
            new InitEzvizSDKTask(true).execute(this, ipc.getEzvizAccountId(), finishFlag);

            if (getTokenTimer != null) {
                getTokenTimer.cancel();
                getTokenTimer = null;
            }
            if (getTokenTimerTask != null) {
                getTokenTimerTask.cancel();
                getTokenTimerTask = null;
            }
            // Polls every 50 ms from time 0; the first tick that sees finishFlag true starts one
            // background thread and cancels both timer and task, so device info is requested once
            // per setup.
            getTokenTimer = new Timer();
            getTokenTimerTask = new TimerTask() {
                @Override
                public void run() {
                    if (finishFlag) {
                        new Thread(new Runnable() {
                            @Override
                            public void run() {

                                // The token is checked first; only a valid token leads to
                                // GetCamersInfoListTask, whose doInBackground resolves the camera
                                // and starts playback.
                                if (checkAppKeyAndAccessToken()) {
                                    new GetCamersInfoListTask(deviceSn).execute();
                                }
                            }
                        }).start();

                        getTokenTimer.cancel();
                        getTokenTimerTask.cancel();
                    }
                }
            };
            getTokenTimer.schedule(getTokenTimerTask, 0, 50);
        }


    }

    /**
     * Static, so it is shared by every instance of this screen; the polling task in initData reads
     * it.
     */
    public static boolean finishFlag = false;

    private Timer getTokenTimer;
    private TimerTask getTokenTimerTask;

    /**
     * Velocities are ignored; the direction alone selects the arrow and PTZ START command through
     * setPtzDirectionIv.
     */
    public void startDrag(int direction, float xVelocity, float yVelocity) {
        setPtzDirectionIv(direction);
    }

    /**
     * Sends the STOP command matching mCommand, then queues MSG_HIDE_PTZ_DIRECTION with arg1 3, so
     * the arrows disappear after a single 500 ms step instead of three.
     */
    public void stopDrag(boolean bStop) {
        switch (mCommand) {
            case 0:
                ptzOption(EZConstants.EZPTZCommand.EZPTZCommandLeft, EZConstants.EZPTZAction.EZPTZActionSTOP);
                break;
            case 1:
                ptzOption(EZConstants.EZPTZCommand.EZPTZCommandRight, EZConstants.EZPTZAction.EZPTZActionSTOP);
                break;
            case 2:
                ptzOption(EZConstants.EZPTZCommand.EZPTZCommandUp, EZConstants.EZPTZAction.EZPTZActionSTOP);
                break;
            case 3:
                ptzOption(EZConstants.EZPTZCommand.EZPTZCommandDown, EZConstants.EZPTZAction.EZPTZActionSTOP);
                break;
            default:
                break;
        }

        Message msg = new Message();
        msg.what = MSG_HIDE_PTZ_DIRECTION;
        msg.arg1 = 3;
        mHandler.sendMessageDelayed(msg, 500);
    }


    /**
     * Keeps at most one camera zoom command running, with 1.01 as the in/out threshold. Trace from
     * idle: scale 1.3 starts ZoomIn and stores 1.3; a later 1.4 sends nothing (same direction);
     * 0.8 stops ZoomIn, clears mZoomScale, then starts ZoomOut and stores 0.8.
     */
    private void startZoom(float scale) {
        if (mEZPlayer == null) {
            return;
        }


        boolean nowMoveIn;
        boolean lastChangeMoveIn;
        nowMoveIn = mZoomScale > 1.01;
        lastChangeMoveIn = scale > 1.01;
        // The pinch changed direction while a command runs: the old direction is stopped first so
        // each START keeps its matching STOP.
        if (mZoomScale != 0 && nowMoveIn != lastChangeMoveIn) {
            LogUtil.d(TAG, "startZoom stop:" + mZoomScale);
            EZConstants.EZPTZCommand ptzCommand;
            if (mZoomScale > 1.01) {
                ptzCommand = EZConstants.EZPTZCommand.EZPTZCommandZoomIn;
            } else {
                ptzCommand = EZConstants.EZPTZCommand.EZPTZCommandZoomOut;
            }
            ptzOption(ptzCommand, EZConstants.EZPTZAction.EZPTZActionSTOP);
            mZoomScale = 0;
        }
        // A scale of 0 starts nothing; otherwise a command starts when none runs or the direction
        // has just flipped.
        if (scale != 0 && (mZoomScale == 0 || nowMoveIn != lastChangeMoveIn)) {
            mZoomScale = scale;

            EZConstants.EZPTZCommand ptzCommand;
            if (mZoomScale > 1.01) {
                ptzCommand = EZConstants.EZPTZCommand.EZPTZCommandZoomIn;
            } else {
                ptzCommand = EZConstants.EZPTZCommand.EZPTZCommandZoomOut;
            }
            ptzOption(ptzCommand, EZConstants.EZPTZAction.EZPTZActionSTART);

            LogUtil.d(TAG, "startZoom start:" + mZoomScale);
        }
    }

    /**
     * Stops whichever direction mZoomScale records and clears it; with mZoomScale at 0 no command
     * is sent, so extra onEnd calls send nothing.
     */
    private void stopZoom() {
        if (mEZPlayer == null) {
            return;
        }

        if (mZoomScale != 0) {
            LogUtil.d(TAG, "stopZoom stop:" + mZoomScale);

            EZConstants.EZPTZCommand ptzCommand;
            if (mZoomScale > 1.01) {
                ptzCommand = EZConstants.EZPTZCommand.EZPTZCommandZoomIn;
            } else {
                ptzCommand = EZConstants.EZPTZCommand.EZPTZCommandZoomOut;
            }
            ptzOption(ptzCommand, EZConstants.EZPTZAction.EZPTZActionSTOP);
            mZoomScale = 0;
        }
    }


    /**
     * Press-and-hold zoom buttons: ACTION_DOWN starts zoom in or out and ACTION_UP stops it.
     * Returning true for DOWN keeps the view receiving the rest of the gesture, including UP;
     * moves also return true.
     */
    private View.OnTouchListener zoomListener = new View.OnTouchListener() {
        @Override
        public boolean onTouch(View v, MotionEvent event) {

            try {

                // Without a player, device info and PTZ or zoom support, the touch is refused with
                // a snackbar and false is returned.
                if (getSupportPtz() != 1) {
                    SnackbarUtil.error(coordinatorLayout, "设备不支持云台操作");
                    return false;
                }
                EZConstants.EZPTZCommand ptzCommand = findCommand(v);
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    ptzOption(ptzCommand, EZConstants.EZPTZAction.EZPTZActionSTART);
                    return true;
                } else if (event.getAction() == MotionEvent.ACTION_UP) {
                    ptzOption(ptzCommand, EZConstants.EZPTZAction.EZPTZActionSTOP);
                    return true;
                }
            } catch (Exception e) {
                SnackbarUtil.error(coordinatorLayout, "云台操作失败" + e.getMessage());
                Log.e(TAG, "云台操作失败" + Log.getStackTraceString(e));
                return false;
            }
            return true;
        }
    };

    /**
     * The same press-and-hold pattern for focus, using ptzFocusNear or ptzFocusFar with the device
     * serial on press and ptzActionStop on release, with 10 for the near button and 11 for the far
     * one.
     */
    private View.OnTouchListener focusListener = new View.OnTouchListener() {
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            try {

                if (getSupportPtz() != 1) {
                    SnackbarUtil.error(coordinatorLayout, "设备不支持云台操作");
                    return false;
                }
                if (v.getId() == R.id.focusNear) {
                    if (event.getAction() == MotionEvent.ACTION_DOWN) {
                        ptzFocusNear(ipc.getDeviceSn());
                        return true;
                    } else if (event.getAction() == MotionEvent.ACTION_UP) {
                        ptzActionStop(ipc.getDeviceSn(), 10);
                        return true;
                    }
                }
                if (v.getId() == R.id.focusFar) {
                    if (event.getAction() == MotionEvent.ACTION_DOWN) {
                        ptzFocusFar(ipc.getDeviceSn());
                        return true;
                    } else if (event.getAction() == MotionEvent.ACTION_UP) {
                        ptzActionStop(ipc.getDeviceSn(), 11);
                        return true;
                    }
                }

            } catch (Exception e) {
                SnackbarUtil.error(coordinatorLayout, "云台操作失败" + e.getMessage());
                Log.e(TAG, "云台操作失败" + Log.getStackTraceString(e));
                return false;
            }
            return true;
        }
    };

    /**
     * Views other than the two zoom buttons fall back to ZoomIn.
     */
    private EZConstants.EZPTZCommand findCommand(View v) {
        if (v.getId() == R.id.zoomIn) {
            return EZConstants.EZPTZCommand.EZPTZCommandZoomIn;
        } else if (v.getId() == R.id.zoomOut) {
            return EZConstants.EZPTZCommand.EZPTZCommandZoomOut;
        }
        return EZConstants.EZPTZCommand.EZPTZCommandZoomIn;
    }


    /**
     * Sends each PTZ command from a new thread at speed 1, reading mCameraInfo when the thread
     * runs; a BaseException is printed and the result, false on failure, is only logged, so
     * callers get no return value.
     */
    private void ptzOption(final EZConstants.EZPTZCommand ptzCommand, final EZConstants.EZPTZAction ptzAction) {
        new Thread(() -> {
            boolean result = false;
            try {
                result = EzvizApplication.getOpenSDK().controlPTZ(mCameraInfo.getDeviceSerial(),
                        mCameraInfo.getCameraNo(), ptzCommand, ptzAction, 1);
            } catch (BaseException e) {
                e.printStackTrace();

            }
            LogUtil.i(TAG, "controlPTZ ptzCtrl result: " + result + " command:" + ptzCommand + ",action：" + ptzAction);
        }).start();
    }

    private void setPtzDirectionIv(int direction) {
        setPtzDirectionIv(direction, 0);
    }

    /**
     * With a direction and no error, shows that arrow, starts the PTZ move, logs the operation and
     * restarts the hide countdown at arg1 1, so the arrows vanish about 1.5 s after the last call
     * (steps at 500, 1000 and 1500 ms). An error code from 380515 to 380518 hides the failed
     * direction's arrow; direction -1 with no error only cancels pending hides.
     */
    private void setPtzDirectionIv(int direction, int errorCode) {
        if (direction != -1 && errorCode == 0) {
            switch (direction) {
                case 0:  //左移
                    leftPtz.setVisibility(View.VISIBLE);
                    ptzOption(EZConstants.EZPTZCommand.EZPTZCommandLeft, EZConstants.EZPTZAction.EZPTZActionSTART);
                    saveOperateLogs("左滑调整视角");
                    break;
                case 1:  //右移
                    rightPtz.setVisibility(View.VISIBLE);
                    ptzOption(EZConstants.EZPTZCommand.EZPTZCommandRight, EZConstants.EZPTZAction.EZPTZActionSTART);
                    saveOperateLogs("右滑调整视角");
                    break;
                case 2:  //上移
                    upPtz.setVisibility(View.VISIBLE);
                    ptzOption(EZConstants.EZPTZCommand.EZPTZCommandUp, EZConstants.EZPTZAction.EZPTZActionSTART);
                    saveOperateLogs("上滑调整视角");
                    break;
                case 3:  //下移
                    downPtz.setVisibility(View.VISIBLE);
                    ptzOption(EZConstants.EZPTZCommand.EZPTZCommandDown, EZConstants.EZPTZAction.EZPTZActionSTART);
                    saveOperateLogs("下滑调整视角");
                    break;
                default:
                    break;
            }

            mHandler.removeMessages(MSG_HIDE_PTZ_DIRECTION);
            Message msg = new Message();
            msg.what = MSG_HIDE_PTZ_DIRECTION;
            msg.arg1 = 1;
            mHandler.sendMessageDelayed(msg, 500);
        } else {
            if (errorCode != 0) {
                switch (errorCode) {
                    case 380515:  //上移失败
                        upPtz.setVisibility(View.GONE);
                        break;
                    case 380516:  //下移失败
                        downPtz.setVisibility(View.GONE);
                        break;
                    case 380517:  //左移失败
                        leftPtz.setVisibility(View.GONE);
                        break;
                    case 380518:  //右移失败
                        rightPtz.setVisibility(View.GONE);
                        break;
                    default:
                        break;
                }

                mHandler.removeMessages(MSG_HIDE_PTZ_DIRECTION);
                Message msg = new Message();
                msg.what = MSG_HIDE_PTZ_DIRECTION;
                msg.arg1 = 1;
                mHandler.sendMessageDelayed(msg, 500);
            } else {
                mHandler.removeMessages(MSG_HIDE_PTZ_DIRECTION);
            }


        }

    }


    /**
     * Returns 1 when a player and device info exist and the device reports PTZ or zoom support,
     * else 0; the zoom and focus buttons refuse touches on 0.
     */
    private int getSupportPtz() {
        if (null != mEZPlayer && null != mDeviceInfo) {
            if ((mDeviceInfo.isSupportPTZ() || mDeviceInfo.isSupportZoom())) {
                return 1;
            }
        }
        return 0;
    }

    /**
     * 记录横竖屏状态
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {

        // Only the orientation is recorded; no layout is rebuilt here.
        mOrientation = newConfig.orientation;

        super.onConfigurationChanged(newConfig);
    }


    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width,
                               int height) {
        // Keeps mRealPlaySh pointing at the live surface so startRealPlay attaches the current
        // one, and hands it to a player that already exists.
        if (mEZPlayer != null) {
            mEZPlayer.setSurfaceHold(holder);
        }
        mRealPlaySh = holder;
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        if (mEZPlayer != null) {
            mEZPlayer.setSurfaceHold(holder);
        }
        mRealPlaySh = holder;
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        if (mEZPlayer != null) {
            // The player is detached before the surface goes away; until a new surface is created,
            // startRealPlay would attach null.
            mEZPlayer.setSurfaceHold(null);
        }
        mRealPlaySh = null;
    }

    @Override
    public void onClick(View v) {

    }


    private String mCurrentRecordPath = null;

    /**
     * Toggles local recording. Before starting, it requires a usable storage card with at least
     * 10485760 bytes (10 MB) free, then records into the records folder under a 14-digit timestamp
     * name with an .mp4 extension.
     */
    private void onRecordBtnClick() {
        if (isRecording) {
            stopRealPlayRecord();
        } else {
            if (!SDCardUtil.isSDCardUseable()) {
                SnackbarUtil.error(coordinatorLayout, "存储卡不可用");
                return;
            }
            // 剩余空间不足10MB
            if (SDCardUtil.getSDCardRemainSize() < 10485760L) {
                SnackbarUtil.error(coordinatorLayout, "录像中断,存储空间已满");
                return;
            }
            if (null != mEZPlayer) {
                String strDate = DateUtils.format(new Date(), "yyyyMMddHHmmss");
                //录像保存在录像目录下，格式为：日期(年月日时分秒).mp4
                String fileName = EzvizConfig.getRecordsFolder() + "/" + strDate + ".mp4";
                LogUtil.i(TAG, "recorded video file path is " + fileName);
                // The download callback is registered before recording starts; its success path
                // reports mCurrentRecordPath and asks the media scanner to index that file.
                mEZPlayer.setStreamDownloadCallback(new EZOpenSDKListener.EZStreamDownloadCallback() {
                    @Override
                    public void onSuccess(String s) {
                        LogUtil.i(TAG, "EZStreamDownloadCallback onSuccess " + s);
                        SnackbarUtil.infoShow(coordinatorLayout, "视频保存成功,保存路径: " + mCurrentRecordPath);
                        Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
                        intent.setData(Uri.fromFile(new File(mCurrentRecordPath)));
                        sendBroadcast(intent);
                    }

                    @Override
                    public void onError(EZOpenSDKListener.EZStreamDownloadError e) {

                        LogUtil.e(TAG, "EZStreamDownloadCallback onError " + e.name());
                    }
                });
                // Only a true return switches the UI into recording mode and starts a 30-second
                // countdown, which ends the recording through updateRecordTime.
                if (mEZPlayer.startLocalRecordWithFile(fileName)) {
                    m_btStartRecord.setImageResource(R.drawable.ic_recording);
                    isRecording = true;
                    mCurrentRecordPath = fileName;
                    mAudioPlayUtil.playAudioFile(AudioPlayUtil.RECORD_SOUND);
                    handleRecordSuccess(fileName);
                    mRealPlayRecordLy.setVisibility(View.VISIBLE);
                    mRealPlayRecordTv.setText("00:30");
                    mRecordSecond = 30;
                    startUpdateTimer();
                } else {
                    handleRecordFail();
                }
            }

        }
    }

    /**
     * 如果视频正在录像,进行结束录像动作
     */
    private void stopRealPlayRecord() {
        // Does nothing unless a player exists and isRecording is set, so onStop, stopRealPlay and
        // handleRecordFail can all call it without checking first.
        if (null != mEZPlayer && isRecording) {
            mAudioPlayUtil.playAudioFile(AudioPlayUtil.RECORD_SOUND);
            m_btStartRecord.setImageResource(R.drawable.ic_record);
            mEZPlayer.stopLocalRecord();
            isRecording = false;
            mRealPlayRecordLy.setVisibility(View.GONE);
            stopUpdateTimer();
            // The media scan broadcast lets the finished file appear in the device's gallery apps.
            if (mCurrentRecordPath != null) {
                Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
                intent.setData(Uri.fromFile(new File(mCurrentRecordPath)));
                sendBroadcast(intent);
            }

        }
    }


    /**
     * 点击按钮抓拍图片
     */
    private void onCapturePicBtnClick() {

        if (!SDCardUtil.isSDCardUseable()) {
            SnackbarUtil.error(coordinatorLayout, "存储卡不可用");
            return;
        }

        // 剩余空间不足10MB
        if (SDCardUtil.getSDCardRemainSize() < 10485760L) {
            SnackbarUtil.error(coordinatorLayout, "抓图失败,存储空间已满");
            return;
        }

        if (null != mEZPlayer) {

            updateCaptureUI();
            // capturePicture and saving run on a worker thread; UI feedback returns through
            // runOnUiThread.
            new Thread() {
                @Override
                public void run() {

                    Bitmap bmp = mEZPlayer.capturePicture();

                    if (bmp != null) {
                        try {
                            // The capture sound plays before the file is written, so it also plays
                            // when saving then fails.
                            mAudioPlayUtil.playAudioFile(AudioPlayUtil.CAPTURE_SOUND);
                            //截图保存在抓图目录下，格式为：日期(年月日时分秒).jpg
                            String strCaptureFile = EzvizConfig.getCapturesFolder() + "/"
                                    + DateUtils.format(new Date(), "yyyyMMddHHmmss") + ".jpg";
                            LogUtil.e(TAG, "captured picture file path is " + strCaptureFile);
                            if (TextUtils.isEmpty(strCaptureFile)) {
                                return;
                            }
                            EZUtils.saveCapturePictrue(strCaptureFile, bmp);
                            MediaScanner mMediaScanner = new MediaScanner(context);
                            mMediaScanner.scanFile(strCaptureFile, "jpg");
                            runOnUiThread(new Runnable() {
                                public void run() {
                                    Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
                                    intent.setData(Uri.fromFile(new File(strCaptureFile)));
                                    sendBroadcast(intent);
                                    SnackbarUtil.infoShow(coordinatorLayout, getResources().getString(R.string.already_saved_to_volume) + strCaptureFile);
                                }
                            });
                        } catch (Throwable e) {
                            // 保存失败时提示用户
                            runOnUiThread(() -> SnackbarUtil.error(coordinatorLayout, "抓图失败"));
                        } finally {
                            // The bitmap is recycled in finally whether saving succeeded or threw.
                            bmp.recycle();
                        }
                    } else {
                        runOnUiThread(new Runnable() {
                            public void run() {
                                SnackbarUtil.error(coordinatorLayout, "抓图失败, 检查是否开启了硬件解码");
                            }
                        });
                        super.run();
                    }

                }
            }.start();
        }
    }

    private void updateCaptureUI() {

    }


    /**
     * 开始实时预览，正在启动或播放中时不重复启动
     */
    private void startRealPlay() {
        // The view log entry is written before the status check, so calls that return because
        // playback is starting (1) or playing (3) still write one.
        LogUtil.d(TAG, "startRealPlay");
        //保存视频查看日志

        VideoSaveLogsUtils.saveLogs(context, ipc.getProjectId(), "视频查看", " 查看了摄像头：" + ipc.getIpcName());

        if (mStatus == 1 || mStatus == 3) {
            return;
        }

        if (mWaitDialog != null) {
            mWaitDialog.dismiss();
        }

        //检查网络设置
        if (!ConnectionDetector.isNetworkAvailable(this)) {
            SnackbarUtil.error(coordinatorLayout, "视频播放失败，请检查您的网络");
            return;
        }


        // Status 1 is set before the player exists, so repeated calls return early while it
        // starts; the handler's 102 or 103 message later moves it to 3, or through stopRealPlay to
        // 2.
        mStatus = 1;

        if (null != mEZPlayer) {
            mEZPlayer.release();
        }

        // Camera playback uses the serial and camera number found by GetCamersInfoListTask, plus a
        // verify code that SpTool stores under that serial; the URL branch below sets no verify
        // code.
        if (mCameraInfo != null) {
            mEZPlayer = EzvizApplication.getOpenSDK().createPlayer(mCameraInfo.getDeviceSerial(), mCameraInfo.getCameraNo());
            if (null == mEZPlayer) {
                return;
            }
            if (null == mDeviceInfo) {
                return;
            }

            mEZPlayer.setPlayVerifyCode(SpTool.obtainValue(mCameraInfo.getDeviceSerial()));
            mEZPlayer.setHandler(mHandler);
            mEZPlayer.setSurfaceHold(mRealPlaySh);
            // This method also runs on the background thread of GetCamersInfoListTask, so the
            // spinner is hidden through runOnUiThread.
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    mProgressBar.setVisibility(View.GONE);
                }
            });
            mEZPlayer.startRealPlay();
        } else if (mRtspUrl != null) {
            mEZPlayer = EzvizApplication.getOpenSDK().createPlayerWithUrl(mRtspUrl);
            if (null == mEZPlayer) {
                return;
            }
            mEZPlayer.setHandler(mHandler);
            mEZPlayer.setSurfaceHold(mRealPlaySh);
            mEZPlayer.startRealPlay();
        }
    }


    /**
     * Marks status 2 first, then ends any recording before stopping the stream, so the record file
     * and UI are closed while the player still runs.
     */
    private void stopRealPlay() {
        LogUtil.d(TAG, "stopRealPlay");
        mStatus = 2;
        if (null != mEZPlayer) {
            stopRealPlayRecord();
            mEZPlayer.stopRealPlay();
        }
    }

    /**
     * Resets the zoom layout and hides the spinner; setStopLoading posts to the UI thread, so this
     * can be called from any thread.
     */
    private void setRealPlayStopUI() {
        setRealPlaySvLayout();
        setStopLoading();
    }


    /**
     * 消息处理
     */
    @SuppressLint("NewApi")
    @Override
    public boolean handleMessage(Message msg) {
        // Messages arriving while the activity is finishing are dropped; every path returns false.
        if (isFinishing()) {
            return false;
        }

        LogUtil.i(TAG, "handleMessage:" + msg.what);
        switch (msg.what) {
            case MSG_PREVIEW_START_PLAY:
                // Hides the preview image and text before playing, and resets mStatus to 0 so the
                // start is not blocked.
                mPageAnimIv.setVisibility(View.GONE);
                mRealPlayPreviewTv.setVisibility(View.GONE);
                mStatus = 0;
                startRealPlay();
                break;
            case MSG_AUTO_START_PLAY:
                startRealPlay();
                break;
            case 100://获取摄像头信息成功
                handleGetCameraInfoSuccess();
                break;
            case 102://播放成功
                handlePlaySuccess(msg);
                break;
            case 103://播放失败
                handlePlayFail(msg.obj);
                break;
            case 105://设置清晰度成功
                handleSetVedioModeSuccess();
                break;
            case 106://设置清晰度失败
                handleSetVedioModeFail(msg.arg1);
                break;
            case 124://云台控制失败
                handlePtzControlFail(msg);
                break;
            case 125:
            case 126:
            case 127:
            case 300:
            case MSG_CLOSE_PTZ_PROMPT:
                break;
            case 134://视频尺寸变化
                LogUtil.d(TAG, "MSG_VIDEO_SIZE_CHANGED");
                try {
                    String[] b = ((String) msg.obj).split(":");
                } catch (Exception e) {
                    e.printStackTrace();
                }

                break;
            case MSG_HIDE_PTZ_DIRECTION:
                handleHidePtzDirection(msg);
                break;
            case MSG_HIDE_PAGE_ANIM:
                hidePageAnim();
                break;
            case MSG_PLAY_UI_UPDATE:
                updateRecordTime();
                break;
            case MSG_UPDATE_CAMERA_NAME:
                Toast.makeText(this, "摄像机名称修改成功", Toast.LENGTH_SHORT).show();
                ipcNameText.setText(msg.obj.toString());
                // The bounds check covers an empty ipcList, which stays empty when no list was
                // passed in the intent.
                if (currentIndex >= 0 && currentIndex < ipcList.size()) {
                    ipcList.get(currentIndex).setIpcName(msg.obj.toString());
                }
                if (editCameraNameDialog != null) {
                    editCameraNameDialog.dismiss();
                }
                break;
            case MSG_UPDATE_CAMERA_NAME_FAILTURE:
                Toast.makeText(this, msg.obj.toString(), Toast.LENGTH_SHORT).show();
                if (editCameraNameDialog != null) {
                    editCameraNameDialog.dismiss();
                }
                break;
            case 20006://网络异常
                ToastUtils.showLong("网络异常");
                mWaitDialog.dismiss();
                break;
            case 20007://设备不在线
                ToastUtils.showLong("设备不在线");
                mWaitDialog.dismiss();
                break;
            case 991002://添加预置点成功
                String index = (String) msg.obj;
                SnackbarUtil.infoShow(coordinatorLayout, index);
                mWaitDialog.dismiss();
                initList();
                break;
            case 991003://添加预置点失败
                String failMessage = (String) msg.obj;
                SnackbarUtil.infoShow(coordinatorLayout, failMessage);
                mWaitDialog.dismiss();
                break;
            /**
             * 预置点个数超过最大值
             */
            case 60007:
                ToastUtils.showLong("预置点个数超过最大值");
                mWaitDialog.dismiss();
                break;
            /**
             * 正在调预置点
             */
            case 60009:
                ToastUtils.showLong("正在调用预置点");
                mWaitDialog.dismiss();
                break;
            /**
             * 该预置点已经是当前位置
             */
            case 60010:
                ToastUtils.showLong("该预置点已经是当前位置");
                mWaitDialog.dismiss();
                break;
            /**
             * 云台当前操作失败
             */
            case 60006:
                ToastUtils.showLong("云台当前操作失败");
                mWaitDialog.dismiss();
                break;
            /**
             * 设备不支持该信令
             */
            case 60020:
                ToastUtils.showLong("设备不支持该信令");
                mWaitDialog.dismiss();
                break;
            default:
                // Any other message carrying a String in obj is shown as a snackbar.
                if (msg.obj != null) {
                    SnackbarUtil.infoShow(coordinatorLayout, (String) msg.obj);
                }
                break;
        }
        return false;
    }

    /**
     * Each step removes pending copies and reposts with arg1 + 1 until arg1 exceeds 2; e.g.
     * handling arg1 1 leads to the arrows being hidden 1000 ms later, at the handling of arg1 3.
     * The null check covers messages that arrive after onDestroy.
     */
    private void handleHidePtzDirection(Message msg) {
        if (mHandler == null) {
            return;
        }
        mHandler.removeMessages(MSG_HIDE_PTZ_DIRECTION);
        if (msg.arg1 > 2) {
            upPtz.setVisibility(View.GONE);
            downPtz.setVisibility(View.GONE);
            leftPtz.setVisibility(View.GONE);
            rightPtz.setVisibility(View.GONE);


        } else {
            Message newMsg = new Message();
            newMsg.what = MSG_HIDE_PTZ_DIRECTION;
            newMsg.arg1 = msg.arg1 + 1;

            mHandler.sendMessageDelayed(newMsg, 500);
        }
    }

    /**
     * 云台控制错误处理
     *
     * @param msg
     */
    private void handlePtzControlFail(Message msg) {
        // Maps the PTZ error code in arg1 to a toast; 380501 and 380509 are silent, 380515 to
        // 380518 go to setPtzDirectionIv to hide the failed direction's arrow, and unknown codes
        // get the generic failure text with the code.
        LogUtil.d(TAG, "handlePtzControlFail:" + msg.arg1);
        switch (msg.arg1) {
            case 380500:
                Utils.showToast(context, R.string.camera_lens_too_busy, msg.arg1);
                break;
            case 380501:
            case 380509:
                //这两种错误不需要提示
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
            case 380513:
                Utils.showToast(context, R.string.ptz_operation_too_frequently, msg.arg1);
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

    /**
     * Stops and drops the page animation if one exists, then hides the image view; both parts are
     * null-checked so the method also runs when neither was set up.
     */
    private void hidePageAnim() {
        mHandler.removeMessages(MSG_HIDE_PAGE_ANIM);
        if (null != mPageAnimDrawable) {
            if (null != mPageAnimDrawable && mPageAnimDrawable.isRunning()) {
                mPageAnimDrawable.stop();
            }
            mPageAnimDrawable = null;
            mPageAnimIv.setBackgroundDrawable(null);
            mPageAnimIv.setVisibility(View.GONE);

        }

        if (null != mPageAnimIv) {
            mPageAnimIv.setBackgroundDrawable(null);
            mPageAnimIv.setVisibility(View.GONE);
        }
    }

    private void handleGetCameraInfoSuccess() {
        LogUtil.i(TAG, "handleGetCameraInfoSuccess");

    }

    private void handleSetVedioModeSuccess() {
        closeQualityPopupWindow();
        setVideoLevel();//再次设置相关按钮信息
        try {
            mWaitDialog.setWaitText(null);
            mWaitDialog.dismiss();
        } catch (Exception e) {
            e.printStackTrace();
        }
        // A playing stream is stopped and started again so the new level is requested; the 500 ms
        // sleep runs on the handler's thread between the two calls.
        if (mStatus == 3) {
            stopRealPlay();
            SystemClock.sleep(500);
            startRealPlay();
        }
    }

    /**
     * Closes the popup and dialog as on success, relabels the button from mCurrentQulityMode,
     * which the worker set to fluent on failure, and shows the failure toast with errorCode.
     */
    private void handleSetVedioModeFail(int errorCode) {
        closeQualityPopupWindow();
        setVideoLevel();//再次设置相关按钮信息
        try {
            mWaitDialog.setWaitText(null);
            mWaitDialog.dismiss();
        } catch (Exception e) {
            e.printStackTrace();
        }
        Utils.showToast(context, R.string.realplay_set_vediomode_fail, errorCode);
    }

    private void handleRecordSuccess(String path) {
        if (mCameraInfo == null) {
            return;
        }
    }

    /**
     * When called from onRecordBtnClick, isRecording is still false, so only the snackbar appears
     * there.
     */
    private void handleRecordFail() {
        SnackbarUtil.error(coordinatorLayout, "录像失败");
        if (isRecording) {
            stopRealPlayRecord();
        }
    }


    /**
     * Status 3 unlocks pinch, drag and the restart after a quality change; the buttons disabled in
     * onCreate are enabled here.
     */
    private void handlePlaySuccess(Message msg) {
        LogUtil.d(TAG, "handlePlaySuccess");
        mStatus = 3;
        mProgressBar.setVisibility(View.GONE);
        //视频容错机制：视频流成功加载,启用按钮
        mdPreset.setEnabled(true);
        m_btStartRecord.setEnabled(true);
        capture.setEnabled(true);
        mdFullscreen.setEnabled(true);
        mdHd.setEnabled(true);

        setRealPlaySvLayout();

    }

    /**
     * obj is cast to ErrorInfo; a null obj leaves error code 0, which gets the generic failure
     * tip.
     */
    private void handlePlayFail(Object obj) {
        int errorCode = 0;
        if (obj != null) {

            ErrorInfo errorInfo = (ErrorInfo) obj;
            errorCode = errorInfo.errorCode;
            LogUtil.d(TAG, "handlePlayFail:" + errorInfo.errorCode);
        }
        hidePageAnim();
        stopRealPlay();
        updateRealPlayFailUI(errorCode);
    }

    /**
     * Each known code shows its own toast and resets the UI; 400902 opens the SDK login page and
     * returns without touching the UI, 101011 and 120005 reset silently, and 400901 also sets the
     * camera's shared flag to 0. Other codes, including 900001 from GetCamersInfoListTask, show
     * the generic tip.
     */
    private void updateRealPlayFailUI(int errorCode) {
        LogUtil.i(TAG, "updateRealPlayFailUI: errorCode:" + errorCode);
        String tip = "视频播放失败";
        switch (errorCode) {
            case 120018:
                tip = "该设备已经解绑或无权限访问该设备";
                ToastUtils.showShort(tip);
                setRealPlayStopUI();
                break;
            case 380045:
                tip = getString(R.string.remoteplayback_over_link);
                ToastUtils.showShort(tip);
                setRealPlayStopUI();
                break;
            case 400034:
                tip = "播放失败，设备连接异常";
                ToastUtils.showShort(tip);
                setRealPlayStopUI();
                break;
            case 400901:
                if (mCameraInfo != null) {
                    mCameraInfo.setIsShared(0);
                }
                tip = "设备不在线";
                ToastUtils.showShort(tip);
                setRealPlayStopUI();
                break;

            case 400902:
                EZOpenSDK.getInstance().openLoginPage();
                return;
            case 400903:
                tip = "请在萤石客户端关闭终端绑定 Please close the terminal binding on the fluorite client";
                ToastUtils.showShort(tip);
                setRealPlayStopUI();
                break;
            case 400035:
            case 400036:
                tip = "预览窗口已加密，请取消加密后再进行预览";
                ToastUtils.showShort(tip);
                setRealPlayStopUI();
                break;
            case 101011:
            case 120005:
                setRealPlayStopUI();
                return;
            default:
                ToastUtils.showShort(tip);
                setRealPlayStopUI();
                break;
        }
    }

    /**
     * On screen-off a running stream is stopped and marked 4, the same state onStop uses, so
     * onResume can restart it.
     */
    private class RealPlayBroadcastReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (Intent.ACTION_SCREEN_OFF.equals(action)) {
                if (mStatus != 2) {
                    stopRealPlay();
                    mStatus = 4;
                    setRealPlayStopUI();
                }
            }

        }

    }

    /**
     * 关闭PopupWindow
     *
     * @param popupWindow
     */
    private void dismissPopWindow(PopupWindow popupWindow) {
        // Skips while the activity is finishing and swallows any exception from dismiss.
        if (popupWindow == null || this.isFinishing()) {
            return;
        }
        try {
            popupWindow.dismiss();
        } catch (Exception e) {
        }
    }

    /**
     * 关闭质量调节框
     */
    private void closeQualityPopupWindow() {
        if (mQualityPopupWindow != null) {
            dismissPopWindow(mQualityPopupWindow);
            mQualityPopupWindow = null;
        }
    }

    /**
     * 打开质量调节框
     */
    private void openQualityPopupWindow(View v) {
        // Needs a player before anything is built; any open quality popup is closed first so only
        // one exists.
        if (null == mEZPlayer) {
            return;
        }
        closeQualityPopupWindow();

        LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        ViewGroup contentView;

        contentView = (ViewGroup) inflater.inflate(R.layout.ez_realplay_quality_items, null, true);


        Button superHdBtn = contentView.findViewById(R.id.quality_super_hd_btn);
        superHdBtn.setOnClickListener(mOnPopWndClickListener);

        Button hdBtn = contentView.findViewById(R.id.quality_hd_btn);
        hdBtn.setOnClickListener(mOnPopWndClickListener);

        Button blcBtn = contentView.findViewById(R.id.quality_balanced_btn);
        blcBtn.setOnClickListener(mOnPopWndClickListener);

        Button flBtn = contentView.findViewById(R.id.quality_flunet_btn);
        flBtn.setOnClickListener(mOnPopWndClickListener);

        // All four buttons start hidden; the loop then shows each level the camera supports except
        // the current one, mapping levels 0 to 3 to fluent, balanced, HD and super-HD.
        flBtn.setVisibility(View.GONE);
        blcBtn.setVisibility(View.GONE);
        hdBtn.setVisibility(View.GONE);
        superHdBtn.setVisibility(View.GONE);

        // 只显示当前清晰度以外的可选清晰度
        for (EZVideoQualityInfo videoLevel : mCameraInfo.getVideoQualityInfos()) {
            if (mCameraInfo.getVideoLevel().getVideoLevel() == videoLevel.getVideoLevel()) {
                continue;
            } else {
                switch (videoLevel.getVideoLevel()) {
                    case 0://流畅
                        flBtn.setVisibility(View.VISIBLE);
                        break;
                    case 1://平衡
                        blcBtn.setVisibility(View.VISIBLE);
                        break;
                    case 2://高清
                        hdBtn.setVisibility(View.VISIBLE);
                        break;
                    case 3://超清
                        superHdBtn.setVisibility(View.VISIBLE);
                        break;
                }
            }
        }

        mQualityPopupWindow = new PopupWindow(contentView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        // 响应container外面的事件、menu外面透明无颜色，这里必须设置不然点击外部无法dismiss
        mQualityPopupWindow.setBackgroundDrawable(new BitmapDrawable());
        mQualityPopupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {

            @Override
            public void onDismiss() {
                LogUtil.i(TAG, "KEYCODE_BACK DOWN");
                // The field is cleared before closeQualityPopupWindow so that call does not
                // dismiss the window a second time.
                mQualityPopupWindow = null;
                closeQualityPopupWindow();
            }
        });

        try {

            int widthSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
            int heightSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
            mQualityPopupWindow.getContentView().measure(widthSpec, heightSpec);
            // The variable named width holds the negative measured height; offsetting by it minus
            // the anchor height puts the popup's bottom at the button's top, e.g. a 300 px popup
            // on a 100 px button is shown 400 px above the button's bottom edge.
            int width = -mQualityPopupWindow.getContentView().getMeasuredHeight();
            mQualityPopupWindow.showAsDropDown(v, 0, width - v.getHeight());

        } catch (Exception e) {
            e.printStackTrace();
            closeQualityPopupWindow();
        }
    }

    /**
     * Maps each popup button id to its SDK video level and hands it to setQualityMode.
     */
    private View.OnClickListener mOnPopWndClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (v.getId() == R.id.quality_super_hd_btn) {
                setQualityMode(EZConstants.EZVideoLevel.VIDEO_LEVEL_SUPERCLEAR);
            } else if (v.getId() == R.id.quality_hd_btn) {
                setQualityMode(EZConstants.EZVideoLevel.VIDEO_LEVEL_HD);
            } else if (v.getId() == R.id.quality_balanced_btn) {
                setQualityMode(EZConstants.EZVideoLevel.VIDEO_LEVEL_BALANCED);
            } else if (v.getId() == R.id.quality_flunet_btn) {
                setQualityMode(EZConstants.EZVideoLevel.VIDEO_LEVEL_FLUNET);
            }
        }
    };

    /**
     * Enables the quality button only when the device status is 1, writes mCurrentQulityMode into
     * mCameraInfo, and labels the button with that level's name, or "unknown" for any other value.
     */
    private void setVideoLevel() {
        if (mCameraInfo == null || mEZPlayer == null
                || mDeviceInfo == null) {
            return;
        }

        if (mDeviceInfo.getStatus() == 1) {
            mRealPlayQualityBtn.setEnabled(true);
        } else {
            mRealPlayQualityBtn.setEnabled(false);
        }
        mCameraInfo.setVideoLevel(mCurrentQulityMode.getVideoLevel());

        if (mCurrentQulityMode.getVideoLevel() == EZConstants.EZVideoLevel.VIDEO_LEVEL_FLUNET.getVideoLevel()) {
            mRealPlayQualityBtn.setText("流畅");
        } else if (mCurrentQulityMode.getVideoLevel() == EZConstants.EZVideoLevel.VIDEO_LEVEL_BALANCED.getVideoLevel()) {
            mRealPlayQualityBtn.setText("平衡");
        } else if (mCurrentQulityMode.getVideoLevel() == EZConstants.EZVideoLevel.VIDEO_LEVEL_HD.getVideoLevel()) {
            mRealPlayQualityBtn.setText("高清");
        } else if (mCurrentQulityMode.getVideoLevel() == EZConstants.EZVideoLevel.VIDEO_LEVEL_SUPERCLEAR.getVideoLevel()) {
            mRealPlayQualityBtn.setText("超清");
        } else {
            mRealPlayQualityBtn.setText("unknown");
        }
    }

    /**
     * Without network only a toast appears; with no player nothing happens.
     */
    private void setQualityMode(final EZConstants.EZVideoLevel mode) {

        if (!ConnectionDetector.isNetworkAvailable(this)) {
            Utils.showToast(this, R.string.realplay_set_fail_network);
            return;
        }

        if (null != mEZPlayer) {
            mWaitDialog.setWaitText("正在设置画面质量…");
            mWaitDialog.show();

            // The SDK call runs on a worker thread and reports 105 or 106 to mHandler; on failure
            // mCurrentQulityMode falls back to fluent, which setVideoLevel then shows on the
            // button.
            Thread worker = new Thread(new Runnable() {

                @Override
                public void run() {

                    try {
                        EzvizApplication.getOpenSDK().setVideoLevel(mCameraInfo.getDeviceSerial(), mCameraInfo.getCameraNo(), mode.getVideoLevel());
                        mCurrentQulityMode = mode;
                        Message msg = Message.obtain();
                        msg.what = 105;
                        mHandler.sendMessage(msg);

                        LogUtil.i(TAG, "setQualityMode success");

                    } catch (BaseException e) {
                        mCurrentQulityMode = EZConstants.EZVideoLevel.VIDEO_LEVEL_FLUNET;
                        e.printStackTrace();
                        Message msg = Message.obtain();
                        msg.what = 106;
                        mHandler.sendMessage(msg);
                        LogUtil.i(TAG, "setQualityMode fail");
                    }

                }
            }

            );
            worker.start();
        }
    }

    /**
     * Lets the touch listener scale up to 4x within the full screen rectangle, then returns the
     * display to the unscaled frame.
     */
    private void setRealPlaySvLayout() {
        DisplayMetrics dm1 = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm1);
        int max_w = dm1.widthPixels; // 宽度的最大像素点
        int max_h = dm1.heightPixels; // 高度的最大像素点
        mRealPlayTouchListener.setSacaleRect(4f, 0, 0, max_w, max_h);
        setPlayScaleUI(1f, null, null);
    }


    /**
     * 根据scale调整播放大小
     *
     * @param scale   播放倍数
     * @param oRect   原始显示区域
     * @param curRect 当前显示区域
     */
    private void setPlayScaleUI(float scale, CustomRect oRect, CustomRect curRect) {
        // Scale 1 turns the display region off so the whole frame shows; any other scale crops to
        // curRect within oRect. The equal-scale branch returns early because mPlayScale already
        // holds that value.
        if (scale == 1) {
            try {
                if (null != mEZPlayer) {
                    mEZPlayer.setDisplayRegion(false, null, null);
                }
            } catch (BaseException e) {
                e.printStackTrace();
            }

        } else {

            if (mPlayScale == scale) {
                try {
                    if (null != mEZPlayer) {
                        mEZPlayer.setDisplayRegion(true, oRect, curRect);
                    }
                } catch (BaseException e) {
                    e.printStackTrace();
                }
                return;
            }
            try {
                if (null != mEZPlayer) {
                    mEZPlayer.setDisplayRegion(true, oRect, curRect);
                }
            } catch (BaseException e) {
                e.printStackTrace();
            }

        }
        mPlayScale = scale;
    }


    @Override
    public boolean onTouch(View v, MotionEvent motionevent) {
        return false;
    }

    /**
     * what codes posted by the rename callbacks in showInputDialog and handled in handleMessage.
     */
    public static final int MSG_UPDATE_CAMERA_NAME = 900;
    public static final int MSG_UPDATE_CAMERA_NAME_FAILTURE = 901;

    /**
     * Posts to the UI thread so stop paths running on background threads can also hide the
     * spinner.
     */
    public void setStopLoading() {

        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                //视频容错机制：停止加载progress
                mProgressBar.setVisibility(View.GONE);
            }
        });
    }

    /**
     * 检查AppKey与AccessToken是否有效
     */
    private boolean checkAppKeyAndAccessToken() {
        // Asking the SDK for the user name serves as a probe: a BaseException means the key, token
        // or network failed. It runs on a background thread, so the spinner hide and toast are
        // posted to the UI thread.
        boolean valid;
        try {
            EzvizAPI.getInstance().getUserName();
            valid = true;
        } catch (BaseException e) {
            e.printStackTrace();
            Log.e(TAG, "Error code is " + e.getErrorCode());
            // Error 400031 selects the network message instead of the key/token one. Either
            // message is logged and shown.
            String errMsg = e.getErrorCode() != 400031
                    ? "无效AppKey或AccessToken，请重新登录"
                    : "无法连接到服务器，请检查手机网络！";
            Log.e(TAG, "errMsg is " + errMsg);
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    mProgressBar.setVisibility(View.GONE);
                    Utils.showToast(context, errMsg);
                }
            });
            valid = false;
        }
        return valid;
    }

    /**
     * 异步获取设备信息并开始播放
     */
    private class GetCamersInfoListTask extends AsyncTask<Void, Void, EZDeviceInfo> {
        /**
         * Device serial passed from initData; an empty value ends the lookup with null.
         */
        private String mSingleDeviceSerial = null;

        public GetCamersInfoListTask(String deviceSerial) {
            mSingleDeviceSerial = deviceSerial;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected EZDeviceInfo doInBackground(Void... params) {
            /**
             * 网络可用判断
             */
            if (!ConnectionDetector.isNetworkAvailable(EZRealPlayActivity.this.context)) {
                ToastUtils.showShort("网络异常，请检查本地网络");
                return null;
            }
            EZDeviceInfo result = null;
            try {
                // Without network, or with an empty serial, the lookup returns null and nothing is
                // posted to the handler.
                if (TextUtils.isEmpty(mSingleDeviceSerial)) {
                    return null;
                }
                String deviceSerial = mSingleDeviceSerial;
                // For a camera on an NVR, the lookup targets the NVR's device code and cameraNum
                // is the channel minus one, e.g. channel "3" gives 2; a direct camera uses the
                // intent serial with cameraNum 0.
                int cameraNum = 0;
                if (ipc != null && ipc.getNvrId() != null) {
                    deviceSerial = ipc.getNvrEntity().getDeviceCode();
                    cameraNum = Integer.valueOf(ipc.getChannel()) - 1;
                }
                // A device already cached in NewVideoFragment.deviceInfoMap is reused instead of
                // asking the SDK again.
                if (NewVideoFragment.deviceInfoMap.containsKey(deviceSerial)) {
                    result = NewVideoFragment.deviceInfoMap.get(deviceSerial);
                } else {
                    result = EzvizApplication.getOpenSDK().getDeviceInfo(deviceSerial);
                }
                List<EZCameraInfo> cameraInfoList = result.getCameraInfoList();
                // The list must hold more than cameraNum entries; the camera whose number equals
                // the channel is then chosen, e.g. channel 3 needs at least 3 entries and picks
                // camera number 3.
                if (cameraNum < cameraInfoList.size()) {
                    for (EZCameraInfo cameraInfo : cameraInfoList) {
                        if (cameraInfo.getCameraNo() == Integer.valueOf(ipc.getChannel())) {
                            mCameraInfo = cameraInfo;
                            break;
                        }
                    }
                    mDeviceInfo = result;
                    //开启播放实时视频
                    // A screen left during the lookup has released its player and handler, so
                    // no new player is started for it.
                    if (mCameraInfo != null && !isDestroyed()) {
                        startRealPlay();
                    }
                } else {
                    // A channel beyond the list is reported as play failure 103 with code 900001,
                    // so handlePlayFail shows the generic tip.
                    ErrorInfo errorInfo = new ErrorInfo();
                    errorInfo.errorCode = 900001;
                    errorInfo.description = "通道号不正确";
                    if (!isDestroyed()) {
                        mHandler.obtainMessage(103, errorInfo).sendToTarget();
                    }
                    return null;
                }

                return result;
            } catch (BaseException e) {
                // SDK errors carry their ErrorInfo in the exception and reach handlePlayFail the
                // same way, unless the screen is already destroyed.
                ErrorInfo errorInfo = (ErrorInfo) e.getObject();
                if (!isDestroyed()) {
                    mHandler.obtainMessage(103, errorInfo).sendToTarget();
                }
                LogUtil.d(TAG, errorInfo.toString());
            }
            return null;
        }


        @Override
        protected void onPostExecute(EZDeviceInfo result) {
            super.onPostExecute(result);
        }

        protected void onError(int errorCode) {
            System.err.println(errorCode);
        }
    }


    /**
     * 刷新录像倒计时显示，时间用完时停止录像
     */
    private void updateRecordTime() {
        // Each tick toggles the record icon, so it blinks with a two-second period; at 0 seconds
        // onRecordBtnClick stops the recording, because isRecording is still true.
        if (!isRecording) {
            return;
        }
        if (mRealPlayRecordIv.getVisibility() == View.VISIBLE) {
            mRealPlayRecordIv.setVisibility(View.INVISIBLE);
        } else {
            mRealPlayRecordIv.setVisibility(View.VISIBLE);
        }
        if (mRecordSecond <= 0) {
            onRecordBtnClick();
        }
        // Formats the remaining seconds as mm:ss, e.g. 29 gives 00:29 and 90 gives 01:30.
        int minute = (mRecordSecond % 3600) / 60;
        int second = mRecordSecond % 60;
        String strMinute = String.format("%02d", minute);
        String strSecond = String.format("%02d", second);
        String time = strMinute + ":" + strSecond;
        mRealPlayRecordTv.setText(time);
    }

    /**
     * 录像倒计时
     */
    private void startUpdateTimer() {
        // Cancels any earlier timer so only one countdown runs. The first tick fires at once, so
        // the label moves from 00:30 to 00:29 right after recording starts, and later ticks follow
        // every second on the timer thread.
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

        mUpdateTimer.schedule(mUpdateTimerTask, 0, 1000);
    }

    /**
     * Also removes queued UI update messages so no stale countdown redraw arrives after stopping.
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

    /**
     * Clears mIsOnPtz and dismisses the preset popup if one is open.
     */
    private void closePtzPopupWindow() {
        mIsOnPtz = false;
        if (mPtzPopupWindow != null) {
            dismissPopWindow(mPtzPopupWindow);
            mPtzPopupWindow = null;
        }
    }


    private PopupWindow mPtzPopupWindow = null;

    boolean mIsOnPtz;
    // 预置点列表
    private List<TIpcPresetEntity> mList = new ArrayList<TIpcPresetEntity>();


    /**
     * Resets zoom to 1, then fills a list popup from mList; its height is the screen height minus
     * the toolbar and surface heights, so it covers the area below the video.
     */
    private void openPtzPopupWindow(View v) {
        closePtzPopupWindow();
        mIsOnPtz = true;
        setPlayScaleUI(1f, null, null);
        LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        ViewGroup contentView;
        contentView = (ViewGroup) inflater.inflate(R.layout.realplay_ptz_wnd, null, true);

        ImageButton ptzCloseBtn = contentView.findViewById(R.id.ptz_close_btn);

        ptzCloseBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                closePtzPopupWindow();
            }
        });

        ListView list = contentView.findViewById(R.id.preset_list_view);
        final PresetItemsAdapter adapter = new PresetItemsAdapter(this.context, mList);
        list.setAdapter(adapter);
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            }
        });

        adapter.setOnItemSetClickListener(new PresetItemsAdapter.onItemClickListener() {
            @Override
            public void onSetClick(int i) {
                // Choosing a preset shows the wait dialog, asks moveToPreset to go to that
                // preset's index with mHandler for the reply, and closes the popup.
                mWaitDialog.show();
                moveToPreset(mList.get(i).getDeviceSn(), 1, mList.get(i).getInx(), mHandler);
                closePtzPopupWindow();
                adapter.notifyDataSetChanged();
            }
        });
        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);

        int h = dm.heightPixels - toolbar
                .getHeight() - mRealPlaySv.getHeight();

        mPtzPopupWindow = new PopupWindow(contentView, ViewGroup.LayoutParams.MATCH_PARENT, h, true);
        // 响应container外面的事件、menu外面透明无颜色，这里必须设置不然点击外部无法dismiss
        mPtzPopupWindow.setBackgroundDrawable(new BitmapDrawable());
        mPtzPopupWindow.setAnimationStyle(R.style.popwindowUpAnim);
        mPtzPopupWindow.setFocusable(true);
        mPtzPopupWindow.setOutsideTouchable(true);
        mPtzPopupWindow.showAsDropDown(v);
        // The field is cleared before closePtzPopupWindow so that call does not dismiss the window
        // a second time.
        mPtzPopupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                LogUtil.i(TAG, "KEYCODE_BACK DOWN");
                mPtzPopupWindow = null;
                closePtzPopupWindow();
            }
        });
        mPtzPopupWindow.update();
    }

    /**
     * Only a change of operation is logged; e.g. three left drags in a row write one entry, while
     * left, right, left writes three.
     */
    private void saveOperateLogs(String operate){
        if (!logString.equals(operate)) {
            logString = operate;
            VideoSaveLogsUtils.saveLogs(context, ipc.getProjectId(), "视频操作",
                    " 对摄像头：" + ipc.getIpcName() + " 进行了" + operate +"操作");
        }
    }

    private String ipcListString = "";
    private List<IpcBean> ipcList = new ArrayList<>();
    /**
     * Index of ipc within ipcList; stays 0 when no entry matches.
     */
    private int currentIndex;
    /**
     * 初始化摄像头列表，定位当前摄像头并设置上下切换
     */
    private void initCameraViews() {
        // With no list in the intent nothing is wired, and the arrows keep their layout
        // visibility.
        if (!StringUtils.isEmpty(ipcListString)) {
            ipcList = JSONObject.parseArray(ipcListString, IpcBean.class);
            for (int i = 0; i < ipcList.size(); i++) {
                String name = ipcList.get(i).getIpcName();
                if (ipcList.get(i) != null && ipc != null && ipcList.get(i).getIpcId() != null && ipc.getIpcId() != null) {
                    // A match needs both a case-insensitive name match and equal ids.
                    if (StringUtils.equalsIgnoreCase(name, ipc.getIpcName()) && ipcList.get(i).getIpcId().intValue() == ipc.getIpcId().intValue()) {
                        currentIndex = i;
                        break;
                    }
                }
            }
            // At most one arrow is hidden here: with a single camera, index 0 hides previous but
            // next stays visible.
            if (currentIndex == 0) {
                prevCamera.setVisibility(View.GONE);
            } else if (currentIndex == ipcList.size() - 1) {
                nextCamera.setVisibility(View.GONE);
            }

            final EZRealPlayActivity activity = EZRealPlayActivity.this;
            // Previous: e.g. index 2 moves to 1 and hands ipc and the list to
            // CurrentIpcUtil.toNextPlayerActivity; at index 0 it stays at 0 and shows a toast.
            prevCamera.setOnClickListener(view -> {
                int index = currentIndex - 1;
                currentIndex = index;
                if (currentIndex < 0) {
                    currentIndex = 0;
                    ToastUtils.showShort("已经是第一个了");
                } else {
                    if (ipcList != null && !ipcList.isEmpty()) {
                        if (index >= 0 && index < ipcList.size()) {
                            ipc =  ipcList.get(index);
                            CurrentIpcUtil.toNextPlayerActivity(context, activity, ipc, ipcList, true);
                            currentIndex = index;
                        }
                    }
                }
            });
            // Next clamps the same way: at the last index the increment is undone and a toast is
            // shown; otherwise the following camera is opened through CurrentIpcUtil.
            nextCamera.setOnClickListener(view -> {
                if (currentIndex < 0) {
                    currentIndex = 0;
                }
                currentIndex++;
                if (currentIndex >= ipcList.size()) {
                    currentIndex = ipcList.size() - 1;
                    ToastUtils.showShort("已经是最后一个了");
                } else {
                    if (ipcList != null && !ipcList.isEmpty()) {
                        if (currentIndex < ipcList.size() && currentIndex >= 0) {
                            ipc =  ipcList.get(currentIndex);
                            CurrentIpcUtil.toNextPlayerActivity(context, activity, ipc, ipcList, true);
                        }
                    }
                }
            });
        }

    }
}
