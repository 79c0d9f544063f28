/*
 * Shows a full-screen live view of one camera channel and lets the user pan, tilt, zoom, capture
 * stills and record clips. onCreate starts a background thread that initialises HCNetSDK, logs in
 * with the IpcBean extra, picks the channel and starts real play. Stream bytes arrive in
 * processRealData, which opens a PlayM4 Player port and feeds it, while the SurfaceHolder
 * callbacks attach and detach the video window. The login handle, play handle and player port hold
 * -1 until their step succeeds, and the touch listeners, recording and teardown all read them.
 * Background code reaches the screen only through the main-thread handler, and onDestroy releases
 * preview and player first, then any recording, the timer, the login and the SDK.
 */
package com.nornelin.module.activity.video.monitor.hik;

import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.PixelFormat;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.support.design.widget.CoordinatorLayout;
import android.support.v7.app.ActionBar;
import android.util.Log;
import android.view.MotionEvent;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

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
import com.nornelin.baselib.utils.DateUtils;
import com.nornelin.module.R;
import com.nornelin.module.activity.video.ezviz.EzvizConfig;
import com.nornelin.module.activity.video.ezviz.util.AudioPlayUtil;
import com.nornelin.module.activity.video.monitor.hik.jna.HCNetSDKJNAInstance;
import com.nornelin.module.activity.video.util.NetErrorUtil;
import com.nornelin.module.activity.video.util.SnackbarUtil;
import com.nornelin.module.activity.video.util.VideoSaveLogsUtils;
import com.nornelin.module.base.BaseActivity;

import java.io.File;
import java.io.IOException;
import java.util.Arrays;
import java.util.Date;
import java.util.Timer;
import java.util.TimerTask;

import org.MediaPlayer.PlayM4.Player;

/**
 * Registered as its own SurfaceHolder callback in initUI, so surface creation and destruction
 * drive where the decoder draws.
 */
public class FullScreenCameraActivity extends BaseActivity implements SurfaceHolder.Callback {


    @BindView(R.id.m_osurfaceView)
    SurfaceView m_osurfaceView;

    @BindView(R.id.m_btStartRecord)
    ImageView m_btStartRecord;
    @BindView(R.id.mapName)
    TextView mapName;
    @BindView(R.id.widgetPlay)
    RelativeLayout widgetPlay;
    private final String TAG = "FSCameraActivity";
    @BindView(R.id.capture)
    ImageView capture;
    @BindView(R.id.toolbar_ll)
    LinearLayout toolbarLl;
    @BindView(R.id.container)
    CoordinatorLayout container;
    @BindView(R.id.coordinatorLayout)
    CoordinatorLayout coordinatorLayout;
    @BindView(R.id.md_hd)
    ImageView mdHd;

    @BindView(R.id.md_fullscreen)
    ImageView mdFullscreen;
    /**
     * Camera description from the "ipc" extra; read for login parameters, the channel name to
     * match, and the project id and name used in operation logs.
     */
    private IpcBean ipc = null;

    /**
     * Filled by NET_DVR_Login_V30 with the device's channel layout, which loginNormalDevice reads
     * to find the first channel and the channel count.
     */
    private NET_DVR_DEVICEINFO_V30 m_oNetDvrDeviceInfoV30 = null;
    /**
     * Player port; -1 until the first stream header arrives in processRealData, and set back to -1
     * once stopSinglePlayer frees it. The surface callbacks skip binding while it is -1.
     */
    private int m_iPort = -1;
    /**
     * Channel used for preview, pan-tilt-zoom and capture; starts at the device's first channel
     * and is moved to the channel whose name matches the camera.
     */
    private int m_iStartChan = 0;
    /**
     * Number of channels scanned by name; stays 0 if the device reports neither analog nor IP
     * channels, and the name scan then finds nothing.
     */
    private int m_iChanNum = 0;

    /**
     * Login handle; -1 means not logged in, and the capture listener and startRecord check it
     * before calling the device.
     */
    private int m_iLogID = -1;
    /**
     * Real-play handle from _preview; recording and stopSinglePreview use it, and -1 means no
     * preview is running.
     */
    private int m_iPlayID = -1;
    private int m_iPlaybackID = -1;
    private boolean m_bStopPlayback = false;
    private int nCurVolume = -1;

    View m_LayoutVolume;
    PopupWindow m_popVolume;
    private SeekBar seekBar;
    private Timer timer;

    /**
     * True while a clip is being saved; startRecord flips it, and the fullscreen button, onDestroy
     * and the countdown read it.
     */
    private boolean bRecordFlag = false;
    /**
     * Path of the clip most recently started, reported and passed to the media scanner when
     * recording stops.
     */
    String recordPath = "";

    /**
     * Message codes for handler; background code posts with these instead of touching views
     * itself.
     */
    private static final int INIT_HANDLER = 0;
    private static final int ERROR_MSG_HANDLER = 1;
    private static final int INFO_MSG_HANDLER = 2;

    String userName = "";

    @BindView(R.id.progress_preview)
    ProgressBar mProgressBar;

    // 标识出4个方向的受否被按下
    @BindView(R.id.up_ptz)
    ImageView up_ptz;
    @BindView(R.id.down_ptz)
    ImageView down_ptz;
    @BindView(R.id.left_ptz)
    ImageView left_ptz;
    @BindView(R.id.right_ptz)
    ImageView right_ptz;

    @BindView(R.id.real_play_record_ly)
    LinearLayout mRealPlayRecordLy;
    @BindView(R.id.real_play_record_iv)
    ImageView mRealPlayRecordIv;
    @BindView(R.id.real_play_record_tv)
    TextView mRealPlayRecordTv;


    /**
     * Where the current one-finger gesture started; SDKPTZControl measures from this origin, not
     * from the previous move event.
     */
    private float mPosX;
    private float mPosY;
    /**
     * Latest position of that finger, updated on each move just before SDKPTZControl runs.
     */
    private float mCurPosX;
    private float mCurPosY;

    /**
     * Finger spacing in pixels when the second finger went down; every later spacing is compared
     * with it to choose zoom in or out.
     */
    private double nLenStart = 0;
    // The last pan-tilt or zoom command started, so the stop is sent for the same command.
    private int mLastPtzCommand = HCNetSDK.TILT_UP;
    private AudioPlayUtil mAudioPlayUtil = null;

    /**
     * Seconds left in the current clip; reset to 30 when recording starts and counted down once
     * per second by the update timer.
     */
    private int mRecordSecond = 30;
    //录制定时器
    private Timer mUpdateTimer = null;
    //录制定时器任务
    private TimerTask mUpdateTimerTask = null;
    private String type;
    /**
     * Sent by the update timer each second so the countdown is redrawn on the main thread.
     */
    public static final int MSG_PLAY_UI_UPDATE = 200;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AppManager.getAppManager().addActivity(this);
        setContentView(R.layout.video_fullscreen_preview);
        // Keeps the display awake while the live view plays.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        //去除标题栏
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        ButterKnife.bind(this);
        mAudioPlayUtil = AudioPlayUtil.getInstance(getApplication());
        //获取获得的数据
        Intent intent = getIntent();
        // Both extras are read before initUI because the "type" value decides whether touches
        // toggle the toolbar or drive the camera.
        ipc = (IpcBean) intent.getSerializableExtra("ipc");
        type = intent.getStringExtra("type");
        initUI();

        userName = AppManager.getUserName(this);

        // Login and preview run off the main thread because they make network calls to the device;
        // results reach the screen only through handler.
        new Thread(() -> {
            try {
                preview();
            } catch (Exception e) {
                // Any exception ends the attempt; the interrupt flag is set, and the post below
                // still runs afterwards.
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

    }

    /**
     * Slides the toolbar down from one full height above its place into position over 200 ms.
     */
    private void showToolbar() {
        TranslateAnimation translateAnimation = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_SELF, -1f, Animation.RELATIVE_TO_SELF, 0f);
        translateAnimation.setDuration(200);
        toolbarLl.startAnimation(translateAnimation);
        toolbarLl.setVisibility(View.VISIBLE);
    }

    /**
     * Mirror of showToolbar: slides up by its own height over 200 ms, while visibility switches to
     * GONE at once.
     */
    private void hideToolbar() {
        TranslateAnimation translateAnimation = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_SELF, -1f);
        translateAnimation.setDuration(200);
        toolbarLl.startAnimation(translateAnimation);
        toolbarLl.setVisibility(View.GONE);
    }

    @Override
    protected void onDestroy() {
        // One catch-all wraps teardown so a failing SDK or player call is logged instead of ending
        // the closing screen with an exception.
        try {
            super.onDestroy();

            // 释放播放器上的图像
            stopSinglePreview();

            // startRecord toggles, so calling it while a clip is open stops it, closes the file
            // and sends it to the media scanner.
            if (bRecordFlag) {
                startRecord();
            }

            //停止录制定时器
            stopUpdateTimer();

            // 注销
            if (!HCNetSDK.getInstance().NET_DVR_Logout_V30(m_iLogID)) {
                Log.e(TAG, " NET_DVR_Logout is failed!");
            }
            // Clearing the handle means the post in onCreate finds nothing left to release when
            // login had already finished before the screen closed.
            m_iLogID = -1;

            // 释放SDK资源
            Log.i(TAG, " NET_DVR_Cleanup is " + HCNetSDK
                    .getInstance().NET_DVR_Cleanup());
        } catch (Throwable t) {
            Log.e(TAG, t.getMessage());
        }
        return;
    }

    private void initUI() {
        // Registers this activity for surface events, so surfaceCreated can attach the decoder
        // once a port exists.
        m_osurfaceView.getHolder().addCallback(this);

        //全屏
        int width = getWindowManager().getDefaultDisplay().getWidth();
        // The surface is sized to the whole display, for example 1920 x 1080 pixels, and the arrow
        // positions below are derived from these sizes.
        int height = getWindowManager().getDefaultDisplay().getHeight();
        ViewGroup.LayoutParams mSurfaceParams = m_osurfaceView.getLayoutParams();
        mSurfaceParams.height = height;
        mSurfaceParams.width = width;
        m_osurfaceView.setLayoutParams(mSurfaceParams);

        up_ptz = findViewById(R.id.up_ptz);
        down_ptz = findViewById(R.id.down_ptz);
        left_ptz = findViewById(R.id.left_ptz);
        right_ptz = findViewById(R.id.right_ptz);

        //动态设置提示的云台位置
        // 箭头显示在末端，同时宽高wrap_content
        RelativeLayout.LayoutParams left_ptz_LayoutParams = new RelativeLayout.LayoutParams
                (ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // Left arrow sits at the left edge halfway down: on a 1080-pixel-high display its top
        // margin is 540.
        left_ptz_LayoutParams.setMargins(0, mSurfaceParams.height / 2, 0, 0);
        left_ptz.setLayoutParams(left_ptz_LayoutParams);

        RelativeLayout.LayoutParams right_ptz_LayoutParams = new RelativeLayout.LayoutParams
                (ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // Right arrow starts 120 pixels in from the right edge at the same height, for example a
        // left margin of 1800 on a 1920-wide display.
        right_ptz_LayoutParams.setMargins(mSurfaceParams.width - 120, mSurfaceParams.height / 2, 0, 0);
        right_ptz.setLayoutParams(right_ptz_LayoutParams);

        // In "view" mode a tap only toggles the toolbar and no camera commands are sent; any other
        // type routes touches to PTZ_LISTENER.
        if ("view".equals(type)) {
            m_osurfaceView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (toolbarLl.isShown()) {
                        hideToolbar();
                    } else {
                        showToolbar();
                    }
                }
            });
        } else {
            //云台操作
            m_osurfaceView.setOnTouchListener(PTZ_LISTENER);
        }

        // 抓拍

        capture.setOnTouchListener(CJP_LISTENER);

        m_btStartRecord.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startRecord();
            }
        });

        mdFullscreen.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Leaving full screen is refused while bRecordFlag is set; the user has to stop
                // the clip with the record button first.
                if (bRecordFlag) {
                    ToastUtils.showLong("请先停止录像再退出全屏操作");
                    return;
                }
                finish();
            }
        });
        mapName.setVisibility(View.GONE);
    }

    @Override
    public void finish() {
        super.finish();
    }

    @Override
    public void onBackPressed() {
        finish();
    }

    /**
     * @fn preview
     * @return
     * @brief login and preview
     */
    private boolean preview() {
        // Steps run in order and stop at the first failure; failures are reported inside the
        // steps, through error() or the log.
        if (!initSdk()) {
            return false;
        }
        if (!_login(m_osurfaceView)) {
            return false;
        }
        if (!_preview(m_osurfaceView)) {
            return false;
        }
        // 解决播放视频一个黑屏，不一致的问题
        Message replyMsg = handler.obtainMessage(INIT_HANDLER, "");
        // handler hides the progress bar on INIT_HANDLER; on failure the ERROR_MSG_HANDLER path
        // hides it instead.
        handler.sendMessage(replyMsg);

        return true;
    }

    /**
     * @return
     * @fn initSdk
     * @brief init sdk and set log path
     */

    private boolean initSdk() {
        // 初始化海康威视SDK
        try {
            // Init has to succeed before any other HCNetSDK call; anything thrown by it is caught
            // and reported like a false result.
            if (!HCNetSDK.getInstance().NET_DVR_Init()) {
                error("设备SDK初始化失败");
                return false;
            }
        } catch (Throwable e) {
            error("设备SDK初始化失败" + e.getMessage());
            return false;
        }

        // 保存SDK日志 To save the SDK log
        String path =
                Environment.getExternalStorageDirectory().getPath() + "/subway";

        HCNetSDK.getInstance().NET_DVR_SetLogToFile(3, path, true);

        //设置登录超时时间
        HCNetSDK.getInstance().NET_DVR_SetConnectTime(5000);
        return true;
    }

    @Override
    public void surfaceCreated(SurfaceHolder arg0) {
        // To set transparent mode
        m_osurfaceView.getHolder().setFormat(PixelFormat.TRANSPARENT);

        Log.i(TAG, "surface is created" + m_iPort);
        // No port yet means no stream has been opened; processRealData passes the holder to play()
        // itself when the header arrives, so the first binding happens there.
        if (-1 == m_iPort) {
            return;
        }
        Surface surface = arg0.getSurface();
        if (true == surface.isValid()) {
            // Rebinds the decoder to a recreated surface, for example when the screen comes back
            // from the background.
            if (false == Player.getInstance().setVideoWindow(m_iPort, 0, arg0)) {
                Log.e(TAG, "surfaceCreated Player setVideoWindow failed!");
            }
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder arg0, int arg1, int arg2, int arg3) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder arg0) {
        Log.i(TAG, "surfaceDestroyed Player setVideoWindow release!" + m_iPort);
        // Detaching with a null holder before the surface goes away keeps the decoder from drawing
        // into a released surface.
        if (-1 == m_iPort) {
            return;
        }
        Surface surface = arg0.getSurface();
        if (true == surface.isValid()) {
            if (false == Player.getInstance().setVideoWindow(m_iPort, 0, null)) {
                Log.e(TAG, "surfaceDestroyed Player setVideoWindow failed!");
            }
        }
    }

    /**
     * @param oSurface 显示画面的View
     * @fn _login
     * @brief login on device and set exception callback
     */

    public boolean _login(View oSurface) {
        try {
            // loginNormalDevice posts its own message on failure, so only the log is written here.
            m_iLogID = loginDevice();
            if (m_iLogID < 0) {
                Log.e(TAG, "This device logins failed!");
                return false;
            }
            System.out.println("m_iLogID=" + m_iLogID);
            // get instance of exception callback and set
            ExceptionCallBack oexceptionCbf = getExceptionCbf();
            // A failure to register counts as a failed login, but m_iLogID keeps the handle, so
            // onDestroy still logs it out.
            if (!HCNetSDK.getInstance().NET_DVR_SetExceptionCallBack
                    (oexceptionCbf)) {
                Log.e(TAG, "NET_DVR_SetExceptionCallBack is failed!");
                return false;
            }
            return true;
        } catch (Exception err) {
            // Exceptions from the login path, such as a non-numeric port string in
            // loginNormalDevice, end up here and are shown to the user.
            error("摄像机登录失败，" + err.getMessage());
            Log.e(TAG, "error: " + err.toString());
            return false;
        }
    }

    /**
     * @fn loginDevice
     * @brief login on device
     */

    private int loginDevice() {
        return loginNormalDevice();
    }

    /**
     * @fn loginNormalDevice
     * @brief login on normal device
     */

    private int loginNormalDevice() {
        // 注册
        m_oNetDvrDeviceInfoV30 = new NET_DVR_DEVICEINFO_V30();

        String ip = ipc.getNvrEntity().getDomain();
        String portStr = ipc.getNvrEntity().getServicePort();
        String user = ipc.getNvrEntity().getUserName();
        String psd = ipc.getNvrEntity().getPassword();
        // All four values must be non-empty; the port is parsed only after this check, and a
        // non-numeric value throws to the catch in _login.
        if (!"".equals(ip) && !"".equals(portStr) && !"".equals(user) && !"".equals(psd)) {
            int port = Integer.parseInt(portStr);
            int iLogID = HCNetSDK.getInstance().NET_DVR_Login_V30(ip, port, user, psd, m_oNetDvrDeviceInfoV30);
            if (iLogID < 0) {
                // The last error is read at once, before another SDK call can replace it.
                int errCode = HCNetSDK.getInstance().NET_DVR_GetLastError();
                String errMsg = "摄像机登录失败，[" + errCode + "]" + NetErrorUtil.errorMsg(errCode);
                error(errMsg);
                Log.e(TAG, errMsg);
                return -1;
            }
            // Analog channels are used when present; otherwise IP channels are, with a count built
            // from a low and a high byte, e.g. byIPChanNum 4 and byHighDChanNum 1 give 4 + 256 =
            // 260.
            if (m_oNetDvrDeviceInfoV30.byChanNum > 0) {
                m_iStartChan = m_oNetDvrDeviceInfoV30.byStartChan;
                m_iChanNum = m_oNetDvrDeviceInfoV30.byChanNum;
            } else if (m_oNetDvrDeviceInfoV30.byIPChanNum > 0) {
                m_iStartChan = m_oNetDvrDeviceInfoV30.byStartDChan;
                m_iChanNum = m_oNetDvrDeviceInfoV30.byIPChanNum + m_oNetDvrDeviceInfoV30.byHighDChanNum * 256;
            }
            // With an NVR id set, the channel is chosen by name; otherwise the first channel from
            // the layout above is used.
            if (ipc.getNvrId() != null) {
                for (int i = 0; i < m_iChanNum; i++) {
                    NET_DVR_PICCFG_V30 struPicCfg = new NET_DVR_PICCFG_V30();
                    // Reads each channel's picture settings to get its name; channels whose read
                    // fails are skipped.
                    if (HCNetSDK.getInstance().NET_DVR_GetDVRConfig(iLogID, 1002, m_iStartChan + i, struPicCfg)) {
                        try {
                            // String.trim also strips zero bytes, since it removes every character
                            // up to the space character.
                            String sChannelName = new String(struPicCfg.sChanName, "GBK").trim();
                            Log.i("channel", Arrays.toString(struPicCfg.sChanName));
                            // An exact match or a device name that starts with the camera name
                            // selects the channel, e.g. camera "Gate 1" matches device name "Gate
                            // 1 North"; the first such channel in scan order wins.
                            if (ipc.getIpcName().trim().equals(sChannelName)) {
                                m_iStartChan = m_iStartChan + i;
                                Log.i(TAG, "NET_DVR_Login is Successful!");
                                return iLogID;
                            } else {// 显示一半兼容
                                if (sChannelName.startsWith(ipc.getIpcName().trim())) {
                                    m_iStartChan = m_iStartChan + i;
                                    Log.i(TAG, "NET_DVR_Login is Successful!");
                                    return iLogID;
                                }
                            }
                        } catch (Exception e) {
                            String errMsg = "预览失败，" + e.getMessage();
                            error(errMsg);
                            Log.e(TAG, errMsg);
                            // Logs out before returning -1, because the caller treats -1 as no
                            // login and would not release the handle.
                            HCNetSDK.getInstance().NET_DVR_Logout_V30(iLogID);
                            return -1;
                        }

                    }
                }
                // No channel matched: the login is released and the screen reports that the device
                // has no such channel.
                String errMsg = "预览失败，设备没有对应的通道号";
                error(errMsg);
                HCNetSDK.getInstance().NET_DVR_Logout_V30(iLogID);
                return -1;
            } else {
                Log.i(TAG, "NET_DVR_Login is Successful!");
            }
            return iLogID;
        } else {
            String errMsg = "摄像机登录失败，参数为空";
            error(errMsg);
            Log.e(TAG, errMsg);
            return -1;
        }
    }

    /**
     * @return
     * @fn getExceptionCbf
     * @brief get instance of exception callback
     */

    private ExceptionCallBack getExceptionCbf() {
        // The callback only prints the exception type; preview is not stopped or restarted from
        // here.
        ExceptionCallBack oExceptionCbf = new ExceptionCallBack() {
            public void fExceptionCallBack(int iType, int iUserID, int
                    iHandle) {
                System.out.println("recv exception, type:" + iType);
            }
        };
        return oExceptionCbf;
    }

    /**
     * @return
     * @fn getRealPlayerCbf
     * @brief get real player callback
     */

    private RealPlayCallBack getRealPlayerCbf() {
        // Every block the device sends goes to processRealData; the real-play handle is not passed
        // on.
        RealPlayCallBack cbf = new RealPlayCallBack() {
            public void fRealDataCallBack(int iRealHandle, int iDataType,
                                          byte[] pDataBuffer, int iDataSize) {
                // player channel 1, real-time stream mode
                processRealData(1, iDataType, pDataBuffer, iDataSize, 0);

            }
        };
        return cbf;
    }

    public boolean _preview(View oSurface) {
        try {
            RealPlayCallBack fRealDataCallBack = getRealPlayerCbf();
            Log.i(TAG, "m_iStartChan:" + m_iStartChan);
            NET_DVR_PREVIEWINFO ClientInfo = new NET_DVR_PREVIEWINFO();
            ClientInfo.lChannel = m_iStartChan;
            // Stream type 2 is requested first; if the device refuses, type 0 is tried on the same
            // channel before giving up.
            ClientInfo.dwStreamType = 2;
            ClientInfo.bBlocked = 1;
            m_iPlayID = HCNetSDK.getInstance().NET_DVR_RealPlay_V40(m_iLogID,
                    ClientInfo, fRealDataCallBack);
            if (m_iPlayID < 0) {
                ClientInfo.dwStreamType = 0;
                m_iPlayID = HCNetSDK.getInstance().NET_DVR_RealPlay_V40(m_iLogID,
                        ClientInfo, fRealDataCallBack);
                if (m_iPlayID < 0) {
                    // The error shown comes from the second attempt only.
                    int errCode = HCNetSDK.getInstance().NET_DVR_GetLastError();
                    String errMsg = "预览失败，[" + errCode + "]" + NetErrorUtil.errorMsg(errCode);
                    error(errMsg);
                    Log.e(TAG, errMsg);
                    return false;
                }
            }
            return true;
        } catch (Exception err) {
            Log.e(TAG, "error: " + err.toString());
            return false;
        }
    }

    /**
     * @param iPlayViewNo
     *            播放回传的通道号
     * @param iDataType
     *            回传数据类型
     * @param pDataBuffer
     *            回传的数据缓存
     * @param iDataSize
     *            数据大小
     * @param iStreamMode
     *            流模式
     * @fn processRealData
     * @brief process real data
     */

    public void processRealData(int iPlayViewNo, int iDataType, byte[] pDataBuffer, int iDataSize, int iStreamMode) {
        // A system header opens the decoder once; later headers are ignored while a port is held.
        if (HCNetSDK.NET_DVR_SYSHEAD == iDataType) {
            if (m_iPort >= 0) {
                return;
            }
            // getPort returns -1 on failure, and the header is then dropped.
            m_iPort = Player.getInstance().getPort();
            if (m_iPort == -1) {
                Log.e(TAG, "getPort is failed with: " + Player.getInstance().getLastError
                        (m_iPort));
                return;
            }
            Log.i(TAG, "getPort succ with: " + m_iPort);
            if (iDataSize > 0) {
                if (!Player.getInstance().setStreamOpenMode(m_iPort, iStreamMode))  //set stream mode
                {
                    Log.e(TAG, "setStreamOpenMode failed");
                    return;
                }
                // Opens with a 2 * 1024 * 1024 = 2,097,152-byte source buffer for incoming data.
                if (!Player.getInstance().openStream(m_iPort, pDataBuffer,
                        iDataSize, 2 * 1024 * 1024)) //open stream
                {
                    Log.e(TAG, "openStream failed");
                    return;
                }
                // Decoding draws straight into the surface holder; surfaceCreated and
                // surfaceDestroyed later swap the window on the same port.
                if (!Player.getInstance().play(m_iPort, m_osurfaceView.getHolder())) {
                    Log.e(TAG, "play failed");
                    return;
                }
                // Sound failure is only logged; play() has already been called by then.
                if (!Player.getInstance().playSound(m_iPort)) {
                    Log.e(TAG, "playSound failed with error code:" + Player.getInstance()
                            .getLastError(m_iPort));
                    return;
                }
            }
        } else {
            // Any other data type is media for the port opened by the header.
            if (!Player.getInstance().inputData(m_iPort, pDataBuffer, iDataSize)) {
                for (int i = 0; i < 4000 && m_iPlaybackID >= 0 && !m_bStopPlayback; i++) {
                    if (!Player.getInstance().inputData(m_iPort, pDataBuffer, iDataSize)) {
                        if (i % 100 == 0) {
                            Log.e(TAG, "inputData failed with: " + Player.getInstance()
                                    .getLastError
                                            (m_iPort) + ", i:" + i);
                        }
                    } else {
                        break;
                    }
                    try {
                        Thread.sleep(10);
                    } catch (InterruptedException e) {
                        Thread.currentThread().interrupt();
                    }
                }
            }
        }
    }


    // 说明：流程为第一次方法产生一个OnTouch事件后，然后调用该方法。需要第二次方法进行停止。
    private View.OnTouchListener PTZ_LISTENER = new View.OnTouchListener() {
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            try {
                // Exactly two pointers mean pinch zoom; any other count goes to the pan and tilt
                // branch.
                if (event.getPointerCount() == 2) {
                    switch (event.getAction() & MotionEvent.ACTION_MASK) {
                        case MotionEvent.ACTION_POINTER_DOWN:// 手势

                            // 第一个点
                            int x1 = (int) event.getX(0);
                            int y1 = (int) event.getY(0);
                            // 第二个点
                            int x2 = (int) event.getX(1);
                            int y2 = (int) event.getY(1);
                            // 第一个点和第二个点间的距离
                            int len = Math
                                    .abs((x1 - x2) * (x1 - x2) + (y1 - y2) *
                                            (y1 - y2));
                            // Spacing is the straight-line distance, e.g. fingers at (100,100) and
                            // (400,500) give sqrt(300² + 400²) = 500.
                            nLenStart = Math.sqrt(len);
                            break;

                        case MotionEvent.ACTION_MOVE: // 判断拖动/放大/缩小
                            // 第一个点
                            int x11 = (int) event.getX(0);
                            int y11 = (int) event.getY(0);
                            // 第二个点
                            int x12 = (int) event.getX(1);
                            int y12 = (int) event.getY(1);
                            // 第一个点和第二个点间的距离
                            int leng = Math
                                    .abs((x11 - x12) * (x11 - x12) + (y11 - y12) *
                                            (y11 - y12));
                            double nLenStop = Math.sqrt(leng);
                            // Each move sends a zoom start against nLenStart, which is not updated
                            // during the pinch.
                            SDKZOOMControl(nLenStop);
                            break;
                        // Lifting either finger or a cancel stops whatever mLastPtzCommand holds,
                        // usually the zoom just started.
                        case MotionEvent.ACTION_POINTER_UP:
                        case MotionEvent.ACTION_CANCEL:
                            // 停止云台控制
                            HCNetSDK.getInstance()
                                    .NET_DVR_PTZControlWithSpeed_Other(m_iLogID, m_iStartChan, mLastPtzCommand, 1, 3);
                            break;
                    }
                } else {
                    // The unmasked action works here since ACTION_DOWN, ACTION_MOVE and ACTION_UP
                    // carry no pointer index bits.
                    switch (event.getAction()) {
                        case MotionEvent.ACTION_DOWN:
                            // ACTION_DOWN only records the origin; nothing is sent until movement
                            // passes a threshold.
                            mPosX = event.getX();
                            mPosY = event.getY();
                            break;
                        case MotionEvent.ACTION_MOVE:
                            mCurPosX = event.getX();
                            mCurPosY = event.getY();
                            // Each move is judged from the origin, so the command can change
                            // mid-gesture, for example from pan right to tilt down.
                            SDKPTZControl();
                            break;
                        // A lift toggles the toolbar as a tap does in view mode, hides all four
                        // arrows and sends the stop for the last started command, even if this
                        // gesture started none.
                        case MotionEvent.ACTION_UP:
                            if (toolbarLl.isShown()) {
                                hideToolbar();
                            } else {
                                showToolbar();
                            }

                            right_ptz.setVisibility(View.GONE);
                            left_ptz.setVisibility(View.GONE);
                            up_ptz.setVisibility(View.GONE);
                            down_ptz.setVisibility(View.GONE);
                            HCNetSDK.getInstance()
                                    .NET_DVR_PTZControlWithSpeed_Other(m_iLogID, m_iStartChan, mLastPtzCommand, 1, 3);
                            break;
                    }
                }
                // Returning true keeps the rest of the gesture coming to this listener; after an
                // exception the failure is reported and false is returned.
                return true;
            } catch (Exception error) {
                error("云台操作失败" + error.getMessage());
                Log.e(TAG, "云台操作失败" + Log.getStackTraceString(error));
            }
            return false;
        }
    };

    // 说明：流程为第一次方法产生一个OnTouch事件后，然后调用该方法。需要第二次方法进行停止。
    private View.OnTouchListener ZOOM_LISTENER = new View.OnTouchListener() {
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            try {
                if (m_iLogID < 0) {
                    Log.e(TAG, "please _login on a device first");
                    error("请先登录录像机后再试");
                    return false;
                }

                int command = findCommand(v);

                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    //开始控制
                    if (!HCNetSDK.getInstance().NET_DVR_PTZControlWithSpeed_Other(m_iLogID, m_iStartChan,
                            command, 0, 3)) {
                        int code = HCNetSDK.getInstance().NET_DVR_GetLastError();
                        String message = "云台操作失败，[" + code + "]" + NetErrorUtil.errorMsg(code);
                        error(message);
                        Log.e(TAG, message);
                    }
                } else if (event.getAction() == MotionEvent.ACTION_UP) {
                    //停止控制

                    if (!HCNetSDK.getInstance().NET_DVR_PTZControlWithSpeed_Other(m_iLogID, m_iStartChan,
                            command, 1, 3)) {
                        int code = HCNetSDK.getInstance().NET_DVR_GetLastError();
                        String message = "云台操作失败，[" + code + "]" + NetErrorUtil.errorMsg(code);
                        error(message);
                        Log.e(TAG, message);
                    }
                }
                return true;
            } catch (Exception error) {
                error("云台操作失败" + error.getMessage());
                Log.e(TAG, "云台操作失败" + Log.getStackTraceString(error));
            }
            return false;
        }
    };

    private View.OnTouchListener CJP_LISTENER = (v, event) -> {

        try {
            // Capture needs a login; without one the touch is reported and not consumed.
            if (m_iLogID < 0) {
                Log.e(TAG, "please _login on a device first");
                error("请先登录录像机后再试");
                return false;
            }

            NET_DVR_JPEGPARA jpgpara = new NET_DVR_JPEGPARA();

            // 抓图设置

            jpgpara.wPicQuality = 0;
            jpgpara.wPicSize = 0xff;
            // 判断是否存储卡是否可用
            String status = Environment.getExternalStorageState();
            // Without mounted external storage the touch is ignored without a message.
            if (!status.equals(Environment.MEDIA_MOUNTED)) {
                return false;
            }

            File file = new File(Environment.getExternalStorageDirectory(), "zhiguanyun");
            if (!file.exists()) {
                file.mkdir();
            }
            String fileName1 = DateUtils.format(new Date(), "yyyyMMddHHmmss") +
                    ".jpg";
            file = new File(file, fileName1);
            Log.e(TAG, file.getAbsolutePath());

            // Only ACTION_DOWN captures; the move and up events of the same touch just rebuild the
            // path and return true.
            if (event.getAction() == MotionEvent.ACTION_DOWN) {
                //快门声音
                mAudioPlayUtil.playAudioFile(AudioPlayUtil.CAPTURE_SOUND);
                //开始抓拍
                if (!HCNetSDK.getInstance().NET_DVR_CaptureJPEGPicture(m_iLogID, m_iStartChan, jpgpara,
                        file.getAbsolutePath())) {
                    int code = HCNetSDK.getInstance().NET_DVR_GetLastError();
                    String message = "抓拍操作失败，[" + code + "]" + NetErrorUtil.errorMsg(code);
                    error(message);
                    Log.e(TAG, message);
                } else {
                    //发送广播通知相册 抓到的图片
                    Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
                    Uri uri = Uri.fromFile(file);
                    intent.setData(uri);
                    sendBroadcast(intent);

                    // Success is posted through info, which shows a snackbar on the main thread.
                    info("抓拍照片成功保存到" + file.getAbsolutePath());
                }
            }
            return true;
        } catch (Exception error) {
            error("抓拍操作失败" + error.getMessage());
            Log.e(TAG, "抓拍操作失败" + Log.getStackTraceString(error));
        }
        return false;
    };

    private int findCommand(View v) {
        int id = v.getId();
        // 实现虚拟键盘功能
        if (id == R.id.zoomIn) {
            saveOperateLogs("变倍+");
            return HCNetSDK.ZOOM_IN;
        } else if (id == R.id.zoomOut) {
            saveOperateLogs("变倍-");
            return HCNetSDK.ZOOM_OUT;
        } else if (id == R.id.focusNear) {
            saveOperateLogs("变焦-");
            return HCNetSDK.FOCUS_NEAR;
        } else if (id == R.id.focusFar) {
            saveOperateLogs("变焦+");
            return HCNetSDK.FOCUS_FAR;
        }

        return 0;
    }


    /**
     * @param nLandLength
     *            两指间的距离
     * @fn SDKZOOMControl
     * @brief SDK ZOOM control
     */

    private void SDKZOOMControl(double nLandLength) {
        int command;
        // Equal spacing counts as zoom out: with a start of 500, a spacing of 480 gives ZOOM_OUT
        // and 520 gives ZOOM_IN.
        if (nLandLength > nLenStart) {
            command = HCNetSDK.ZOOM_IN;
            saveOperateLogs("变倍+");
        } else {
            command = HCNetSDK.ZOOM_OUT;
            saveOperateLogs("变倍-");
        }
        // Remembered so a finger lift stops this zoom rather than an older pan.
        mLastPtzCommand = command;
        // Speed 3 with flag 0 starts the motion; the touch listener later sends the same command
        // with flag 1 to stop it.
        HCNetSDK.getInstance().NET_DVR_PTZControlWithSpeed_Other(m_iLogID, m_iStartChan, command, 0, 3);
    }


    /**
     * @fn SDKPTZControl
     * @brief SDK PTZ control
     */

    private void SDKPTZControl() {
        int command = -1;

        // Vertical movement is tested first with a 50-pixel threshold, then horizontal with 100;
        // from (200,300) to (350,380) tilts down since dy = 80, while (200,300) to (350,330) pans
        // right since dy = 30 is too small and dx = 150 passes.
        if (((mCurPosY - mPosY) > 0) && (Math.abs(mCurPosY - mPosY) > 50)) {
            //视角向下
            down_ptz.setVisibility(View.VISIBLE);
            // Arrows shown here stay visible until ACTION_UP hides all four.
            command = HCNetSDK.TILT_DOWN;
            saveOperateLogs("下滑调整视角");
        } else if (((mCurPosY - mPosY) < 0) && (Math.abs(mCurPosY - mPosY) > 50)) {
            //视角向上
            command = HCNetSDK.TILT_UP;
            up_ptz.setVisibility(View.VISIBLE);
            saveOperateLogs("上滑调整视角");
        } else if (((mCurPosX - mPosX) < 0) && (Math.abs(mCurPosX - mPosX) > 100)) {
            //视角向左
            command = HCNetSDK.PAN_LEFT;
            left_ptz.setVisibility(View.VISIBLE);
            saveOperateLogs("左滑调整视角");
        } else if (((mCurPosX - mPosX) > 0) && (Math.abs(mCurPosX - mPosX) > 100)) {
            //视角向右
            command = HCNetSDK.PAN_RIGHT;
            right_ptz.setVisibility(View.VISIBLE);
            saveOperateLogs("右滑调整视角");
        } else {
            // Below both thresholds nothing is sent and mLastPtzCommand keeps its earlier value.
            return;
        }

        if (command != -1) {
            mLastPtzCommand = command;
            // Sent on every qualifying move event, so the same start command repeats while the
            // finger keeps moving; only the operation log is deduplicated.
            if (!HCNetSDK.getInstance().NET_DVR_PTZControlWithSpeed_Other(m_iLogID, m_iStartChan, command, 0, 3)) {
                error("设备不支持此操作");
            }
        }
    }


    /**
     * @fn stopSinglePreview
     * @brief stop preview ,stop player,release resources
     */

    private void stopSinglePreview() {
        // Without a play handle nothing is stopped, and the player is left alone as well.
        if (m_iPlayID < 0) {
            Log.e(TAG, "m_iPlayID < 0");
            return;
        }

        // 关闭预览

        if (!HCNetSDK.getInstance().NET_DVR_StopRealPlay(m_iPlayID)) {
            Log.e(TAG, "StopRealPlay is failed!Err:" + HCNetSDK
                    .getInstance()
                    .NET_DVR_GetLastError());
            // If stopping real play fails, both the play handle and the player port are kept.
            return;
        }
        m_iPlayID = -1;
        stopSinglePlayer();
    }


    /**
     * @fn stopSinglePlayer
     * @brief stop player and release resoures
     */

    private void stopSinglePlayer() {
        // Sound, decoding, stream and port are released in that order; a failed step skips the
        // rest, and m_iPort returns to -1 only when all succeed.
        Player.getInstance().stopSound();
        //停止解码，释放播放器资源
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
     * Both helpers only post to handler, so the preview thread can call them; the snackbar appears
     * on the handler's thread.
     */
    private void error(String errorInfo) {
        Message replyMsg = handler.obtainMessage(ERROR_MSG_HANDLER, errorInfo);
        handler.sendMessage(replyMsg);
    }

    /**
     * Same as error, but shown as an info snackbar, and the progress bar is left as it is.
     */
    private void info(String errorInfo) {
        Message replyMsg = handler.obtainMessage(INFO_MSG_HANDLER, errorInfo);
        handler.sendMessage(replyMsg);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

        //去除标题栏
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        // This runs only for configuration changes the activity handles itself, so the window
        // flags and surface size are reset here instead of by recreation.
        lp.flags |= WindowManager.LayoutParams.FLAG_FULLSCREEN;
        getWindow().setAttributes(lp);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);

        //全屏
        int width = getWindowManager().getDefaultDisplay().getWidth();
        int height = getWindowManager().getDefaultDisplay().getHeight();
        ViewGroup.LayoutParams mSurfaceParams = m_osurfaceView.getLayoutParams();
        // The surface takes the new display size, e.g. 1080 x 1920 becomes 1920 x 1080 after
        // turning to landscape; the arrow margins set in initUI are not recalculated.
        mSurfaceParams.height = height;
        mSurfaceParams.width = width;
        m_osurfaceView.setLayoutParams(mSurfaceParams);

        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.hide();
        }
    }


    public void startRecord() {
        // Does nothing before login; otherwise each call toggles between starting and stopping a
        // clip.
        if (m_iLogID >= 0) {
            if (!bRecordFlag) {

                String fileName = DateUtils.format(new Date(), "yyyyMMddHHmmss") + ".mp4";
                // The clip goes to the shared records folder, named by local time to the second
                // with an .mp4 extension.
                recordPath = EzvizConfig.getRecordsFolder() + "/" + fileName;

                // Saving goes through the JNA binding while stopping uses HCNetSDK; both take the
                // real-play handle m_iPlayID.
                if (!HCNetSDKJNAInstance.getInstance().NET_DVR_SaveRealData_V30(m_iPlayID,
                        2, recordPath)) {
                    Log.i(TAG, "录像失败");
                } else {
                    bRecordFlag = true;
                    m_btStartRecord.setImageResource(R.drawable.ic_recording);
                    mAudioPlayUtil.playAudioFile(AudioPlayUtil.RECORD_SOUND);

                    //录制提示
                    mRealPlayRecordLy.setVisibility(View.VISIBLE);
                    // The label shows the full 30 seconds first; the timer's first tick fires
                    // immediately and already turns it to 00:29.
                    mRealPlayRecordTv.setText("00:30");
                    //录制倒计时重新开始
                    mRecordSecond = 30;
                    //录制变化
                    startUpdateTimer();
                }
            } else {
                // The result is kept so the UI can be reset first; the clip is reported only if
                // stopping succeeded.
                boolean flag = HCNetSDK.getInstance().NET_DVR_StopSaveRealData(m_iPlayID);
                bRecordFlag = false;
                mAudioPlayUtil.playAudioFile(AudioPlayUtil.RECORD_SOUND);
                m_btStartRecord.setImageResource(R.drawable.ic_record);

                //录制提示
                mRealPlayRecordLy.setVisibility(View.GONE);
                //录制变化
                stopUpdateTimer();

                if (!flag) {
                    Log.i(TAG,
                            "录像失败，code = " + HCNetSDK.getInstance().NET_DVR_GetLastError());
                } else {
                    info("视频保存成功,保存路径" + recordPath);
                    // 重新扫描文件，odm 文件在扫描要有时间的
                    if (recordPath != null) {
                        Intent intent =
                                new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
                        Uri uri = Uri.fromFile(new File(recordPath));
                        intent.setData(uri);
                        FullScreenCameraActivity.this.sendBroadcast(intent);
                    }
                }
            }
        }
    }

    private void updateRecordTime() {
        // Runs on the main thread once per timer tick; the record icon blinks by flipping its
        // visibility every second.
        if (bRecordFlag) {
            if (mRealPlayRecordIv.getVisibility() == View.VISIBLE) {
                mRealPlayRecordIv.setVisibility(View.INVISIBLE);
            } else {
                mRealPlayRecordIv.setVisibility(View.VISIBLE);
            }
            //录制时间到了，停止录制
            if (mRecordSecond <= 0) {
                startRecord();
            }

            //间隔1秒变化1次
            int hours = mRecordSecond % 3600;
            int minutes = hours / 60;
            int seconds = hours % 60;
            String timeStr = String.format("%02d:%02d", minutes, seconds);
            mRealPlayRecordTv.setText(timeStr);
        }
    }

    /**
     * handler - 用来刷新更新UI
     */
    private Handler handler = new Handler() {

        // Created with the no-argument constructor during field setup, so it runs on the looper of
        // the thread building the activity, the main thread, and each case may touch views.
        @Override public void handleMessage(Message msg) {
            switch (msg.what) {
                case INFO_MSG_HANDLER: // 提示信息
                    SnackbarUtil.infoShow(coordinatorLayout, (String) msg.obj);
                    break;
                case MSG_PLAY_UI_UPDATE:
                    updateRecordTime();
                    break;
                case INIT_HANDLER: // 设置设备界面信息
                    mProgressBar.setVisibility(View.GONE);
                    "1".equals(ipc.getIsPtz());
                    break;
                case ERROR_MSG_HANDLER: // 提示错误信息
                    // Errors also hide the progress bar, since a failure during preview ends the
                    // wait.
                    mProgressBar.setVisibility(View.GONE);
                    SnackbarUtil.error(coordinatorLayout, (String) msg.obj);
                    break;
                default:
                    break;
            }
        }
    };

    private void startUpdateTimer() {
        // Stopping first leaves at most one timer running, even if recording is restarted quickly.
        stopUpdateTimer();
        mUpdateTimer = new Timer();
        mUpdateTimerTask = new TimerTask() {
            @Override
            public void run() {
                // Runs on the Timer's own thread; it only changes the counter and posts, leaving
                // view updates to handler.
                if (bRecordFlag) {
                    mRecordSecond--;
                }

                if (handler != null) {
                    handler.sendEmptyMessage(MSG_PLAY_UI_UPDATE);
                }
            }
        };
        // First run at once, then every 1000 ms.
        mUpdateTimer.schedule(mUpdateTimerTask, 0, 1000);
    }

    private void stopUpdateTimer() {
        // Ticks already posted are removed so no countdown update runs after the clip stops.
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
     * Last operation written, used to skip consecutive duplicates.
     */
    private String logString = "";

    private void saveOperateLogs(String logInfo) {
        // Only a change of operation is logged: a swipe that keeps producing "右滑调整视角" writes one
        // entry, and swiping right again after a tilt writes another.
        if (!logString.equals(logInfo)) {
            logString = logInfo;
            VideoSaveLogsUtils.saveLogs(context, ipc.getProjectId(), "视频操作", " 对摄像头：" + ipc.getIpcName() + " 进行了" + logInfo + "操作");
        }
    }

    private boolean isOverpressure() throws IOException {
        return true;
    }
}
