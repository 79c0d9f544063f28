/*
 * Shows the live stream of one network camera and lets the user steer it, take snapshots, record
 * clips, manage presets, rename it and step to neighbouring cameras. onCreate starts a worker
 * thread that runs preview(): initSdk, then _login, then _preview, and each step must succeed
 * before the next runs. The SDK then pushes stream packets into processRealData, which opens a
 * PlayM4 player port and draws into the SurfaceView. m_iLogID, m_iPlayID, m_iPort and m_iStartChan
 * are the shared handles every control uses, with -1 meaning not open. Worker and SDK threads
 * reach the views only through the main-thread handler, and onDestroy releases stream, login and
 * SDK in that order.
 */
package com.nornelin.module.activity.video.monitor.hik;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.PixelFormat;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.support.design.widget.CoordinatorLayout;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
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
import com.hikvision.netsdk.ExceptionCallBack;
import com.hikvision.netsdk.HCNetSDK;
import com.hikvision.netsdk.NET_DVR_DEVICEINFO_V30;
import com.hikvision.netsdk.NET_DVR_JPEGPARA;
import com.hikvision.netsdk.NET_DVR_PICCFG_V30;
import com.hikvision.netsdk.NET_DVR_PREVIEWINFO;
import com.hikvision.netsdk.RealPlayCallBack;
import com.nornelin.baselib.bean.IpcBean;
import com.nornelin.baselib.common.base.AppManager;
import com.nornelin.baselib.common.okhttp.https.CallBack;
import com.nornelin.baselib.common.okhttp.https.RetrofitUtil;
import com.nornelin.baselib.utils.DateUtils;
import com.nornelin.baselib.utils.SweetAlertDialogUtil;
import com.nornelin.module.R;
import com.nornelin.module.activity.video.PresetItemsAdapter;
import com.nornelin.module.activity.video.ezviz.EzvizConfig;
import com.nornelin.module.activity.video.ezviz.util.AudioPlayUtil;
import com.nornelin.module.activity.video.ezviz.widget.WaitDialog;
import com.nornelin.module.activity.video.monitor.hik.jna.HCNetSDKJNAInstance;
import com.nornelin.module.activity.video.playback.HKCameraReplayActivity;
import com.nornelin.module.activity.video.util.CurrentIpcUtil;
import com.nornelin.module.activity.video.util.NetErrorUtil;
import com.nornelin.module.activity.video.util.SnackbarUtil;
import com.nornelin.module.activity.video.util.VideoSaveLogsUtils;
import com.nornelin.module.base.BaseActivity;
import com.nornelin.module.model.TIpcPresetEntity;
import com.nornelin.module.service.CommonService;
import com.nornelin.module.service.IpcService;
import com.videogo.util.LogUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import org.MediaPlayer.PlayM4.Player;

/**
 * Implements SurfaceHolder.Callback so the player's video window can be attached and detached as
 * the preview surface is created and destroyed.
 */
public class SingleCameraActivity extends BaseActivity implements SurfaceHolder.Callback {

    private final String TAG = SingleCameraActivity.class.getSimpleName();

    @BindView(R.id.play)
    SurfaceView play;

    @BindView(R.id.widgetPlay)
    RelativeLayout widgetPlay;

    @BindView(R.id.capture)
    ImageView capture;

    @BindView(R.id.m_btStartRecord)
    ImageView m_btStartRecord;

    @BindView(R.id.mdPreset)
    ImageView mdPreset;

    @BindView(R.id.presetBtn)
    ImageView presetBtn;

    @BindView(R.id.mdFullscreen)
    ImageView mdFullscreen;

    @BindView(R.id.mdHd)
    ImageView mdHd;

    @BindView(R.id.mdReplay)
    ImageView mdReplay;

    @BindView(R.id.replayLl)
    LinearLayout replayLl;

    @BindView(R.id.operateLayout)
    LinearLayout operateLayout;

    @BindView(R.id.mapName)
    TextView mapName;

    @BindView(R.id.leftPtz)
    ImageView leftPtz;
    @BindView(R.id.rightPtz)
    ImageView rightPtz;
    @BindView(R.id.upPtz)
    ImageView upPtz;
    @BindView(R.id.downPtz)
    ImageView downPtz;
    @BindView(R.id.zoomIn)
    ImageView zoomIn;
    @BindView(R.id.zoomOut)
    ImageView zoomOut;
    @BindView(R.id.focusNear)
    ImageView focusNear;
    @BindView(R.id.focusFar)
    ImageView focusFar;
    @BindView(R.id.zoom)
    LinearLayout zoom;

    @BindView(R.id.projectNameText)
    TextView projectNameText;

    @BindView(R.id.ipcNameText)
    TextView ipcNameText;

    @BindView(R.id.ipcInfoLL)
    LinearLayout ipcInfoLL;

    @BindView(R.id.prevCamera)
    ImageView prevCamera;

    @BindView(R.id.nextCamera)
    ImageView nextCamera;

    @BindView(R.id.coordinatorLayout)
    CoordinatorLayout coordinatorLayout;

    @BindView(R.id.mProgressBar)  // 进度条
    ProgressBar mProgressBar;

    @BindView(R.id.mRealPlayRecordIv)
    ImageView mRealPlayRecordIv;

    @BindView(R.id.mRealPlayRecordLy)
    LinearLayout mRealPlayRecordLy;

    @BindView(R.id.mRealPlayRecordTv)
    TextView mRealPlayRecordTv;


    /**
     * Player port from Player.getPort(). It is -1 until the first stream header arrives in
     * processRealData, and it returns to -1 only after stopSinglePlayer has freed it. Both surface
     * callbacks do nothing while it is -1.
     */
    private int m_iPort = -1;
    private NET_DVR_DEVICEINFO_V30 m_oNetDvrDeviceInfoV30;//设备信息
    /**
     * Channel used for preview, PTZ, capture and recording. loginNormalDevice first sets it to the
     * device's first channel and, for a camera behind an NVR, moves it to the channel whose name
     * matches the camera.
     */
    private int m_iStartChan = 0;
    /**
     * Number of channels scanned during NVR login. It holds the analog count when the device
     * reports one, and otherwise the digital channel count.
     */
    private int m_iChanNum = 0;
    /**
     * Login handle from NET_DVR_Login_V30, where -1 means not logged in. The zoom, capture and
     * record paths check it before they call the SDK, and onDestroy logs it out.
     */
    private int m_iLogID = -1;
    /**
     * Live preview handle from NET_DVR_RealPlay_V40. It is also the handle passed to the recording
     * and preset calls, and -1 means no stream is running.
     */
    private int m_iPlayID = -1;
    private int m_iPlaybackID = -1;
    private boolean m_bStopPlayback = false;

    /**
     * Posted by the record timer once per tick, so that the countdown and the blinking dot are
     * updated on the main thread.
     */
    public static final int MSG_PLAY_UI_UPDATE = 200;

    /**
     * Outcome codes for the rename request. On success the message carries the new name, and on
     * failure it carries the text for the toast.
     */
    public static final int MSG_UPDATE_CAMERA_NAME = 900;
    public static final int MSG_UPDATE_CAMERA_NAME_FAILTURE = 901;

    /**
     * Direction hints drawn over the video. sdkPtzControl shows the one for the current drag
     * direction, and ACTION_UP in ptzListener hides all four.
     */
    private  ImageView up_ptz;
    private  ImageView down_ptz;
    private  ImageView left_ptz;
    private  ImageView right_ptz;

    private AudioPlayUtil mAudioPlayUtil = null;
    private SurfaceView m_osurfaceView = null;
    private IpcBean ipc = null; // 用于获取上级页面传递过来的值
    //以下是录像需要的字段
    private boolean bRecordFlag = false;
     /**
      * Path of the clip being recorded. It is kept so that the stop branch of startRecord can
      * report the path and hand it to the media scanner.
      */
     String recordPath = "";
    /**
     * Seconds left in the current clip. startRecord resets it to 30, the timer task lowers it by
     * one per tick while recording, and at 0 updateRecordTime ends the clip.
     */
    private int mRecordSecond = 30;
    private Timer mUpdateTimer = null;
    private TimerTask mUpdateTimerTask = null;
    String userName = "";

    /**
     * Finger distance in pixels when the second finger touches down. Every later two-finger move
     * compares the current distance against this value to choose between zoom in and zoom out.
     */
    private double nLenStart = 0l;
    // The last pan-tilt or zoom command started, so the stop is sent for the same command.
    private int lastPtzCommand = HCNetSDK.TILT_UP;

    /**
     * Mode passed by the caller. The value "view" hides operateLayout and leaves the zoom, focus
     * and drag-to-steer listeners unset.
     */
    private String type = "";

    /**
     * JSON array of IpcBean passed by the caller. When it is empty or missing, initCameraViews
     * returns early and the prev/next arrows get no listeners.
     */
    private String ipcListString = "";

    private List<IpcBean> ipcList = new ArrayList<>();
    private int currentIndex; // 当前的list的索引

    /**
     * The what codes for the handler. INIT enables the controls after a working preview. ERROR and
     * INFO both show a snackbar and close the wait dialog, and INFO also reloads the preset list.
     */
    private static final int INIT_HANDLER = 0x0;
    private static final int ERROR_MSG_HANDLER = 0x1;
    private static final int INFO_MSG_HANDLER = 0x2;

    private WaitDialog mWaitDialog = null;
    private int presetIndex = 0; // 当前的最大预置位
    /**
     * Command codes passed to NET_DVR_PTZPreset to set a preset, clear it or move the camera to
     * it.
     */
    public static final int SET_PRESET = 8;
    public static final int CLE_PRESET = 9;
    public static final int GOTO_PRESET = 39;


    /**
     * Last action written by saveOperateLogs, used to skip repeated entries for the same action.
     */
    private String logString = "";


    /**
     * Created while the activity is constructed on the main thread, so every message runs on the
     * UI thread. error(), info(), the network callbacks and the timer use it to reach views from
     * other threads. Queued messages run only after onCreate returns, so mWaitDialog is already
     * set when any of them is handled.
     */
    private Handler handler = new Handler() {

        @Override
        public void handleMessage(Message message) {
            switch (message.what) {
                case INIT_HANDLER:
                    mProgressBar.setVisibility(View.GONE);
                    mdPreset.setEnabled(true);
                    m_btStartRecord.setEnabled(true);
                    capture.setEnabled(true);
                    mdFullscreen.setEnabled(true);
                    mdHd.setEnabled(true);
                    if ("1".equals(ipc.getIsPtz())) {
                    }
                    break;
                case ERROR_MSG_HANDLER:
                    mProgressBar.setVisibility(View.GONE);
                    mWaitDialog.dismiss();
                    SnackbarUtil.error(coordinatorLayout,(String) message.obj);
                    break;
                case INFO_MSG_HANDLER:
                    // A successful preset add or move arrives here, so the list is reloaded and
                    // presetIndex picks up the new count before the next add.
                    initList();
                    mWaitDialog.dismiss();
                    SnackbarUtil.infoShow(coordinatorLayout,(String) message.obj);
                    break;
                case MSG_UPDATE_CAMERA_NAME_FAILTURE:
                    Toast.makeText(SingleCameraActivity.this,message.obj.toString(),Toast.LENGTH_SHORT).show();
                    if (editCameraNameDialog != null) {
                        editCameraNameDialog.dismiss();
                    }
                    break;
                case MSG_UPDATE_CAMERA_NAME:
                    Toast.makeText(SingleCameraActivity.this,"摄像机名称修改成功",Toast.LENGTH_SHORT).show();
                    ipcNameText.setText(message.obj.toString());
                    // The bounds check keeps an index that is not in the list from throwing.
                    // Renaming the cached entry means the list later handed to
                    // toNextPlayerActivity carries the new name.
                    if (currentIndex < ipcList.size()) {
                        ipcList.get(currentIndex).setIpcName(message.obj.toString());
                    }
                    if (editCameraNameDialog != null) {
                        editCameraNameDialog.dismiss();
                    }
                    break;
                case MSG_PLAY_UI_UPDATE:
                    updateRecordTime();
                    break;
            }
        }
    };


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AppManager.getAppManager().addActivity(this);
        setContentView(R.layout.video_camera_preview);
        ButterKnife.bind(this);
        mAudioPlayUtil = AudioPlayUtil.getInstance(this.getApplication());
        Intent intent = getIntent();
        // The rest of onCreate and initUI read ipc without a null check, so the caller must supply
        // the "ipc" extra.
        ipc = (IpcBean) intent.getSerializableExtra("ipc"); // 获取到当前的ipc
        type = intent.getStringExtra("type");
        ipcListString = intent.getStringExtra("list");
        mapName.setText(ipc.getProjectName());
        // initUI reads both ipc and type, so it runs only after both extras have been read.
        initUI();
        userName = AppManager.getUserName(this); // 获取到当前的用户名

        // 预览
        new Thread(() -> {
            try {
                // preview() blocks on network calls, so it runs on this worker thread. Its
                // failures travel back to the views through error() and the handler.
                preview();
            } catch (Exception e) {
                SnackbarUtil.error(coordinatorLayout,"视频接入人数超过最大限制，请稍后再试:" + e.getMessage());
                Thread.currentThread().interrupt();
            }
            handler.post(() -> {
                // A screen closed while connecting could not see these handles, so they are
                // released here once the connection attempt is over.
                if (isDestroyed() && m_iLogID >= 0) {
                    stopSinglePreview();
                    HCNetSDK.getInstance().NET_DVR_Logout_V30(m_iLogID);
                    m_iLogID = -1;
                    HCNetSDK.getInstance().NET_DVR_Cleanup();
                }
            });
        }).start();

        // Runs after the worker has started, so it can overlap the connection. It touches only the
        // camera list and the arrow views, not the SDK handles.
        initCameraViews();

        // 进度条
        mWaitDialog = new WaitDialog(this, android.R.style.Theme_Translucent_NoTitleBar);
        // The user cannot cancel it. Only ERROR and INFO messages, plus the device-failure branch
        // of addPreset, close it, so every path that shows it must end in one of these.
        mWaitDialog.setCancelable(false);
        // Loads the stored presets early, so that presetIndex is ready before the first add.
        initList();

        // These controls stay disabled until preview() posts INIT_HANDLER after the stream has
        // started.
        mdPreset.setEnabled(false);
        m_btStartRecord.setEnabled(false);
        capture.setEnabled(false);
        mdFullscreen.setEnabled(false);
        mdHd.setEnabled(false);
        ipcInfoLL.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 打开对话框
                showInputDialog();
            }
        });
    }

    // 监听虚拟按键，判断切换哪个摄像的可见性
    private void initCameraViews() {

        if (StringUtils.isEmpty(ipcListString)) { // 上级界面列表信息为空的话，直接返回
            return;
        }
        // Finds the current camera in the list by a case-insensitive name match together with an
        // equal id. If no entry matches, currentIndex stays at 0.
        ipcList = JSONObject.parseArray(ipcListString, IpcBean.class);
        for (int i = 0; i < ipcList.size(); i++) {
            String ipcName = ipcList.get(i).getIpcName();
            if (ipcList.get(i) != null && ipc != null && ipcList.get(i).getIpcId() != null && ipc.getIpcId() != null && StringUtils.equalsIgnoreCase(ipcName,ipc.getIpcName()) && ipcList.get(i).getIpcId().intValue() == ipc.getIpcId().intValue()) {
                currentIndex = i;
                break;
            }
        }

        // At index 0 only prev is hidden, and otherwise next is hidden at the last index. A list
        // with one camera therefore hides prev and keeps next, and a click on next then clamps
        // back to 0 and shows the last-item toast.
        if (currentIndex == 0) {
            prevCamera.setVisibility(View.GONE);
        } else {
            if (currentIndex == ipcList.size() - 1) {
                nextCamera.setVisibility(View.GONE);
            }
        }

        // Steps back one entry, clamping at 0 with a toast. The chosen camera and the whole list
        // are passed to CurrentIpcUtil.toNextPlayerActivity.
        prevCamera.setOnClickListener(view -> {
            currentIndex = currentIndex - 1;
            if (currentIndex < 0) {
                currentIndex =  0;
                ToastUtils.showShort("已经是第一个了");
                return;
            }
            if (ipcList != null && !ipcList.isEmpty() && currentIndex < ipcList.size() && currentIndex >= 0) {
                ipc = ipcList.get(currentIndex);
                CurrentIpcUtil.toNextPlayerActivity(this.context,this,ipc,ipcList, true);
            }
        });

        // Steps forward one entry and clamps at the last index with a toast. Example: with size 3
        // and index 2, the index becomes 3, is clamped back to 2, and nothing opens.
        nextCamera.setOnClickListener(v -> {
            if (currentIndex < 0) {
                currentIndex = 0;
            }
            currentIndex = currentIndex + 1;
            if (currentIndex >= ipcList.size()) {
                currentIndex = ipcList.size() - 1;
                ToastUtils.showShort("已经是最后一个了");
                return;
            }
            if (ipcList != null && !ipcList.isEmpty() && currentIndex < ipcList.size() && currentIndex > 0) {
                ipc = ipcList.get(currentIndex);
                CurrentIpcUtil.toNextPlayerActivity(this.context, this, ipc, ipcList, true);
            }
        });

    }

    /**
     * 当Activity被销毁时，
     * 应该注销用户，释放资源
     */
    @Override
    protected void onDestroy() {
        // Teardown order is stop the stream, then log out, then clean up the SDK. A failed logout
        // is only logged, and NET_DVR_Cleanup still runs.
        try {
            super.onDestroy();
            // Stopping the timer first also removes queued countdown messages, so no record update
            // reaches the views during teardown.
            stopUpdateTimer();
            stopSinglePreview();
            bRecordFlag = true;
            if (!HCNetSDK.getInstance().NET_DVR_Logout_V30(m_iLogID)) {
                Log.e(TAG, " NET_DVR_Logout is failed!");
            }
            m_iLogID = -1;

            Log.i(TAG, " NET_DVR_Cleanup is " + HCNetSDK.getInstance().NET_DVR_Cleanup());
        } catch (Throwable e) {
            Log.e(TAG, e.getMessage());
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // Hiding the SurfaceView in onStop releases its surface and fires surfaceDestroyed.
        // Showing it again here recreates the surface and fires surfaceCreated, which reattaches
        // the player window when a port is open.
        m_osurfaceView.setVisibility(View.VISIBLE);
    }

    @Override
    protected void onStop() {
        super.onStop();
        m_osurfaceView.setVisibility(View.GONE);
    }

    /**
     * 初始化UI界面
     */
    private void initUI() {
        super.initToolBar("视频预览");
        String displayName = "";
        // The header joins project and area with " - " when both exist, and otherwise uses
        // whichever one is present. When neither exists, the header is hidden and set to an empty
        // string.
        if (!StringUtils.isEmpty(ipc.getProjectName()) && !StringUtils.isEmpty(ipc.getAreaDisplay())) {
            displayName = ipc.getProjectName() + " - " + ipc.getAreaDisplay();
        } else if (!StringUtils.isEmpty(ipc.getProjectName())) {
            displayName = ipc.getProjectName();
        } else if (!StringUtils.isEmpty(ipc.getAreaDisplay())) {
            displayName = ipc.getAreaDisplay();
        } else {
            projectNameText.setVisibility(View.GONE);
        }
        projectNameText.setText(displayName);
        ipcNameText.setText(ipc.getIpcName());
        m_osurfaceView = findViewById(R.id.play);
        // Registers this activity for surface callbacks, so the player window follows the lifetime
        // of the surface.
        m_osurfaceView.getHolder().addCallback(this);

        // The video height is the 16:9 height for the screen width plus 310 px. Example: a width
        // of 1080 gives 1080*9/16 = 607 with integer division, plus 310, which is 917.
        int windowsWidth = getWindowManager().getDefaultDisplay().getWidth();
        ViewGroup.LayoutParams layoutParams = m_osurfaceView.getLayoutParams();
        layoutParams.width = windowsWidth;
        int windowsHeight = (windowsWidth * 9) / 16 + 310;
        layoutParams.height = windowsHeight;
        m_osurfaceView.setLayoutParams(layoutParams);

        up_ptz = findViewById(R.id.up_ptz);
        down_ptz = findViewById(R.id.down_ptz);
        left_ptz = findViewById(R.id.left_ptz);
        right_ptz = findViewById(R.id.right_ptz);

        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // 设置左像头左slider的位置
        params.setMargins(0,layoutParams.height/2,0,0);
        // The left hint sits at the left edge, halfway down the video. For a 917 px view its top
        // margin is 917/2 = 458.
        left_ptz.setLayoutParams(params);

        // 设置右像头左slider的位置
        RelativeLayout.LayoutParams params1 = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // The right hint is placed 120 px in from the right edge at the same height. With a width
        // of 1080 its left margin is 960.
        params1.setMargins(windowsWidth - 120,layoutParams.height/2,0,0);
        right_ptz.setLayoutParams(params1);




        Drawable btnBg = getResources().getDrawable(R.drawable.circle_shape_grey, null);

        // View-only mode hides the operation row and attaches no steering listeners. Capture,
        // replay, presets, record and full screen are still wired below in both modes.
        if ("view".equals(type)) {
            operateLayout.setVisibility(View.GONE);
        } else {
            zoomIn.setOnTouchListener(zoomListener);
            zoomIn.setOnClickListener(v -> zoomIn.setBackground(btnBg));

            zoomOut.setOnTouchListener(zoomListener);
            zoomOut.setOnClickListener(v -> zoomOut.setBackground(btnBg));

            focusNear.setOnTouchListener(zoomListener);
            focusNear.setOnClickListener(v -> focusNear.setBackground(btnBg));

            focusFar.setOnTouchListener(zoomListener);
            focusFar.setOnClickListener(v -> focusFar.setBackground(btnBg));

            // Drags and pinches on the video steer the camera through ptzListener.
            m_osurfaceView.setOnTouchListener(ptzListener);
        }

        // cjpListener takes the snapshot on touch-down, not on click.
        capture.setOnTouchListener(cjpListener);
        mdReplay.setOnClickListener(v -> {
            if (getIpcReplay()) {
                // Replay is refused while bRecordFlag is set. Otherwise HKCameraReplayActivity
                // receives the current ipc.
                if (bRecordFlag) {
                    ToastUtils.showLong("请先停止录像再进行回放查看操作");
                    return;
                }
                Intent intent = new Intent(context, HKCameraReplayActivity.class);
                intent.putExtra("ipc", ipc);
                context.startActivity(intent);
            } else {
                ToastUtils.showLong("您没有视频回放权限");
            }
        });

        presetBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The wait dialog is closed by the ERROR or INFO message that follows from
                // addPreset's outcome, or directly when the device rejects the preset.
                mWaitDialog.show(); // 打开进度条
               addPreset(ipc.getIpcId(),handler); // 添加预置点
            }
        });

        mdPreset.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        openPtzPopupWindow(widgetPlay);
                    }
                });

            }
        });
        m_btStartRecord.setOnClickListener(v -> startRecord());

        // 全屏
        mdFullscreen.setOnClickListener(v -> {
            // Full screen is refused while recording. Otherwise FullScreenCameraActivity receives
            // the same ipc and type and is started with CLEAR_TOP.
            if (bRecordFlag) {
                ToastUtils.showLong("请先停止录像再进行全屏操作");
                return;
            }
            Intent intent = new Intent(context, FullScreenCameraActivity.class);
            // 传递参数
            intent.putExtra("ipc", ipc);
            intent.putExtra("type", type);
            context.startActivity(intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP));
        });
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
    }

    //视频预览
    private boolean preview() {
        // Any failing step returns false and leaves the controls disabled. The failing step may
        // already have posted its reason through error().
        if (!initSdk()) {
            return false;
        }

        if (!_login(m_osurfaceView)) {
            return false;
        }

        if (!_preview(m_osurfaceView)) {
            return false;
        }
        // Sent only after the stream has started, so the buttons are enabled only for a working
        // preview.
        Message message = handler.obtainMessage(INIT_HANDLER, "");
        handler.sendMessage(message);

        // The view is logged to the server only when the whole preview chain succeeds.
        VideoSaveLogsUtils.saveLogs(context, ipc.getProjectId(),"视频查看"," 查看了摄像头："+ ipc.getIpcName());

        return true;
    }

    /**
     * 初始化sdk
     *
     * @return true - 初始化成功;false - 初始化失败
     */
    private boolean initSdk() {
        // init net sdk
        try {
            // A Throwable thrown by the native call is caught as well, so an init failure of
            // either kind shows a message and returns false.
            if (!HCNetSDK.getInstance().NET_DVR_Init()) {
                error("设备SDK初始化失败");
                return false;
            }
        } catch (Throwable t) {
            error("设备SDK初始化失败" + t.getMessage());
            return false;
        }

        String textPath = Environment.getExternalStorageDirectory().getPath() + "/subway";

        HCNetSDK.getInstance().NET_DVR_SetLogToFile(3, textPath, true);

        // Login attempts give up after 5 * 1000 = 5000 ms.
        HCNetSDK.getInstance().NET_DVR_SetConnectTime(5 * 1000);
        return true;
    }

    /* surfaceview每次加载运行初始化的时候都会主动调用
     * @see android.SurfaceHolder.Callback#surfaceCreated(android.SurfaceHolder)
     */
    @Override
    public void surfaceCreated(SurfaceHolder holder) { //可以在此设置播放画面来实现
        //设置surfaceview的格式
        m_osurfaceView.getHolder().setFormat(PixelFormat.TRANSLUCENT);
        Log.i(TAG,"surface is created" + m_iPort);
        // With no port yet there is nothing to attach. Later, play() in processRealData binds the
        // holder when the first header arrives.
        if(-1 == m_iPort)
        {
            return;
        }
        Surface surface = holder.getSurface();
        // Rebinds the open player to the recreated surface, for example after onStop hid the view
        // and onStart showed it again.
        if (true == surface.isValid())
        {
            if (false == Player.getInstance().setVideoWindow(m_iPort, 0, holder))
            {
                Log.e(TAG, "surfaceCreated Player setVideoWindow failed!");
            }
        }
    }

    /* surfaceview销毁的时候调用
     * @see android.SurfaceHolder.Callback#surfaceDestroyed(android.SurfaceHolder)
     */
    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {//可以在此停止渲染播放画面来实现
        Log.i(TAG,"surfaceDestroyed Player setVideoWindow release!" + m_iPort);
        if(-1 == m_iPort)
        {
            return;
        }
        if(true == holder.getSurface().isValid())
        {
            // Passes null as the window, so the player no longer holds the surface that is being
            // destroyed.
            if(false == Player.getInstance().setVideoWindow(m_iPort, 0, null))
            {
                Log.e(TAG, "surfaceDestroyed Player setVideoWindow failed!");
            }
        }
    }

    /**
     * Returns true only when loginDevice yields a non-negative handle and the exception callback
     * is registered. m_iLogID keeps the handle even when callback registration fails. A
     * NumberFormatException from a non-numeric port is caught here and shown through error().
     */
    public boolean _login(View view) {
        try {
            // 获取设备信息
            m_iLogID = loginDevice();
            if (m_iLogID < 0) {
                Log.e(TAG, "This device logins failed!");
                return false;
            }

            // 打印设备ID
            System.out.println("m_iLogID=" + m_iLogID);
            ExceptionCallBack fExceptionCallBack = getExceptionCbf();

            // 设置异常信息的回调
            if (!HCNetSDK.getInstance().NET_DVR_SetExceptionCallBack(fExceptionCallBack)) {
                Log.e(TAG, "NET_DVR_SetExceptionCallBack is failed!");
                return false;
            }

            return true;
        } catch (Exception err) {
            error("摄像机登录失败，" + err.getMessage());
            Log.e(TAG, "error: " + err.toString());
            return false;
        }

    }

    //设备登录
    private int loginDevice() {

            return loginNormalDevice();
    }



    //普通设备登录
    private int loginNormalDevice() {
        m_oNetDvrDeviceInfoV30 = new NET_DVR_DEVICEINFO_V30();
        String ip = this.ipc.getNvrEntity().getDomain();
        String port = this.ipc.getNvrEntity().getServicePort();
        String userName = this.ipc.getNvrEntity().getUserName();
        String password = this.ipc.getNvrEntity().getPassword();

        // Only empty strings are rejected here, before any SDK call is made.
        if ("".equals(ip) || "".equals(port) || "".equals(userName) || "".equals(password)) {
            error("摄像机登录失败，参数为空");
            Log.e(TAG, "摄像机登录失败，参数为空");
            return -1;
        }

        int iPort = Integer.parseInt(port);

        // On success this fills m_oNetDvrDeviceInfoV30 with the device's channel layout, which is
        // read below.
        int iUserID = HCNetSDK.getInstance().NET_DVR_Login_V30(ip, iPort, userName, password, m_oNetDvrDeviceInfoV30);

        if (iUserID < 0) {
            // The error code is read right after the failed call, so it belongs to this login
            // attempt.
            int iErrCode = HCNetSDK.getInstance().NET_DVR_GetLastError();
            String errorMsg = "摄像机登录失败，[" + iErrCode + "]" + NetErrorUtil.errorMsg(iErrCode);
            error(errorMsg);
            Log.e(TAG, errorMsg);
            return -1;
        }

        // Analog channels take precedence when present, and otherwise the digital range is used,
        // with its count spread over two bytes. Example: byIPChanNum 8 and byHighDChanNum 1 give 8
        // + 1 * 256 = 264 channels.
        if (m_oNetDvrDeviceInfoV30.byChanNum > 0) {
            m_iStartChan = m_oNetDvrDeviceInfoV30.byStartChan;
            m_iChanNum = m_oNetDvrDeviceInfoV30.byChanNum;
        } else if (m_oNetDvrDeviceInfoV30.byIPChanNum > 0) {
            m_iStartChan = m_oNetDvrDeviceInfoV30.byStartDChan;
            m_iChanNum = m_oNetDvrDeviceInfoV30.byIPChanNum + m_oNetDvrDeviceInfoV30.byHighDChanNum * 256;
        }

        // For a camera behind an NVR, each channel name is read and compared with the camera name.
        // The first channel whose GBK-decoded, trimmed name equals ipcName or starts with it
        // becomes m_iStartChan. If no channel matches, the SDK session from NET_DVR_Login_V30 is
        // logged out and login reports -1.
        if (ipc.getNvrId() != null) {// NVR设备
            for (int j = 0; j < m_iChanNum; j++) {
                NET_DVR_PICCFG_V30 tempstruPicCfg = new NET_DVR_PICCFG_V30();
                // 1002：获取通道图像参数
                boolean result = HCNetSDK.getInstance().NET_DVR_GetDVRConfig(iUserID, 1002, (m_iStartChan + j), tempstruPicCfg);
                // Channels whose settings cannot be read are skipped. A decoding error logs the
                // session out and fails the whole login instead of trying the next channel.
                if (result) {
                    try {
                        // trim() removes every char up to U+0020, which includes the NUL padding
                        // after the name. Example: for camera "Gate", if channel 0 is "Gate 2" and
                        // channel 1 is "Gate", channel 0 wins through the prefix match because it
                        // is checked first.
                        String channelName = new String(tempstruPicCfg.sChanName, "GBK").trim();
                        Log.i("channel", Arrays.toString(tempstruPicCfg.sChanName));
                        if (ipc.getIpcName().trim().equals(channelName)) {
                            // m_iStartChan becomes the absolute channel number, the first channel
                            // plus the offset. Example: start 33 and j 2 give 35.
                            m_iStartChan = m_iStartChan + j;
                            Log.i(TAG, "NET_DVR_Login is Successful!");
                            return iUserID;
                        } else if (channelName.startsWith(ipc.getIpcName().trim())) {
                            m_iStartChan = m_iStartChan + j;
                            Log.i(TAG, "NET_DVR_Login is Successful!");
                            return iUserID;
                        }
                    } catch (Exception e) {
                        String errorMsg = "预览失败，" + e.getMessage();
                        error(errorMsg);
                        Log.e(TAG, errorMsg);
                        HCNetSDK.getInstance().NET_DVR_Logout_V30(iUserID);
                        return -1;
                    }
                }
            }
            error("预览失败，设备没有对应的通道号");
            HCNetSDK.getInstance().NET_DVR_Logout_V30(iUserID);
            return -1;
        }

        // Cameras not behind an NVR keep the first channel of the device.
        Log.i(TAG, "NET_DVR_Login is Successful!");
        return iUserID;
    }


    //设备异常回调函数
    private ExceptionCallBack getExceptionCbf() {
        // Only prints the exception type. It does not stop, restart or report the preview.
        ExceptionCallBack oExceptionCbf = new ExceptionCallBack() {
            public void fExceptionCallBack(int iType, int iUserID, int iHandle) {

                System.out.println("recv exception, type:" + iType);
            }
        };

        return oExceptionCbf;
    }


    private RealPlayCallBack getRealPlayerCbf() {
        RealPlayCallBack cbf = new RealPlayCallBack() {
            // Runs on the SDK's thread and feeds every packet to processRealData in real-time
            // stream mode.
            public void fRealDataCallBack(int iRealHandle, int iDataType, byte[] pDataBuffer, int iDataSize) {
                // player channel 1
                processRealData(1, iDataType, pDataBuffer, iDataSize, Player.STREAM_REALTIME);
            }
        };
        return cbf;
    }

    //视频预览
    public boolean _preview(View view) {
        try {
            RealPlayCallBack fRealDataCallBack = getRealPlayerCbf();

            Log.i(TAG, "m_iStartChan:" + m_iStartChan);
            NET_DVR_PREVIEWINFO previewInfo = new NET_DVR_PREVIEWINFO();
            previewInfo.lChannel = m_iStartChan;
            previewInfo.dwStreamType = 2;   // 0-主码流，1-子码流，2-码流3，3-码流4，以此类推
            previewInfo.bBlocked = 1;       // 0- 非阻塞取流，1- 阻塞取流

            // A negative handle means the request failed. The error code is read only after the
            // main-stream retry also fails.
            m_iPlayID = HCNetSDK.getInstance().NET_DVR_RealPlay_V40(m_iLogID, previewInfo, fRealDataCallBack);

            if (m_iPlayID < 0) {
                // 码流3不可用时改用主码流
                previewInfo.dwStreamType = 0;
                m_iPlayID = HCNetSDK.getInstance().NET_DVR_RealPlay_V40(m_iLogID, previewInfo, fRealDataCallBack);

                if (m_iPlayID < 0) {
                    int iErrCode = HCNetSDK.getInstance().NET_DVR_GetLastError();
                    String errorMsg = "预览失败，[" + iErrCode + "]" + NetErrorUtil.errorMsg(iErrCode);
                    error(errorMsg);
                    Log.e(TAG, errorMsg);
                    return false;
                }


            }

            return true;
        } catch (Exception err) {
            Log.e(TAG, "error: " + err.toString());
            return false;
        }
    }

    //处理实时回调数据
    public void processRealData(int iPlayViewNo, int iDataType, byte[] pDataBuffer, int iDataSize, int iStreamMode) {
        // The system header comes first and sets up the player once. Later headers are ignored
        // while a port is open.
        if (HCNetSDK.NET_DVR_SYSHEAD == iDataType) {
            if (m_iPort >= 0) {
                return;
            }

            m_iPort = Player.getInstance().getPort();
            if (m_iPort == -1) {
                Log.e(TAG, "getPort is failed with: " + Player.getInstance().getLastError(m_iPort));
                return;
            }

            Log.i(TAG, "getPort succ with: " + m_iPort);
            // A header with no data still reserves the port but opens nothing, so later packets go
            // to an unopened port.
            if (iDataSize > 0) {

                if (!Player.getInstance().setStreamOpenMode(m_iPort, iStreamMode))  // set stream mode
                {
                    Log.e(TAG, "setStreamOpenMode failed");
                    return;
                }
                // Opens the stream from the header with a 2 * 1024 * 1024 = 2,097,152 byte buffer,
                // then plays into the SurfaceView holder and turns on sound. A failure at any step
                // logs the error and stops there.
                if (!Player.getInstance().openStream(m_iPort, pDataBuffer, iDataSize, 2 * 1024 * 1024)) //open stream
                {
                    Log.e(TAG, "openStream failed");
                    return;
                }
                if (!Player.getInstance().play(m_iPort, m_osurfaceView.getHolder()))
                {
                    Log.e(TAG, "play failed");
                    return;
                }

                if (!Player.getInstance().playSound(m_iPort)) {
                    Log.e(TAG, "playSound failed with error code:" + Player.getInstance().getLastError(m_iPort));
                    return;
                }
            }
        } else {
            // Every packet other than the system header goes into the opened port.
            if (!Player.getInstance().inputData(m_iPort, pDataBuffer, iDataSize)) {
                for (int i = 0; i < 4000 && m_iPlaybackID >= 0 && !m_bStopPlayback; i++) {
                    if (!Player.getInstance().inputData(m_iPort, pDataBuffer, iDataSize)) {
                        if (i % 100 == 0) {
                            Log.e(TAG, "inputData failed with: " + Player.getInstance().getLastError(m_iPort) + ", i:" + i);
                        }
                        try {
                            Thread.sleep(10);
                        } catch (InterruptedException e) {
                            Thread.currentThread().interrupt();
                        }
                    } else {
                        break;
                    }
                }
            }
        }
    }

    private View.OnTouchListener ptzListener = new View.OnTouchListener() {
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            try {

                // Two-finger gestures use ACTION_MASK to see pointer-down and pointer-up events.
                // Single-finger gestures compare the raw action. Pointer-up and cancel send
                // the last started command with the stop flag 1.
                if (event.getPointerCount() == 2) {
                    switch (event.getAction() & MotionEvent.ACTION_MASK) {
                        case MotionEvent.ACTION_POINTER_DOWN:
                            // Finger distance is sqrt(dx^2 + dy^2). With dx 120 and dy 160 it is
                            // 200.
                            int nX = Math.abs((int) event.getX(0) - (int) event.getX(1));
                            int nY = Math.abs((int) event.getY(0) - (int) event.getY(1));
                            //距离
                            nLenStart = Math.sqrt((double) nX * nX + (double) nY * nY);
                            break;
                        case MotionEvent.ACTION_MOVE:
                            nX = Math.abs((int) event.getX(0) - (int) event.getX(1));
                            nY = Math.abs((int) event.getY(0) - (int) event.getY(1));
                            // Every move event sends a start command. The comparison is against
                            // the distance at pointer-down, not against the previous move.
                            double nLenEnd = Math.sqrt((double) nX * nX + (double) nY * nY);
                            //sdk 控制
                            sdkZoomControl(nLenEnd);
                            break;
                        case MotionEvent.ACTION_POINTER_UP:
                            //停止
                            HCNetSDK.getInstance().NET_DVR_PTZControlWithSpeed_Other(m_iLogID, m_iStartChan, lastPtzCommand, 1, 3);
                            break;
                        case MotionEvent.ACTION_CANCEL:
                            //停止
                            HCNetSDK.getInstance().NET_DVR_PTZControlWithSpeed_Other(m_iLogID, m_iStartChan, lastPtzCommand, 1, 3);
                            break;
                        default:
                            break;
                    }
                } else {
                    // Single-finger path: down records the start point, and each move compares the
                    // current point with that start point in sdkPtzControl.
                    switch (event.getAction()) {
                        case MotionEvent.ACTION_DOWN:
                            mPosX = event.getX();
                            mPosY = event.getY();
                            //按下
                            break;
                        case MotionEvent.ACTION_MOVE:
                            mCurPosX = event.getX();
                            mCurPosY = event.getY();
                            sdkPtzControl();
                            break;
                        // A tap or the end of a drag toggles the prev/next arrows, hides all four
                        // direction hints, and sends the last started command with stop flag 1 to
                        // end movement.
                        case MotionEvent.ACTION_UP:
                            if (prevCamera.isShown()) {
                                prevCamera.setVisibility(View.GONE);
                                nextCamera.setVisibility(View.GONE);
                            } else {
                                nextCamera.setVisibility(View.VISIBLE);
                                prevCamera.setVisibility(View.VISIBLE);
                            }
                            right_ptz.setVisibility(View.GONE);
                            left_ptz.setVisibility(View.GONE);
                            up_ptz.setVisibility(View.GONE);
                            down_ptz.setVisibility(View.GONE);
                            //停止
                            HCNetSDK.getInstance().NET_DVR_PTZControlWithSpeed_Other(m_iLogID, m_iStartChan, lastPtzCommand, 1, 3);
                            break;
                        default:
                            break;
                    }
                }
                // Returning true consumes the event, so the move and up events this gesture needs
                // keep arriving.
                return true;
            } catch (Exception e) {
                error("云台操作失败" + e.getMessage());
                Log.e(TAG, "云台操作失败" + Log.getStackTraceString(e));
                return false;
            }
        }
    };

    /**
     * 变倍、变焦监听
     */
    private View.OnTouchListener zoomListener = (v, e) -> {
        try {
            // Without a login there is no channel to drive, so the touch is refused and reported.
            if (m_iLogID < 0) {
                Log.e(TAG, "please _login on a device first");
                error("请先登录录像机后再试");
                return false;
            }
            // findCommand writes the operation log, and both the press and the release call it.
            // saveOperateLogs drops the repeat, so one hold of a button logs once.
            int command = findCommand(v);
            // The press starts the motion with flag 0 and the release stops it with flag 1, both
            // using the command of the touched view.
            if (e.getAction() == MotionEvent.ACTION_DOWN) {
                if (!HCNetSDK.getInstance().NET_DVR_PTZControlWithSpeed_Other(m_iLogID, m_iStartChan, command, 0, 3)) {
                    int iLastError = HCNetSDK.getInstance().NET_DVR_GetLastError();
                    String errorMsg = "云台操作失败，[" + iLastError + "]" + NetErrorUtil.errorMsg(iLastError);
                    error(errorMsg);
                    Log.e(TAG, errorMsg);
                }
            } else if (e.getAction() == MotionEvent.ACTION_UP) {
                if (!HCNetSDK.getInstance().NET_DVR_PTZControlWithSpeed_Other(m_iLogID, m_iStartChan, command, 1, 3)) {
                    int iLastError = HCNetSDK.getInstance().NET_DVR_GetLastError();
                    String errorMsg = "云台操作失败，[" + iLastError + "]" + NetErrorUtil.errorMsg(iLastError);
                    error(errorMsg);
                    Log.e(TAG, errorMsg);
                }
            }
        } catch (Exception exception) {
            error("云台操作失败" + exception.getMessage());
            Log.e(TAG, "云台操作失败" + Log.getStackTraceString(exception));
            return false;
        }
        return true;
    };

    // 抓拍监听
    private View.OnTouchListener cjpListener = (v, e) -> {
        try {
            if (m_iLogID < 0) {
                Log.e(TAG, "please _login on a device first");
                error("请先登录录像机后再试");
                return false;
            }

            NET_DVR_JPEGPARA JPEGPARA = new NET_DVR_JPEGPARA();
            JPEGPARA.wPicQuality = 0;
            JPEGPARA.wPicSize = 0xff;

            // When external storage is not mounted, the touch is ignored without any message.
            if (!Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
                return false;
            }
            // Snapshots go to a folder under external storage, which is created on first use.
            File oSaveFile = new File(Environment.getExternalStorageDirectory(), "zhiguanyun");
            if (!oSaveFile.exists()) {
                oSaveFile.mkdir();
            }

            // The name has the form yyyyMMddHHmmss.jpg, so it only changes once per second and two
            // captures in the same second share a path.
            String sPic = DateUtils.format(new Date(), "yyyyMMddHHmmss") + ".jpg";
            File oPicFile = new File(oSaveFile, sPic);
            Log.e(TAG, oPicFile.getAbsolutePath());

            // The folder and the file name are prepared on every touch event, but the capture runs
            // only on ACTION_DOWN, after the capture sound has been played.
            if (e.getAction() == MotionEvent.ACTION_DOWN) {
                mAudioPlayUtil.playAudioFile(AudioPlayUtil.CAPTURE_SOUND);
                if (!HCNetSDK.getInstance().NET_DVR_CaptureJPEGPicture(m_iLogID, m_iStartChan, JPEGPARA, oPicFile.getAbsolutePath())) {
                    int iLastError = HCNetSDK.getInstance().NET_DVR_GetLastError();
                    String errorMsg = "抓拍操作失败，[" + iLastError + "]" + NetErrorUtil.errorMsg(iLastError);
                    error(errorMsg);
                    Log.e(TAG, errorMsg);
                } else {
                    // The scan broadcast makes the new file visible to media apps.
                    Intent mediaScanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
                    Uri contentUri = Uri.fromFile(oPicFile);
                    mediaScanIntent.setData(contentUri);
                    this.sendBroadcast(mediaScanIntent);
                    info("抓拍照片成功保存到" + oPicFile.getAbsolutePath());
                }

            }
            return true;
        } catch (Exception er) {
            error("抓拍操作失败" + er.getMessage());
            Log.e(TAG, "抓拍操作失败" + Log.getStackTraceString(er));
            return false;
        }
    };

    /**
     * 根据按钮获取对应的云台命令
     * @param paramView
     * @return
     */
    private int findCommand(View paramView)
    {
        // Any other view yields 0 and writes no log entry.
        if (paramView.getId() == R.id.zoomIn)
        {
            saveOperateLogs("变倍+");
            return HCNetSDK.ZOOM_IN; // 增加的意思
        }
        else if (paramView.getId() == R.id.zoomOut)
        {
            saveOperateLogs("变倍-");
            return HCNetSDK.ZOOM_OUT; // 减少的意思
        }
        else if (paramView.getId() == R.id.focusNear)
        {
            saveOperateLogs("变焦-");
            return HCNetSDK.FOCUS_NEAR; // 减少的意思
        }
        else if (paramView.getId() == R.id.focusFar)
        {
            saveOperateLogs("变焦+");
            return HCNetSDK.FOCUS_FAR; // 增加的意思
        }
        return 0;
    }


    /**
     * 云台控制sdk
     */
    private void sdkZoomControl(double pLenEnd) {
        // Equal distances fall through to zoom out. Example: with a start of 200, an end of 250
        // zooms in, and an end of 180 or 200 zooms out. The command is stored so that pointer-up
        // stops the same motion.
        int command;
        if (pLenEnd > nLenStart) {
            saveOperateLogs("变倍+");
            command = HCNetSDK.ZOOM_IN;
        } else {
            saveOperateLogs("变倍-");
            command = HCNetSDK.ZOOM_OUT;
        }
        lastPtzCommand = command;
        HCNetSDK.getInstance().NET_DVR_PTZControlWithSpeed_Other(m_iLogID, m_iStartChan, command, 0, 3);
    }

    /**
     * 拖动 ,云台控制sdk
     */
    private void sdkPtzControl() {
        // Vertical drags are tested first with a 50 px threshold, then horizontal drags with 100
        // px, and only one direction is sent per move. Example: dy 60 and dx 200 send TILT_DOWN,
        // not PAN_RIGHT, while dy 30 and dx 80 send nothing.
        int command = -1;
        if (mCurPosY - mPosY > 0 && Math.abs(mCurPosY - mPosY) > 50) {
            down_ptz.setVisibility(View.VISIBLE);
            saveOperateLogs("下滑调整视角");
            // 上下滑动幅值必须大于50
            command = HCNetSDK.TILT_DOWN;
        } else if (mCurPosY - mPosY < 0 && Math.abs(mCurPosY - mPosY) > 50) {
            up_ptz.setVisibility(View.VISIBLE);
            saveOperateLogs("上滑调整视角");
            command = HCNetSDK.TILT_UP;
        } else if (mCurPosX - mPosX < 0 && Math.abs(mCurPosX - mPosX) > 100) {
            left_ptz.setVisibility(View.VISIBLE);
            saveOperateLogs("左滑调整视角");
            command = HCNetSDK.PAN_LEFT;
        } else if (mCurPosX - mPosX > 0 && Math.abs(mCurPosX - mPosX) > 100) {
            right_ptz.setVisibility(View.VISIBLE);
            saveOperateLogs("右滑调整视角");
            command = HCNetSDK.PAN_RIGHT;
        }

        // Only a recognised direction is stored in lastPtzCommand, so ACTION_UP stops the motion
        // that was last started.
        if (command != -1) {
            lastPtzCommand = command;
            if (!HCNetSDK.getInstance().NET_DVR_PTZControlWithSpeed_Other(m_iLogID, m_iStartChan, command, 0, 3)) {
                error("设备不支持此操作");
            }
        }
    }

    /**
     * Stops the network stream before the local player. If the SDK refuses, m_iPlayID and the
     * player port stay as they were.
     */
    private void stopSinglePreview() {


        if (m_iPlayID < 0) {
            Log.e(TAG, "m_iPlayID < 0");
            return;
        }

        //网络实时视频停止
        if (!HCNetSDK.getInstance().NET_DVR_StopRealPlay(m_iPlayID)) {
            Log.e(TAG, "StopRealPlay is failed!Err:" + HCNetSDK.getInstance().NET_DVR_GetLastError());
            return;
        }
        m_iPlayID = -1;

        stopSinglePlayer();
    }

    /**
     * Each step runs only after the previous one succeeded, and m_iPort returns to -1 only when
     * the port has been freed.
     */
    private void stopSinglePlayer() {
        Player.getInstance().stopSound();
        //player stop play
        if (!Player.getInstance().stop(m_iPort)) {
            Log.e(TAG, "stop is failed!");
            return;
        }

        if (!Player.getInstance().closeStream(m_iPort)) {
            Log.e(TAG, "closeStream is failed!");
            return;
        }
        if (!Player.getInstance().freePort(m_iPort)) {
            Log.e(TAG, "freePort is failed!" + m_iPort);
            return;
        }
        m_iPort = -1;
    }

    /**
     * 异常消息显示
     *
     * @param sError the s error
     */
    private void error(String sError) {
        // Can be called from worker and SDK threads. The snackbar appears later, when the main
        // thread handles the message.
        Message message = handler.obtainMessage(ERROR_MSG_HANDLER, sError);
        handler.sendMessage(message);
    }

    /**
     * 提示消息显示
     *
     * @param sInfo the s info
     */
    private void info(String sInfo) {
        Message message = handler.obtainMessage(INFO_MSG_HANDLER, sInfo);
        handler.sendMessage(message);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }


    /**
     * Toggles recording on the live handle: the first call starts a clip and the next call stops
     * it. Nothing happens before a login.
     */
    public void startRecord() {
        if (m_iLogID >= 0) {

            if (!bRecordFlag) {

                // Each clip is named after the current second and stored in the records folder
                // from EzvizConfig.
                String recordName = DateUtils.format(new Date(), "yyyyMMddHHmmss") + ".mp4";
                recordPath = EzvizConfig.getRecordsFolder() + "/" + recordName;

                // The UI switches to the recording state only when the SDK accepts the request. A
                // refusal is only logged.
                if (!HCNetSDKJNAInstance.getInstance().NET_DVR_SaveRealData_V30(m_iPlayID, 0x2, recordPath)) {
                    Log.i(TAG, "录像失败");
                } else {
                    bRecordFlag = true;
                    mRecordSecond = 30;
                    m_btStartRecord.setImageResource(R.drawable.ic_recording);
                    mAudioPlayUtil.playAudioFile(AudioPlayUtil.RECORD_SOUND);
                    mRealPlayRecordLy.setVisibility(View.VISIBLE);  // 视频录像的显示
                    mRealPlayRecordTv.setText("00:30");
                    startUpdateTimer();
                }
            } else {
                // The stop branch resets the flag, icon, countdown and timer whether or not the
                // SDK stop succeeded. Only a successful stop is reported and scanned.
                boolean bStop = HCNetSDK.getInstance().NET_DVR_StopSaveRealData(m_iPlayID);
                bRecordFlag = false;
                mAudioPlayUtil.playAudioFile(AudioPlayUtil.RECORD_SOUND);
                m_btStartRecord.setImageResource(R.drawable.ic_record);
                mRealPlayRecordLy.setVisibility(View.GONE);  // 视频录像的消失
                stopUpdateTimer();
                if (!bStop) {
                    Log.i(TAG, "录像失败，code = " + HCNetSDK.getInstance().NET_DVR_GetLastError());
                } else {
                    info("视频保存成功,保存路径" + recordPath);
                    if (recordPath != null) {
                        Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
                        Uri uri = Uri.fromFile(new File(recordPath));
                        intent.setData(uri);
                        sendBroadcast(intent);
                    }
                }
            }
        }
    }

    /**
     * Runs on the main thread once per tick and blinks the record dot by toggling its visibility.
     */
    private void updateRecordTime() {
        if (!bRecordFlag) {
            return;
        }
        if (mRealPlayRecordIv.getVisibility() == View.VISIBLE){
            mRealPlayRecordIv.setVisibility(View.INVISIBLE);
        }else {
            mRealPlayRecordIv.setVisibility(View.VISIBLE);
        }
        // At zero this calls startRecord, which takes the stop branch because bRecordFlag is set,
        // so each clip ends after 30 ticks.
        if (mRecordSecond <= 0)
            startRecord();
        // Formats the remaining seconds as mm:ss. Example: 75 gives 01:15 and 29 gives 00:29.
        int minute = (mRecordSecond % 3600) / 60;
        int second = mRecordSecond % 60;
        String strMin = String.format("%02d", minute);
        String strSec = String.format("%02d", second);
        mRealPlayRecordTv.setText(strMin  + ":" + strSec);
    }

    /**
     * Any earlier timer is stopped first, so only one countdown runs. The task fires at once and
     * then every 1000 ms, so the display goes from 00:30 to 00:29 right after recording starts.
     */
    private void startUpdateTimer() {
        stopUpdateTimer();
        mUpdateTimer = new Timer();
        mUpdateTimerTask = new TimerTask() {
            @Override
            public void run() {
                if (bRecordFlag)
                    mRecordSecond--;
                if (handler != null)
                    handler.sendEmptyMessage(MSG_PLAY_UI_UPDATE);
            }
        };
        mUpdateTimer.schedule(mUpdateTimerTask, 0, 1000);
    }

    /**
     * Also removes queued update messages, so a tick that was already posted cannot refresh the
     * display after stopping.
     */
    private void stopUpdateTimer() {
        handler.removeMessages(MSG_PLAY_UI_UPDATE);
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
     * 判断当前用户是否有视频回放权限
     */
    private Boolean getIpcReplay() {
        return true; // 默认有全部权限
    }


    View m_LayoutVolume;
    PopupWindow m_popVolume;

    /**
     * Start point and current point of a one-finger drag, in view pixels.
     */
    private float mPosX, mPosY, mCurPosX, mCurPosY;
    boolean mIsOnPtz;
    /**
     * The open preset popup, or null. Both the dismiss listener and closePtzPopupWindow set it
     * back to null.
     */
    private PopupWindow mPtzPopupWindow = null;

    // 预置点的list
    private List<TIpcPresetEntity> mList = new ArrayList<>();

    /**
     * Asks the server for this camera's presets and sets presetIndex to their count, which
     * addPreset uses to number the next preset. On failure the list and the count keep their
     * previous values.
     */
    private void initList() {
        // 初始化预置点的list
        TIpcPresetEntity presetEntity = new TIpcPresetEntity();
        presetEntity.setIpcId(ipc.getIpcId());
        RetrofitUtil.commonRequest(this.context, CommonService.class, "listByIpcId", new CallBack() {
            @Override
            public void onSuccess(Object result) {
                String jsonResultData = String.valueOf(((HashMap) result).get("tIpcPresetEntities"));
                if (!StringUtils.isEmpty(jsonResultData)) {
                    mList = JSON.parseArray(jsonResultData, TIpcPresetEntity.class);
                }
                // Example: three stored presets make presetIndex 3, so the next add uses preset
                // number 4.
                presetIndex = mList.size();
                if (adapter != null) {
                    adapter.notifyDataSetChanged();
                }
            }

            @Override
            public void onFailure(Object result, Throwable t) {

            }
        }, presetEntity);
    }

    PresetItemsAdapter adapter;
    private void openPtzPopupWindow(View target) {

        //如果已经存在，先关闭
        closePtzPopupWindow();

        mIsOnPtz = true;

        // 一个自定义的布局，作为显示的内容
        LayoutInflater inflater = (LayoutInflater)getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        ViewGroup viewGroup = (ViewGroup) inflater.inflate(R.layout.realplay_ptz_wnd, null, true);

        ImageButton closeImg = viewGroup.findViewById(R.id.ptz_close_btn);

        closeImg.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                closePtzPopupWindow();
            }
        });
        ListView listView = viewGroup.findViewById(R.id.preset_list_view);


        // A new adapter is built over the current mList each time the popup opens.
        adapter = new PresetItemsAdapter(context, mList);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            }
        });

        adapter.setOnItemSetClickListener(new PresetItemsAdapter.onItemClickListener() {
            @Override
            public void onSetClick(int position) {
             // Moves the camera to the tapped preset's stored index. The resulting ERROR or INFO
             // message closes the wait dialog.
             mWaitDialog.show();
             // 应用预置点，跳转到相应的预置点的位置
                moveToPreset(mList.get(position).getInx(),handler);
                // 关闭预置点
                closePtzPopupWindow();
                adapter.notifyDataSetChanged();
            }
        });

        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);

        // The popup fills the space below the player. Example: a 2340 px screen, a 168 px toolbar
        // and a 917 px player leave 1255 px.
        int height = dm.heightPixels - toolbar.getHeight() - play.getHeight();

        mPtzPopupWindow = new PopupWindow(viewGroup,
                WindowManager.LayoutParams.MATCH_PARENT, height, true);
        mPtzPopupWindow.setBackgroundDrawable(new BitmapDrawable());
        mPtzPopupWindow.setAnimationStyle(R.style.popwindowUpAnim);
        mPtzPopupWindow.setFocusable(true);

        // 点击窗口外面的地方可以关闭弹出来的窗口
        mPtzPopupWindow.setOutsideTouchable(true);

        mPtzPopupWindow.showAsDropDown(target);

        // Clearing the field before closePtzPopupWindow keeps it from dismissing the same popup a
        // second time.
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

    private void closePtzPopupWindow() {
        mIsOnPtz = false;
        if (mPtzPopupWindow != null) {
            // 把Popupwindow关掉
            dismissPopWindow(mPtzPopupWindow);
            mPtzPopupWindow = null;
        }
    }

    /**
     * Skipped while the activity is finishing. A dismiss that throws is ignored.
     */
    private void dismissPopWindow(PopupWindow popUpWindow) {
        if (popUpWindow != null && !isFinishing()) {
            try {
                popUpWindow.dismiss();
            } catch (Exception e) {
                // activity 是否停在栈中,如退出销毁则不处理
            }
        }
    }

    /**
     * 添加预置点
     */
    public void addPreset(Long ipcId, Handler mHandler) {
        // The device comes first and the server second: the preset is stored on the device under
        // presetIndex + 1, and only then saved on the server with that number as inx. On server
        // success INFO is posted, which reloads the list so that presetIndex grows.
        int preset = presetIndex + 1; // 新预置点的序号
        if (!HCNetSDK.getInstance().NET_DVR_PTZPreset(m_iPlayID,SET_PRESET,preset)) {
            int iLastError = HCNetSDK.getInstance().NET_DVR_GetLastError();
            String errorMsg = "添加预置点失败，[" + iLastError + "]" + NetErrorUtil.errorMsg(iLastError);
            error(errorMsg);
            mWaitDialog.dismiss();
        } else {
            TIpcPresetEntity entity = new TIpcPresetEntity();
            entity.setIpcId(ipcId);
            entity.setInx(preset + "");
            entity.setDeviceSn("");
            RetrofitUtil.commonRequest(this.context, CommonService.class, "saveIpcPreset", new CallBack() {
                @Override
                public void onSuccess(Object result) {
                    // 调用成功后
                    Message message = new Message();
                    message.what = INFO_MSG_HANDLER;
                    message.arg1 = 1;
                    message.obj = "添加预置点成功";
                    mHandler.sendMessage(message);
                }

                @Override
                public void onFailure(Object result, Throwable t) {
                    error("添加预置点失败");
                }
            }, entity);
        }



    }

    /**
     * 移动预置点
     * @param inx
     * @param handler
     */
    private void moveToPreset(String inx, Handler handler) {
        // inx must be numeric text, because Integer.valueOf throws otherwise. Both success and
        // failure end in a handler message, which closes the wait dialog.
        if (!HCNetSDK.getInstance().NET_DVR_PTZPreset(m_iPlayID, GOTO_PRESET, Integer.valueOf(inx))) {
            int iLastError = HCNetSDK.getInstance().NET_DVR_GetLastError();
            String errorMsg = "应用预置点操作失败，[" + iLastError + "]" + NetErrorUtil.errorMsg(iLastError);
            error(errorMsg);
        } else {
            // 调用成功后
            Message message = new Message();
            message.what = INFO_MSG_HANDLER;
            message.arg1 = 1;
            message.obj = "应用预置点操作成功";
            handler.sendMessage(message);
        }


    }

    /**
     * 清空预置点
     * @param id
     * @param handler
     * @param preset
     */
    private void clearPreset(int id, Handler handler, int preset) {
        // Clears the preset on the device, then deletes the server record by id. A server failure
        // is not reported, and no list refresh follows it.
        if (!HCNetSDK.getInstance().NET_DVR_PTZPreset(m_iPlayID, CLE_PRESET, preset)) {
            int iLastError = HCNetSDK.getInstance().NET_DVR_GetLastError();
            String errorMsg = "清空预置点操作失败，[" + iLastError + "]" + NetErrorUtil.errorMsg(iLastError);
            error(errorMsg);
        } else {

            TIpcPresetEntity entity = new TIpcPresetEntity();
            entity.setId(id);
            RetrofitUtil.commonRequest(this.context, CommonService.class, "deleteIpcPreset", new CallBack() {
                @Override
                public void onSuccess(Object result) {
                    // 调用成功后
                    Message message = new Message();
                    message.what = INFO_MSG_HANDLER;
                    message.arg1 = 1;
                    message.obj = "清空预置点操作成功";
                    handler.sendMessage(message);
                }

                @Override
                public void onFailure(Object result, Throwable t) {

                }
            }, entity);
        }


    }

    // 保存操作日志
    private void saveOperateLogs(String logStr) {
        // Writes a server log only when the action differs from the last one, so a long drag that
        // fires many moves logs once. Example: up, up, left logs up and left, while up, left, up
        // logs three times.
        if (!logString.equals(logStr)) {
            logString = logStr;
            VideoSaveLogsUtils.saveLogs(context,ipc.getProjectId(),"视频操作"," 对摄像头："+ ipc.getIpcName() +" 进行了"+ logStr +"操作");
        }

    }

    // 弹出对话框
    @BindView(R.id.container)
    CoordinatorLayout container;
    /**
     * The rename dialog, kept so that the handler can close it when the result arrives.
     */
    Dialog editCameraNameDialog;

    private void showInputDialog() {
        final EditText editText = new EditText(this);
        AlertDialog.Builder inputDialog =
                new AlertDialog.Builder(this);
        inputDialog.setTitle("修改摄像机名称").setView(editText);
        editText.setText(ipc.getIpcName());
        // Only the id and the name are sent. The name is read again when OK is pressed, so edits
        // made in the field are included.
        IpcBean ipcBean = new IpcBean();
        ipcBean.setIpcId(ipc.getIpcId());
        ipcBean.setIpcName(editText.getText().toString());
        inputDialog.setPositiveButton("确定",
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        ipcBean.setIpcName(editText.getText().toString());

                        RetrofitUtil.commonRequest(SingleCameraActivity.this.context, IpcService.class, "updateCameraName", new CallBack() {
                            @Override
                            public void onSuccess(Object result) {
                                Map<String, Object> map = JSONObject.parseObject(JSONObject.toJSONString(result), Map.class);
                                // 修改成功的话
                                if ("0".equals(String.valueOf(map.get("code")))) {
                                    Message message = new Message();
                                    message.what = MSG_UPDATE_CAMERA_NAME;
                                    message.obj = editText.getText().toString();
                                    handler.sendMessageDelayed(message, 500);
                                } else {
                                    Message message = new Message();
                                    message.what = MSG_UPDATE_CAMERA_NAME_FAILTURE;
                                    message.obj = String.valueOf(map.get("msg"));
                                    handler.sendMessageDelayed(message, 500);
                                    // A failure also shows an error dialog at once, in addition to
                                    // the delayed toast.
                                    SweetAlertDialogUtil.showDialogError(SingleCameraActivity.this.context, String.valueOf(map.get("msg")));
                                }
                            }

                            @Override
                            public void onFailure(Object result, Throwable t) {
                                Message message = new Message();
                                message.what = MSG_UPDATE_CAMERA_NAME_FAILTURE;
                                message.obj = "修改名称失败，请重试！";
                                handler.sendMessageDelayed(message, 500);
                                SweetAlertDialogUtil.showDialogError(SingleCameraActivity.this.context, "修改名称失败，请重试！");
                            }
                        },ipcBean);

                    }
                });
        inputDialog.setNegativeButton("关闭",
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
        editCameraNameDialog =  inputDialog.show();
    }



    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {

    }
}
