/*
 * Shows live video from one network camera channel and lets the user steer it. onCreate builds the
 * screen, then a background thread runs preview(): SDK init, login to the recorder, and a
 * real-time stream whose raw data is fed into a play port drawn on the SurfaceView. Results come
 * back as handler messages, which enable the controls or show errors. Touch listeners send
 * pan-tilt-zoom commands using the shared login handle and channel, capture and recording write
 * files through the stream handle, and presets pair a device command with a server record.
 * onDestroy stops the stream, frees the ports and logs out.
 */
package com.nornelin.module.activity.video.monitor.dahua;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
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
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.FrameLayout;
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
import com.company.NetSDK.CB_fDisConnect;
import com.company.NetSDK.CB_fHaveReConnect;
import com.company.NetSDK.CB_fMessageCallBack;
import com.company.NetSDK.CB_fRealDataCallBackEx;
import com.company.NetSDK.CB_fSubDisConnect;
import com.company.NetSDK.CFG_CAP_ALARM_INFO;
import com.company.NetSDK.DEV_PLAY_RESULT;
import com.company.NetSDK.INetSDK;
import com.company.NetSDK.NET_DEVICEINFO;
import com.company.NetSDK.NET_IN_MEMBERNAME;
import com.company.NetSDK.NET_PARAM;
import com.company.NetSDK.SDK_DEV_ENABLE_INFO;
import com.company.NetSDK.SDK_DEV_FUNC;
import com.company.PlaySDK.IPlaySDK;
import com.company.PlaySDK.IPlaySDKCallBack;
import com.nornelin.baselib.bean.IpcBean;
import com.nornelin.baselib.common.base.AppManager;
import com.nornelin.baselib.common.okhttp.https.CallBack;
import com.nornelin.baselib.common.okhttp.https.RetrofitUtil;
import com.nornelin.baselib.utils.DateUtils;
import com.nornelin.baselib.utils.SweetAlertDialogUtil;
import com.nornelin.module.R;
import com.nornelin.module.activity.video.PresetItemsAdapter;
import com.nornelin.module.activity.video.ezviz.util.AudioPlayUtil;
import com.nornelin.module.activity.video.ezviz.widget.WaitDialog;
import com.nornelin.module.activity.video.playback.DHCameraReplayActivity;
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
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import org.MediaPlayer.PlayM4.Player;

/**
 * 单个设备预览
 */
public class DHSingleCameraActivity extends BaseActivity implements SurfaceHolder.Callback {

    private final String TAG = "DHSingleCameraActivity";

    /**
     * Handler message codes. INIT_HANDLER is sent after a full preview succeeds. ERROR_MSG_HANDLER
     * hides the progress bar, dismisses the wait dialog and shows a snackbar. INFO_MSG_HANDLER
     * dismisses the dialog, reloads the preset list and shows the text.
     */
    private static final int INIT_HANDLER = 0 ;
    private static final int ERROR_MSG_HANDLER=1;
    private static final int INFO_MSG_HANDLER=2;

    /**
     * Results of the rename request. They are sent with a 500 ms delay from the request callbacks
     * in showInputDialog.
     */
    public final static int MSG_UPDATE_CAMERA_NAME = 900;
    public final static int MSG_UPDATE_CAMERA_NAME_FAILTURE = 901;

    /**
     * The same view as the ButterKnife field play. It is looked up again in initUI so the surface
     * callback and touch listener can be attached to it.
     */
    private SurfaceView m_osurfaceView = null;

    private IpcBean ipc = null;

    /**
     * Port taken from Player in _preview. StopRealPlay resets it to -1, and it is freed only while
     * it is 0 or more.
     */
    private int m_iPort = -1;
    private int m_iLogID = -1;
    /**
     * -1 means no volume has been read yet. The first successful StartRealPlay stores the play
     * port's volume, and later starts apply that stored value.
     */
    private int nCurVolume = -1;

    /**
     * True while SaveRealData is writing the stream to a file. Replay and full screen refuse to
     * open while it is set, and the timer counts down only while it is set.
     */
    private boolean bRecordFlag = false;
    String recordPath = "";
    public final static int MSG_PLAY_UI_UPDATE = 200;
    /**
     * Seconds left in the current recording. It is reset to 30 on each start and lowered once a
     * second by the timer; at 0, updateRecordTime stops the recording.
     */
    private int mRecordSecond = 30;
    private Timer mUpdateTimer = null;
    private TimerTask mUpdateTimerTask = null;

    /**
     * Real-play handle from RealPlayEx. Zero means no live stream, and capture, recording and
     * stopSinglePreview all check it before acting.
     */
    private long lRealHandle = 0L;

    /**
     * Play SDK port, taken when the activity object is built. The same port is used for the
     * surface, opening the stream, feeding data, capture and volume, and onDestroy releases it.
     */
    private int nPort = IPlaySDK.PLAYGetFreePort();
    /**
     * Passed to LoginEx as its capability argument; initSdk sets it to 20 again before each login.
     */
    private int nSpecCap = 20;

    /**
     * Login handle from LoginEx. Zero means not logged in, and the zoom and capture listeners
     * refuse to act in that state.
     */
    private long m_loginHandle = 0;
    /**
     * Channel used by every real-play and PTZ call. _login parses it from the camera's channel
     * string and keeps the old value if that string is not a number.
     */
    private int m_nGlobalChn = 0;

    private NET_DEVICEINFO deviceInfo;
    /**
     * Set in _login from the device's function-enable table; false when the capability query
     * fails.
     */
    private static boolean m_speedCtrl;

    /**
     * Value of the schedule entry of the same capability table, or 0 when the query fails.
     */
    private int m_schedule;



    /**
     * Filled by parsing the device's alarm capability reply in _login.
     */
    private CFG_CAP_ALARM_INFO stCfgCapAlarm = new CFG_CAP_ALARM_INFO();
    /**
     * Login error texts keyed by the error code from LoginEx, filled in the static block. A code
     * with no entry is shown as the text "null" in the message.
     */
    private static final Map<Integer, String> errmap = new HashMap<Integer, String>();

    /**
     * Written by the demux callback when it is non-null and closed by StopRealPlay.
     */
    private FileOutputStream m_Fout; // file output stream
    // Real-time data callback_ex interface
    TestRealDataCallBackEx m_callback = new TestRealDataCallBackEx();
    // Demux data callback interface
    TestVideoDataCallBack m_VideoCallback = new TestVideoDataCallBack();

    String userName ="";


    @BindView(R.id.coordinatorLayout)
    CoordinatorLayout coordinatorLayout;
    @BindView(R.id.project_name_tv)
    TextView projectNameText;
    @BindView(R.id.ipc_info_ll)
    LinearLayout ipcInfoLL;
    @BindView(R.id.ipc_name_tv)
    TextView ipcNameText;

    @BindView(R.id.operate_layout)
    LinearLayout operateLayout;
    @BindView(R.id.zoomIn)
    ImageView zoomIn;
    @BindView(R.id.zoomOut)
    ImageView zoomOut;

    @BindView(R.id.focusNear)
    ImageView focusNear;
    @BindView(R.id.focusFar)
    ImageView focusFar;

    @BindView(R.id.record)
    ImageView m_btStartRecord;
    /**
     * These four direction arrows are not bound by ButterKnife; initUI looks them up and positions
     * them over the video.
     */
    ImageView leftPtz;
    ImageView rightPtz;
    ImageView upPtz;
    ImageView downPtz;
    @BindView(R.id.capture)
    ImageView capture;
    @BindView(R.id.prev_camera)
    ImageView prevCamera;
    @BindView(R.id.next_camera)
    ImageView nextCamera;
    @BindView(R.id.zoom) LinearLayout zoom;
    @BindView(R.id.play)
    SurfaceView play;

    @BindView(R.id.real_play_record_ly)
    LinearLayout mRealPlayRecordLy;
    @BindView(R.id.real_play_record_iv)
    ImageView mRealPlayRecordIv;
    @BindView(R.id.real_play_record_tv)
    TextView mRealPlayRecordTv;

    @BindView(R.id.mapName) TextView mapName;
    @BindView(R.id.widget_play)
    RelativeLayout widgetPlay;
    @BindView(R.id.c_progress_bar) ProgressBar mProgressBar;
    @BindView(R.id.container) CoordinatorLayout container;
    @BindView(R.id.md_replay) ImageView mdReplay;
    @BindView(R.id.md_preset)
    ImageView mdPreset;
    @BindView(R.id.md_preset_ll) LinearLayout mdPresetLL;
    @BindView(R.id.replay_ll) LinearLayout replayLl;
    @BindView(R.id.md_fullscreen)
    ImageView mdFullscreen;
    @BindView(R.id.md_hd)
    ImageView mdHd;
    @BindView(R.id.preset_btn)
    ImageView presetBtn;
    /**
     * Launch mode from the intent. The value "view" hides the operate bar and the arrows, and PTZ
     * gestures are not attached.
     */
    private String type = "";

    /**
     * JSON array of cameras from the intent, used for previous and next navigation. An empty
     * string turns navigation off.
     */
    private String ipcListString = "";

    private List<IpcBean> ipcList = new ArrayList<>();

    /**
     * Position of the shown camera in ipcList. It stays 0 when no entry matches.
     */
    private int currentIndex ;

    private AudioPlayUtil mAudioPlayUtil = null;
    /**
     * The intent must carry a non-null "ipc" extra, because it is read at once for the project
     * name. The SDK libraries are loaded before any SDK call.
     */
    @Override protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AppManager.getAppManager().addActivity(this);
        context = this;
        setContentView(R.layout.video_camera_preview);
        mAudioPlayUtil = AudioPlayUtil.getInstance(getApplication());
        ButterKnife.bind(this);
        Intent intent = getIntent();
        ipc = (IpcBean) intent.getSerializableExtra("ipc");
        type = intent.getStringExtra("type");
        ipcListString = intent.getStringExtra("list");
        mapName.setText(ipc.getProjectName());
        INetSDK.LoadLibrarys();
        initUI();
        userName = AppManager.getUserName(this);
        // Runs off the main thread because login and stream start make blocking network calls
        // bounded by the timeouts set in initSdk. Results reach the UI only through handler
        // messages.
        new Thread(() -> {
            try {
                preview();
            } catch (Exception e) {
                SnackbarUtil.error(coordinatorLayout,"视频接入人数超过最大限制，请稍后再试:"+e.getMessage());
                Thread.currentThread().interrupt();
            }
            // Posted to the main thread, so isDestroyed and the handle fields are read there after
            // the attempt ends.
            handler.post(() -> {
                // A screen closed while connecting could not see these handles, so they are
                // released here once the connection attempt is over.
                if (isDestroyed() && m_loginHandle != 0) {
                    if (m_iPort >= 0) {
                        Player.getInstance().freePort(m_iPort);
                    }
                    stopSinglePreview();
                    Logout();
                    INetSDK.Cleanup();
                }
            });
        }).start();
        initCameraViews();
        // The wait dialog cannot be cancelled by the user. Only an ERROR or INFO message dismisses
        // it, and every preset action ends with one of those.
        mWaitDialog = new WaitDialog(this, android.R.style.Theme_Translucent_NoTitleBar);
        mWaitDialog.setCancelable(false);
        initList();
        presetBtn.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
                mWaitDialog.show();
                addPreset(ipc.getIpcId(),handler);
            }
        });

        mdPreset.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
                handler.post(new Runnable() {
                    @Override public void run() {
                        openPtzPopupWindow(widgetPlay);
                    }
                });
            }
        });
        // All stream-dependent controls start disabled. The INIT_HANDLER message re-enables them
        // after login and stream start succeed.
        mdPreset.setEnabled(false);
        m_btStartRecord.setEnabled(false);
        capture.setEnabled(false);
        mdFullscreen.setEnabled(false);
        mdHd.setEnabled(false);
        // A tap on the camera info row opens the rename dialog.
        ipcInfoLL.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
                showInputDialog();
            }
        });
    }

    @Override
    public void onStart() {
        super.onStart();
        // Showing the surface view again lets a new surface be created, and surfaceCreated binds
        // the play port to it.
        m_osurfaceView.setVisibility(View.VISIBLE);
    }

    @Override
    public void onStop() {
        super.onStop();
        m_osurfaceView.setVisibility(View.GONE);
    }
    /**
     * Teardown order: free the player port, stop the stream (which closes the play stream and the
     * SDK real play), release nPort, log out, then clean up the SDK. Any exception is logged and
     * skips the steps after it.
     */
    @Override
    protected void onDestroy() {
        try {
            super.onDestroy();
            if (m_iPort >= 0) {
                Player.getInstance().freePort(m_iPort);
            }
            stopSinglePreview();
            IPlaySDK.PLAYReleasePort(nPort);
            Logout();
            INetSDK.Cleanup();
            bRecordFlag = false;
            startRecord();
            stopUpdateTimer();
        } catch (Throwable e) {
            Log.e(TAG, e.getMessage());
        }
    }



    private int presetIndex;

    /**
     * Finds the shown camera in the list by a case-insensitive name match plus an equal numeric
     * id. For example, in a list of three cameras with a match at index 2, the next button is
     * hidden. A one-item list matches at 0, so only the previous button is hidden.
     */
    private void initCameraViews() {
        if(!StringUtils.isEmpty(ipcListString)){
            ipcList = JSONObject.parseArray(ipcListString, IpcBean.class);
            for(int i=0;i<ipcList.size();i++){
                String ipcName = ipcList.get(i).getIpcName();
                if(ipcList.get(i)!=null && ipc!=null && ipcList.get(i).getIpcId()!=null
                        && ipc.getIpcId()!=null && StringUtils.equalsIgnoreCase(ipcName,ipc.getIpcName())
                        && ipcList.get(i).getIpcId().intValue() == ipc.getIpcId().intValue()){
                    currentIndex = i;
                    break;
                }
            }
            if(currentIndex == 0){
                prevCamera.setVisibility(View.GONE);
            }else if(currentIndex == ipcList.size() - 1){
                nextCamera.setVisibility(View.GONE);
            }
            // Going back one step from index 0 gives -1, which is clamped to 0 with a toast.
            // Otherwise the camera at the new index is opened through CurrentIpcUtil.
            prevCamera.setOnClickListener(v -> {
                currentIndex--;
                if(currentIndex<0){
                    currentIndex=0;
                    ToastUtils.showShort("已经是第一个了");
                    return;
                }
                if(ipcList!=null && !ipcList.isEmpty() && currentIndex<ipcList.size() && currentIndex>=0){
                    ipc = ipcList.get(currentIndex);
                    CurrentIpcUtil.toNextPlayerActivity(context,this,ipc,ipcList,true);
                }
            });
            // Going past the last index is clamped back to size-1 with a toast. For example, with
            // three cameras at index 2, the step to 3 is undone.
            nextCamera.setOnClickListener(v -> {
                if(currentIndex<0){
                    currentIndex=0;
                }
                currentIndex++;
                if(currentIndex>=ipcList.size()){
                    currentIndex=ipcList.size()-1;
                    ToastUtils.showShort("已经是最后一个了");
                    return;
                }
                if(ipcList!=null && !ipcList.isEmpty() && currentIndex<ipcList.size() && currentIndex>0){
                    ipc = ipcList.get(currentIndex);
                    CurrentIpcUtil.toNextPlayerActivity(context,this,ipc,ipcList,true);
                }
            });
        }



    }


    /**
     * 释放设备
     */
    public void Logout() {
        // The handle is cleared only when the SDK logout succeeds. A failed logout keeps it, so a
        // later call tries again.
        if (m_loginHandle == 0) {
            return;
        }

        if (INetSDK.Logout(m_loginHandle)) {
            m_loginHandle = 0;
        }
    }


    /**
     * Last operation text written to the operation log, used by saveOperateLogs to skip repeats.
     */
    private String logString="";
    /**
     * Registered in _login. For the one event code it checks, it casts the parameter to
     * DEV_PLAY_RESULT and logs its result code and play handle. It returns true for every event.
     */
    class Test_CB_fMessageCallBack implements CB_fMessageCallBack {

        @Override
        public boolean invoke(int event, long lLoginID, Object param, String obj,
                int usUser) {
            Log.i(TAG, "Event: "+event);
            if(12295 == event)
            {
                DEV_PLAY_RESULT info = (DEV_PLAY_RESULT) param;
                Log.i(TAG, "ResultCode: "+info.dwResultCode+", PlayHandle: "+info.lPlayHandle);
            }

            return true;
        }
    }

    /**
     * Registered in _login through SetSubconnCallBack; it only logs.
     */
    public class DeviceSubDisConnect implements CB_fSubDisConnect{
        public void invoke(int nResult,boolean bResult,long lLoginID,long lChannel){
            Log.i(TAG, "Device SubConnect DisConnect");
        }
    }

    /**
     * Registered as the auto-reconnect callback in _login. It logs the address and sends a
     * broadcast with an Intent that has no action.
     */
    public class DeviceReConnect implements CB_fHaveReConnect{

        public void invoke(long lLogin,String pchDVRIP,int nDVRPort){
            Log.i(TAG, "Device " + pchDVRIP + " ReConnect!");
            Intent intent = new Intent();
            sendBroadcast(intent);
        }
    }

    /**
     * Registered through INetSDK.Init in initSdk. It logs the address and sends a broadcast with
     * an Intent that has no action.
     */
    public class DeviceDisConnect implements CB_fDisConnect{
        public void invoke(long loginId,String pchDVRIP,int nDVRPort){
            Log.i(TAG, "Device "+ pchDVRIP + " DisConnect!");

            Intent intent = new Intent();

            sendBroadcast(intent);
        }
    }

    /**
     * The subtitle joins project and area with " - " when both are set, for example "A - B", or
     * shows whichever one exists. With neither, the subtitle view is hidden.
     */
    private void initUI(){
        initToolBar("视频预览");
        String name = "";
        if(!StringUtils.isEmpty(ipc.getProjectName()) && !StringUtils.isEmpty(ipc.getAreaDisplay())){
            name=ipc.getProjectName()+" - "+ipc.getAreaDisplay();
        }else if(!StringUtils.isEmpty(ipc.getProjectName())){
            name=ipc.getProjectName();
        }else if(!StringUtils.isEmpty(ipc.getAreaDisplay())){
            name=ipc.getAreaDisplay();
        }else{
            projectNameText.setVisibility(View.GONE);
        }
        projectNameText.setText(name);
        ipcNameText.setText(ipc.getIpcName());
        // video playback
        m_osurfaceView = findViewById(R.id.play);
        // SurfaceView的生命周期和视图管理;
        // 当SurfaceView呈现的用户界面变得可见时，应该创建/初始化线程;只有界面才能在后台绘制;
        // 回调方法：public abstract void surfaceCreated (SurfaceHolder holder)
        m_osurfaceView.getHolder().addCallback(this);
        int width1 = this.getWindowManager().getDefaultDisplay().getWidth();
        ViewGroup.LayoutParams lps = m_osurfaceView.getLayoutParams();
        lps.width =width1;
        // The video gets full width and a 16:9 height plus 310 px. For a 1080 px wide screen:
        // 1080*9/16 = 607, plus 310 = 917.
        lps.height = width1*9/16+310;
        m_osurfaceView.setLayoutParams(lps);
        upPtz = findViewById(R.id.up_ptz);
        downPtz = findViewById(R.id.down_ptz);
        leftPtz = findViewById(R.id.left_ptz);
        rightPtz = findViewById(R.id.right_ptz);
        RelativeLayout.LayoutParams leftPtzLp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,RelativeLayout.LayoutParams.WRAP_CONTENT);
        // The left arrow sits at half the video height. The right arrow sits 120 px from the right
        // edge; on a 1080 px screen its left margin is 960.
        leftPtzLp.setMargins(0,lps.height/2,0,0);
        leftPtz.setLayoutParams(leftPtzLp);
        RelativeLayout.LayoutParams rightPtzLp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,RelativeLayout.LayoutParams.WRAP_CONTENT);
        rightPtzLp.setMargins(lps.width-120,lps.height/2,0,0);
        rightPtz.setLayoutParams(rightPtzLp);
        Drawable circle_shape_grey = getResources()
                .getDrawable(R.drawable.circle_shape_grey,null);

        // 仅查看时隐藏操作按钮和云台方向指示
        if("view".equals(type)){
            operateLayout.setVisibility(View.GONE);
            upPtz.setVisibility(View.GONE);
            downPtz.setVisibility(View.GONE);
            leftPtz.setVisibility(View.GONE);
            rightPtz.setVisibility(View.GONE);
        }else{
            // The touch listener sends the start and stop commands; the click only restores the
            // grey circle background.
            zoomIn.setOnTouchListener(zoomListener);
            zoomIn.setOnClickListener(v -> zoomIn.setBackground(circle_shape_grey));
            zoomOut.setOnTouchListener(zoomListener);
            zoomOut.setOnClickListener(v -> zoomOut.setBackground(circle_shape_grey));
            focusNear.setOnTouchListener(zoomListener);
            focusNear.setOnClickListener(v -> focusNear.setBackground(circle_shape_grey));
            focusFar.setOnTouchListener(zoomListener);
            focusFar.setOnClickListener(v -> focusFar.setBackground(circle_shape_grey));
            m_osurfaceView.setOnTouchListener(ptzListener);
        }
        // Capture is attached in both modes; it is usable once INIT_HANDLER enables the button.
        capture.setOnTouchListener(cjpListener);
        mdReplay.setOnClickListener(v -> {
            if(bRecordFlag){
                ToastUtils.showLong("请先停止录像后再进行回放操作");
                return;
            }
            // getIpcReplay returns true, so the replay screen opens whenever no recording is
            // running.
            if(getIpcReplay()){
                Intent intent = new Intent(context, DHCameraReplayActivity.class);
                intent.putExtra("ipc",ipc);
                context.startActivity(intent);
            }else{
                ToastUtils.showLong("您没有视频回放权限");
            }
        });
        m_btStartRecord.setOnClickListener(v -> startRecord());

        mdFullscreen.setOnClickListener(v -> {
            if(bRecordFlag){
                ToastUtils.showLong("请先停止录像后再进行全屏操作");
                return;
            }
            // FLAG_ACTIVITY_CLEAR_TOP is set on the full-screen intent, and the camera and mode
            // are passed along.
            Intent intent = new Intent(context, DHFullScreenCameraActivity.class);
            intent.putExtra("ipc",ipc);
            intent.putExtra("type",type);
            context.startActivity(intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP));
        });
    }

    @Override
    protected void onResume(){
        super.onResume();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
    }

    /**
     * Order matters: init, then login, then stream. Each step needs the one before it (the stream
     * needs m_loginHandle). Only full success enables the controls via INIT_HANDLER and writes the
     * view log. Login and stream failures report through the handler; init failure returns quietly.
     */
    private boolean preview(){
        if(!initSdk())
        {
            return false;
        }
        // login device
        if(!_login())
        {
            return false;
        }
        // preview video
        if(!_preview(m_osurfaceView))
        {
            error("视频预览失败");
            return false;
        }
        // Enables the controls on the main thread; this method runs on the background thread
        // started in onCreate.
        Message msg = handler.obtainMessage(INIT_HANDLER,"");
        handler.sendMessage(msg);
        // One view-log entry is written per successful preview.
        VideoSaveLogsUtils.saveLogs(context,ipc.getProjectId(),"视频查看"," 查看了摄像头："+ipc.getIpcName());
        return true;
    }

    /**
     * Sets a connect wait of 40000 ms with a count of 3, and 30000 ms for both the network wait
     * and the record search. The disconnect callback is registered as part of Init. Any exception
     * is reported through the handler.
     */
    private boolean initSdk() {

        try{
            INetSDK.Init(new DeviceDisConnect());
            INetSDK.SetConnectTime(40000, 3);

            NET_PARAM stuNetParm = new NET_PARAM();
            stuNetParm.nWaittime = 30000;
            stuNetParm.nSearchRecordTime = 30000;

            INetSDK.SetNetworkParam(stuNetParm);

            nSpecCap = 20;
        }catch(Exception e) {
            Log.d("initSdk", e.getMessage());
            error("设备SDK初始化失败" + e.getMessage());
            return false;
        }

        return true;
    }

    /**
     * Binds the play port to the new surface each time one is created, including after the view
     * becomes visible again.
     */
    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        Log.d("[playsdk]surface", "surfaceCreated");
        IPlaySDK.InitSurface(nPort, m_osurfaceView);
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width,
                               int height) {
        Log.d("[playsdk]surface", "surfaceChanged");
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        Log.d("[playsdk]surface", "surfaceDestroyed");
    }

    /**
     * Registered on the real-play handle in _preview. Only data of type 0 is passed to the play
     * port, using the full buffer length.
     */
    public class TestRealDataCallBackEx implements CB_fRealDataCallBackEx {
        public void invoke(long lRealHandle, int dwDataType, byte[] buffer, int dwBufSize, int param) {
            if(dwDataType == 0)	// 原始数据回调
            {
                IPlaySDK.PLAYInputData(nPort, buffer, buffer.length);
            }
        }
    }

    /**
     * Writes each demuxed payload to m_Fout when it is open. Write errors are logged and dropped
     * so the callback keeps running.
     */
    public class TestVideoDataCallBack implements IPlaySDKCallBack.fDemuxCBFun {
        public void invoke(int nPort, byte[] pHeadBuf, int nSize, byte[]  pDataBuf, int dwBufSize, IPlaySDKCallBack.DEMUX_INFO pDemuxInfo, long nUser) {
            //音像处理
            try {
                if(m_Fout != null)
                m_Fout.write(pDataBuf);
            }
            catch (IOException e) {
                Log.e(Thread.currentThread().getStackTrace()[1].getClassName(), e.toString());
            }
        }
    }

    /**
     * Any earlier login is ended first. The reconnect, sub-connection and message callbacks are
     * then registered before LoginEx. After a successful login, two capability queries run, with
     * 3000 ms and 5000 ms timeouts; their failures are only logged, and the method still returns
     * true.
     */
    public boolean _login()
    {
        if(m_loginHandle != 0)
        {
            INetSDK.Logout(m_loginHandle);
            m_loginHandle = 0;
        }

        deviceInfo = new NET_DEVICEINFO();

        Integer nError = new Integer(0);

        INetSDK.SetAutoReconnect(new DeviceReConnect());
        INetSDK.SetSubconnCallBack(new DeviceSubDisConnect());;
        INetSDK.SetDVRMessCallBack(new Test_CB_fMessageCallBack());
        int serverPort =37777 ;
        try{
            // Port and channel are parsed separately. A bad port falls back to 37777; a bad
            // channel leaves m_nGlobalChn at its previous value (0 at first).
            serverPort = Integer.parseInt(ipc.getNvrEntity().getServicePort().trim());
        }catch(Exception e){
            Log.e(Thread.currentThread().getStackTrace()[1].getClassName(), e.toString());
        }
        try{
            m_nGlobalChn = Integer.parseInt(ipc.getChannel());
        }catch(Exception e){
            Log.e(Thread.currentThread().getStackTrace()[1].getClassName(), e.toString());
        }

        // Connects to the recorder's domain and parsed port with its stored credentials. nError is
        // passed in to receive the error code.
        m_loginHandle = INetSDK.LoginEx(ipc.getNvrEntity().getDomain(), serverPort, ipc.getNvrEntity().getUserName(), ipc.getNvrEntity().getPassword(), nSpecCap, null, deviceInfo, nError);

        if(m_loginHandle == 0) {
            Log.e(TAG, "ERROR = " + nError);
            Log.e(TAG, "登录失败");

            // The error text comes from errmap. For example, code 1 gives "密码不正确,错误码 = 1".
            Message msg = handler.obtainMessage(ERROR_MSG_HANDLER,errmap.get(nError)+",错误码 = "+nError);
            handler.sendMessage(msg);
            return false;
        }


        NET_IN_MEMBERNAME stAuthIn = new NET_IN_MEMBERNAME();
        stAuthIn.szCommand = new String();
        m_speedCtrl = false;
        m_schedule = 0;
        SDK_DEV_ENABLE_INFO enableInfo = new SDK_DEV_ENABLE_INFO();
        // 26: 查询设备能力
        if(INetSDK.QuerySystemInfo(m_loginHandle, 26, enableInfo, 3000))
        {
            if(enableInfo.IsFucEnable[SDK_DEV_FUNC.EN_PLAYBACK_SPEED_CTRL] != 0)
            {
                m_speedCtrl = true;
            }

            m_schedule = enableInfo.IsFucEnable[SDK_DEV_FUNC.EN_SCHEDULE];
        }

        //Support alarm or not
        stCfgCapAlarm = new CFG_CAP_ALARM_INFO(); // alarm_getCaps
        // 10 * 1024 = 10240 chars receive the text reply that ParseData reads into stCfgCapAlarm.
        char [] szOutBuffer = new char[10 *1024];
        Integer nError2 = new Integer(0);
        boolean bSuccess;
        bSuccess = INetSDK.QueryNewSystemInfo(m_loginHandle, "alarm.getAlarmCaps", 0, szOutBuffer, nError2, 5000);
        if(bSuccess)
        {
            if(!INetSDK.ParseData("alarm.getAlarmCaps", szOutBuffer, stCfgCapAlarm, null))
            {
                Log.e(TAG, "INetSDK.ParseData CFG_CAP_ALARM error");
            }
        }
        else
        {
            Log.e(TAG, "INetSDK.QueryNewSystemInfo CFG_CAP_ALARM error");
        }

        return true;
    }

    /**
     * Opens the device stream, then the play stream with a 2 * 1024 * 1024 = 2097152 byte buffer,
     * then starts playback on the surface and shared sound. Each later failure undoes the
     * play-port steps before it. On success the volume is read the first time and applied again on
     * later starts.
     */
    public boolean StartRealPlay(int real_type) {
        boolean bResult = false;
        lRealHandle = INetSDK.RealPlayEx(m_loginHandle, m_nGlobalChn, real_type);

        if (lRealHandle == 0) {
            Log.e(TAG, "RealPlayEx 预览失败");
            return false;
        }

        bResult = IPlaySDK.PLAYOpenStream(nPort, null, 0, 2 * 1024 * 1024) != 0;

        if (!bResult) {
            return false;
        }

        bResult = IPlaySDK.PLAYPlay(nPort, m_osurfaceView) != 0;

        if (!bResult) {
            IPlaySDK.PLAYCloseStream(nPort);
            return false;
        } else {
            int iRet = 0;
            iRet = IPlaySDK.PLAYPlaySoundShare(nPort);

            if (iRet == 0) {
                IPlaySDK.PLAYStop(nPort);
                IPlaySDK.PLAYCloseStream(nPort);

                return false;
            } else {
                if (-1 == nCurVolume) {
                    nCurVolume = IPlaySDK.PLAYGetVolume(nPort);
                } else {
                    IPlaySDK.PLAYSetVolume(nPort, nCurVolume);
                }

                return true;
            }
        }
    }

    /**
     * Stops playback and sound, closes the play stream, stops the device stream and closes the
     * output file, in that order. lRealHandle is cleared after the catch, so it is zero even when
     * a step throws.
     */
    public void StopRealPlay() {
        try {
            IPlaySDK.PLAYStop(nPort);
            IPlaySDK.PLAYStopSoundShare(nPort);
            IPlaySDK.PLAYCloseStream(nPort);
            INetSDK.StopRealPlayEx(this.lRealHandle);

            if (m_Fout != null) {
                m_Fout.close();
            }

            m_iPort = -1;
        } catch (Exception e) {
            Log.e(Thread.currentThread().getStackTrace()[1].getClassName(), e.toString());
        }

        lRealHandle = 0;

        return;
    }

    /**
     * real_type 3 is passed to RealPlayEx. The raw-data callback is attached only after
     * StartRealPlay has opened and started the play port, so incoming data has a ready port to go
     * to.
     */
    public boolean _preview(View view)
    {
        Player player = Player.getInstance();
        m_iPort = player.getPort();

        boolean bResult = false;
        bResult = StartRealPlay(3);

        if (!bResult) {
            return false;
        }

        m_callback	= new TestRealDataCallBackEx();
        m_VideoCallback = new TestVideoDataCallBack();

        if(lRealHandle != 0){
            INetSDK.SetRealDataCallBackEx(lRealHandle, m_callback, 1);
        }

        return true;
    }
    private View.OnTouchListener ptzListener = new View.OnTouchListener() {
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            try {
                // Two-finger branch. nLenStart is set when the second finger goes down, and each
                // move compares against it. The stop goes out as the last started command with the
                // stop flag true when a finger lifts or the gesture is cancelled.
                if(event.getPointerCount() == 2)
                {
                    switch (event.getAction() & MotionEvent.ACTION_MASK) { //判断多点触摸
                        case MotionEvent.ACTION_POINTER_DOWN://当有两个手指按在屏幕上时，计算两指之间的距离
                        {
                            int xLen = Math.abs((int)event.getX(0) - (int)event.getX(1));
                            int yLen = Math.abs((int)event.getY(0) - (int)event.getY(1));
                            // Distance between the two fingers. For example, at (100,200) and
                            // (400,600) the deltas are 300 and 400, giving 500.
                            nLenStart = Math.sqrt((double) xLen * xLen + (double) yLen * yLen);
                            break;
                        }
                        case MotionEvent.ACTION_POINTER_UP:
                        {
                            INetSDK.SDKPTZControl(m_loginHandle, m_nGlobalChn, lastPtzCommand, (byte)0, (byte)1, (byte)0, true);//停止多点处缩进
                            break;
                        }
                        case MotionEvent.ACTION_CANCEL:
                        {
                            INetSDK.SDKPTZControl(m_loginHandle, m_nGlobalChn, lastPtzCommand, (byte)0, (byte)1, (byte)0, true);
                            break;
                        }
                        case MotionEvent.ACTION_MOVE:
                            int xLen = Math.abs((int)event.getX(0) - (int)event.getX(1));
                            int yLen = Math.abs((int)event.getY(0) - (int)event.getY(1));
                            double nLenStop = Math.sqrt((double) xLen * xLen + (double) yLen * yLen);
                            // Each move compares the current finger distance with the distance
                            // taken at the second finger's down.
                            sdkZoomControl(nLenStop);
                            break;
                        default:
                            break;
                    }
                }
                else
                {
                    // Single-finger branch. The down point is the reference for every later move.
                    // On release the arrows are hidden, the prev/next buttons swap visibility (so
                    // a tap toggles them), and a stop is sent with the last started command and
                    // the stop flag true.
                    switch (event.getAction()) {
                        case MotionEvent.ACTION_DOWN:
                            mPosX = event.getX();
                            mPosY = event.getY();
                            break;
                        case MotionEvent.ACTION_MOVE:
                            mCurPosX = event.getX();
                            mCurPosY = event.getY();
                            sdkPtzControl();
                            break;
                        case MotionEvent.ACTION_UP:
                            rightPtz.setVisibility(View.GONE);
                            leftPtz.setVisibility(View.GONE);
                            upPtz.setVisibility(View.GONE);
                            downPtz.setVisibility(View.GONE);
                            if(prevCamera.isShown()){
                                prevCamera.setVisibility(View.GONE);
                                nextCamera.setVisibility(View.GONE);
                            }else{
                                nextCamera.setVisibility(View.VISIBLE);
                                prevCamera.setVisibility(View.VISIBLE);
                            }
                            INetSDK.SDKPTZControl(m_loginHandle, m_nGlobalChn, lastPtzCommand, (byte)1, (byte)1, (byte)0, true);
                            break;
                        default:
                            break;
                    }
                }
                // Returning true on the down event is what makes Android deliver the later move
                // and up events of the gesture to this listener.
                return true;
            } catch (Exception e) {
                error("云台操作失败"+e.getMessage());
                Log.e(TAG, "云台操作失败"+Log.getStackTraceString(e));
                return false;
            }
        }
    };

    /**
     * Sends the command from findCommand at speed 3 on press and the same command with the stop
     * flag on release. Other actions return true with no call. The SDK result is returned as the
     * touch result.
     */
    private View.OnTouchListener zoomListener= (v, event) -> {
        try {
            if(m_loginHandle == 0)
            {
                Log.e(TAG, "please _login on a device first");
                error("请先登录录像机后再试");
                return false;
            }
            int command = findCommand(v);
            if(event.getAction() == MotionEvent.ACTION_DOWN) {

                return INetSDK.SDKPTZControl(m_loginHandle, m_nGlobalChn, command, (byte)0, (byte)3, (byte)0, false);
            } else if(event.getAction() == MotionEvent.ACTION_UP) {
                return INetSDK.SDKPTZControl(m_loginHandle, m_nGlobalChn, command, (byte)0, (byte)3, (byte)0, true);

            }
            return true;
        } catch (Exception e) {
            error("云台操作失败"+e.getMessage());
            Log.e(TAG, "云台操作失败"+Log.getStackTraceString(e));
            return false;
        }
    };

    /**
     * A capture happens only on press with a live stream. The JPEG is named yyyyMMddHHmmss.jpg in
     * a folder under external storage, so two captures in the same second share a name. A
     * media-scan broadcast follows success, and true is returned only then.
     */
    private View.OnTouchListener cjpListener= (v, event) -> {
        try {
            if(m_loginHandle == 0)
            {
                Log.e(TAG, "please _login on a device first");
                error("请先登录录像机后再试");
                return false;
            }
            if(0 != lRealHandle) {
                //photoFile为jpg图片的本地存储路径
                File rootPath = Environment.getExternalStorageDirectory();
                File filePath=new File(rootPath,"zhiguanyun");
                if(!filePath.exists()){
                    filePath.mkdir();
                }
                String nowTime = DateUtils.format(new Date(),"yyyyMMddHHmmss");
                String photoName=nowTime+".jpg";
                File photoFile=new File(filePath,photoName);
                if(event.getAction() == MotionEvent.ACTION_DOWN) {
                    mAudioPlayUtil.playAudioFile(AudioPlayUtil.CAPTURE_SOUND);
                    if(0 != IPlaySDK.PLAYCatchPicEx(nPort,photoFile.getAbsolutePath(), 1)) {
                        //发送广播通知系统相册刷新
                        Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
                        Uri uri = Uri.fromFile(photoFile);
                        intent.setData(uri);
                        this.sendBroadcast(intent);
                        info("抓拍成功,保存路径"+photoFile.getAbsolutePath());
                        return true;
                    }
                }
            }
            return false;
        } catch (Exception e) {
            error("抓拍操作失败"+e.getMessage());
            return false;
        }
    };


    /**
     * Maps the four lens buttons to commands 4 to 7 and logs the operation; any other view gives
     * 0.
     */
    private int findCommand(View view) {
        if (view.getId() == R.id.zoomIn) {
            saveOperateLogs("变倍+");
          return 4;
        } else if(view.getId() == R.id.zoomOut) {
            saveOperateLogs("变倍-");
           return 5;
        } else if(view.getId() == R.id.focusNear) {
            saveOperateLogs("变焦-");
            return 6;
        } else if(view.getId() == R.id.focusFar) {
            saveOperateLogs("变焦+");
            return 7;
        }
        return 0;
    }

    /**
     * Finger distance at the second finger's down; each two-finger move is compared against it.
     */
    private double nLenStart = 0;
    // The last pan-tilt or zoom command started, so the stop is sent for the same command.
    private int lastPtzCommand = 1;
    /**
     * A wider spread starts command 4; an equal or narrower spread starts 5. For example, a start
     * of 500 and a current 520 give 4. The command is remembered so the stop on lift matches it.
     */
    private void sdkZoomControl(double nLenStop)
    {
        int command = 0;
        if (nLenStop > nLenStart){ //Pull wide
            command = 4;
            saveOperateLogs("变倍+");
        } else //Pull narrow
        {
            command = 5;
            saveOperateLogs("变倍-");
        }
        lastPtzCommand = command;
        INetSDK.SDKPTZControl(m_loginHandle, m_nGlobalChn, command, (byte)0, (byte)3, (byte)0, false);
    }

    /**
     * Down point (mPosX, mPosY) and latest move point (mCurPosX, mCurPosY) of the single-finger
     * gesture.
     */
    private float mPosX, mPosY,mCurPosX,mCurPosY;

    /**
     * Vertical moves are checked first with a 50 px threshold, then horizontal ones with 100 px.
     * From (100,100) to (180,130) nothing is sent. At (250,170) the 70 px drop wins over the 150
     * px sideways move and gives command 1. The command is resent on every move past the
     * threshold.
     */
    private void sdkPtzControl(){
        int command = -1;
        if(mCurPosY - mPosY > 0 && (Math.abs(mCurPosY-mPosY)>50) ){
            command = 1;

            downPtz.setVisibility(View.VISIBLE);
            saveOperateLogs("下滑调整视角");
        }else if(mCurPosY - mPosY < 0  && (Math.abs(mCurPosY-mPosY)>50)){
            command = 0;
            upPtz.setVisibility(View.VISIBLE);
            saveOperateLogs("上滑调整视角");
        }else if(mCurPosX - mPosX < 0  && (Math.abs(mCurPosX-mPosX)>100)){
            command = 2;
            saveOperateLogs("左滑调整视角");
            leftPtz.setVisibility(View.VISIBLE);
        }else if(mCurPosX - mPosX > 0 && (Math.abs(mCurPosX-mPosX)>100) ){
            command = 3;
            saveOperateLogs("右滑调整视角");
            rightPtz.setVisibility(View.VISIBLE);
        }
        if(command != -1){
            lastPtzCommand = command;
            // The start uses speed 1; a failed call is shown as an unsupported operation.
            if(!INetSDK.SDKPTZControl(m_loginHandle, m_nGlobalChn, command, (byte)0, (byte)1, (byte)0, false)) {
                error("设备不支持此操作");
            }
        }
    }

    /**
     * Skips the stop when no stream handle exists, so it can be called more than once.
     */
    private void stopSinglePreview(){
        if(lRealHandle != 0){
            StopRealPlay();
        }
    }

    /**
     * error and info send messages instead of touching views, so both work from the background
     * preview thread and from SDK or network callbacks.
     */
    private void error(String msg){
        Message message = handler.obtainMessage(ERROR_MSG_HANDLER,msg);
        handler.sendMessage(message);
    }

    private void info(String msg){
        Message message = handler.obtainMessage(INFO_MSG_HANDLER,msg);
        handler.sendMessage(message);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }


    static {
        // Texts for login error codes 1 to 10; other codes have no entry.
        errmap.put(1, "密码不正确");
        errmap.put(2, "用户名不存在");
        errmap.put(3, "登录超时");
        errmap.put(4, "帐号已登录");
        errmap.put(5, "帐号已被锁定");
        errmap.put(6, "帐号被列为黑名单");
        errmap.put(7, "资源不足,系统忙");
        errmap.put(8, "子连接失败");
        errmap.put(9, "主连接失败");
        errmap.put(10, "超过最大用户连接数");
    }

    /**
     * Toggles recording and does nothing without a live stream. The label starts at "00:30" to
     * match mRecordSecond, which each start resets to 30 seconds. Files are named by the second,
     * as with captures.
     */
    public void startRecord() {
        if (0 != lRealHandle) {
            if (!bRecordFlag) {
                File rootPath = Environment.getExternalStorageDirectory();
                File filePath=new File(rootPath,"zhiguanyun");
                if(!filePath.exists()){
                    filePath.mkdir();
                }
                String nowTime = DateUtils.format(new Date(),"yyyyMMddHHmmss");
                String recordName=nowTime+".mp4";
                File recordFile=new File(filePath,recordName);
                recordPath = recordFile.getAbsolutePath();
                // A failed start is only logged, and the flag, icon and timer stay unchanged.
                if (!INetSDK.SaveRealData(lRealHandle, recordPath)) {
                    Log.e(TAG, "录像失败");
                } else {
                    bRecordFlag = true;
                    m_btStartRecord.setImageResource(R.drawable.ic_recording);
                    mAudioPlayUtil.playAudioFile(AudioPlayUtil.RECORD_SOUND);

                    mRealPlayRecordLy.setVisibility(View.VISIBLE);
                    mRealPlayRecordTv.setText("00:30");
                    mRecordSecond = 30;
                    startUpdateTimer();
                }
            } else {
                // On stop the UI and timer are reset whatever the SDK returns. Only a successful
                // stop shows the path and triggers a media scan.
                boolean bRet = INetSDK.StopSaveRealData(lRealHandle);
                bRecordFlag = false;
                m_btStartRecord.setImageResource(R.drawable.ic_record);
                mAudioPlayUtil.playAudioFile(AudioPlayUtil.RECORD_SOUND);

                mRealPlayRecordLy.setVisibility(View.GONE);
                stopUpdateTimer();
                if (!bRet) {
                    Log.e(TAG, "录像失败");
                } else{
                    info("录像保存成功,保存路径"+recordPath);
                    if(null!=recordPath){
                        //发送广播通知系统相册刷新
                        Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
                        Uri uri = Uri.fromFile(new File(recordPath));
                        intent.setData(uri);
                        this.sendBroadcast(intent);
                    }
                }
            }
        }
    }


    /**
     * 录像时间实时更新
     */
    private void updateRecordTime() {
        // Runs once a second on the main thread: blinks the red dot and shows the countdown. For
        // example, 75 seconds gives "01:15". At 0 or below it calls startRecord, which takes the
        // stop branch.
        if (bRecordFlag) {
            if (mRealPlayRecordIv.getVisibility() == View.VISIBLE) {
                mRealPlayRecordIv.setVisibility(View.INVISIBLE);
            } else {
                mRealPlayRecordIv.setVisibility(View.VISIBLE);
            }
            if (mRecordSecond <= 0) {
                startRecord();
            }
            int nSecond = mRecordSecond % 3600 % 60;
            int nMinute = mRecordSecond % 3600 / 60;
            String strRecord = String.format("%02d:%02d", nMinute, nSecond);

            mRealPlayRecordTv.setText(strRecord);
        }
    }

    /**
     * Any running timer is cancelled first, so only one exists. Delay 0 makes the first tick run
     * at once, so the label reaches 00:29 right after start. Ticks run on the timer thread and
     * reach the UI only through MSG_PLAY_UI_UPDATE.
     */
    private void startUpdateTimer() {
        stopUpdateTimer();
        mUpdateTimer = new Timer();
        mUpdateTimerTask = new TimerTask() {
            public void run() {
                if (bRecordFlag) {
                    mRecordSecond--;
                }
                if (handler != null) {
                    handler.sendEmptyMessage(MSG_PLAY_UI_UPDATE);
                }
            }
        };
        mUpdateTimer.schedule(mUpdateTimerTask, 0, 1000);
    }

    /**
     * Pending UI-update messages are removed too, so no tick is handled after the stop.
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

    private Boolean getIpcReplay() {
        return true;
    }

    private PopupWindow mPtzPopupWindow;
    private List<TIpcPresetEntity> mList = new ArrayList<>();
    boolean mIsOnPtz;
    /**
     * Dismisses the preset popup, if one is shown, and clears both the reference and the on-PTZ
     * flag.
     */
    private void closePtzPopupWindow() {
        mIsOnPtz = false;
        if (mPtzPopupWindow != null) {
            dismissPopWindow(mPtzPopupWindow);
            mPtzPopupWindow = null;
        }
    }

    private WaitDialog mWaitDialog = null;
    /**
     * Loads this camera's presets from the server under the key "tIpcPresetEntities". presetIndex
     * is set to the list size, so the next preset added uses size+1. The open popup's adapter is
     * refreshed, and a failed request changes nothing.
     */
    private void initList() {
        TIpcPresetEntity query = new TIpcPresetEntity();
        query.setIpcId(ipc.getIpcId());
        RetrofitUtil.commonRequest(context, CommonService.class,"listByIpcId",new CallBack(){
            @Override public void onSuccess(Object o) {
                HashMap<String,ArrayList<TIpcPresetEntity>> map = (HashMap) o;
                String tIpcPresetEntities = String.valueOf(map.get("tIpcPresetEntities"));
                if(!StringUtils.isEmpty(tIpcPresetEntities)){
                    mList = JSON.parseArray(tIpcPresetEntities,TIpcPresetEntity.class);
                }
                presetIndex = mList.size();
                if(null!=adapter){
                    adapter.notifyDataSetChanged();
                }
            }

            @Override public void onFailure(Object o, Throwable throwable) {

            }
        },query);

    }

    PresetItemsAdapter adapter;
    /**
     * Created during activity construction on the main thread, so it handles every message on the
     * UI thread, whichever thread sent it.
     */
    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case INIT_HANDLER:
                    mProgressBar.setVisibility(View.GONE);
                    mdPreset.setEnabled(true);
                    m_btStartRecord.setEnabled(true);
                    capture.setEnabled(true);
                    mdFullscreen.setEnabled(true);
                    mdHd.setEnabled(true);
                    boolean boolPtz = "1".equals(ipc.getIsPtz());
                    break;
                case ERROR_MSG_HANDLER:
                    mProgressBar.setVisibility(View.GONE);
                    mWaitDialog.dismiss();
                    SnackbarUtil.error(coordinatorLayout,(String) msg.obj);
                    break;
                case INFO_MSG_HANDLER:
                    mWaitDialog.dismiss();
                    initList();
                    SnackbarUtil.infoShow(coordinatorLayout,(String) msg.obj);
                    break;
                case MSG_PLAY_UI_UPDATE:
                    updateRecordTime();
                    break;
                case MSG_UPDATE_CAMERA_NAME:
                    Toast.makeText(DHSingleCameraActivity.this,"摄像机名称修改成功",Toast.LENGTH_SHORT).show();
                    ipcNameText.setText(msg.obj.toString());
                    // Keeps the list entry in step with the new name, so later previous or next
                    // navigation passes the updated camera.
                    if(currentIndex < ipcList.size()) ipcList.get(currentIndex).setIpcName(msg.obj.toString());
                    if(null!=editCameraNameDialog){
                        editCameraNameDialog.dismiss();
                    }
                    break;
                case MSG_UPDATE_CAMERA_NAME_FAILTURE:
                    Toast.makeText(DHSingleCameraActivity.this,msg.obj.toString(),Toast.LENGTH_SHORT).show();
                    if(null!=editCameraNameDialog){
                        editCameraNameDialog.dismiss();
                    }
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Any open popup is closed first. The adapter is kept in a field so initList can refresh it. A
     * preset's set button moves the camera to that preset's index. The popup height fills the
     * screen below the toolbar and video; for example, 2340 - 150 - 917 = 1273 px.
     */
    private void openPtzPopupWindow(View view) {
        closePtzPopupWindow();
        mIsOnPtz = true;
        LayoutInflater cameraInflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        ViewGroup mMenuView = (ViewGroup) cameraInflater.inflate(R.layout.realplay_ptz_wnd, null, true);
        ImageButton closeBtn = mMenuView.findViewById(R.id.ptz_close_btn);
        closeBtn.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
                closePtzPopupWindow();
            }
        });
        ListView listview = mMenuView.findViewById(R.id.preset_list_view);
        adapter = new PresetItemsAdapter(context,mList);
        listview.setAdapter(adapter);
        listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

            }
        });
        adapter.setOnItemSetClickListener(new PresetItemsAdapter.onItemClickListener() {
            @Override
            public void onSetClick(int position) {
                mWaitDialog.show();
                moveToPreset(mList.get(position).getInx(),handler);
                closePtzPopupWindow();
                adapter.notifyDataSetChanged();
            }
        });
        DisplayMetrics outMetrics = new DisplayMetrics();
        //获取屏幕尺寸
        getWindowManager().getDefaultDisplay().getMetrics(outMetrics);
        //获取toolbar和video的高度 获取屏幕剩余部分
        int height = outMetrics.heightPixels-toolbar.getHeight()-play.getHeight();
        mPtzPopupWindow = new PopupWindow(mMenuView, FrameLayout.LayoutParams.MATCH_PARENT, height, true);
        mPtzPopupWindow.setBackgroundDrawable(new BitmapDrawable());
        mPtzPopupWindow.setAnimationStyle(R.style.popwindowUpAnim);
        mPtzPopupWindow.setFocusable(true);
        mPtzPopupWindow.setOutsideTouchable(true);
        mPtzPopupWindow.showAsDropDown(view);
        // The reference is cleared before closePtzPopupWindow runs, so that method does not try to
        // dismiss the same window again.
        mPtzPopupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override public void onDismiss() {
                LogUtil.i(TAG, "KEYCODE_BACK DOWN");
                mPtzPopupWindow = null;
                closePtzPopupWindow();
            }
        });
        mPtzPopupWindow.update();
    }

    /**
     * Skipped while the activity is finishing; an exception from a window that is already gone is
     * ignored.
     */
    private void dismissPopWindow(PopupWindow pop) {
        if (pop != null && !isFinishing()) {
            try {
                pop.dismiss();
            } catch (Exception e) {
                // pop has been dismissed
            }
        }
    }

    /**
     * The preset is written to the device first, and the server record is saved only after the
     * device accepts it. A failed server request reports an error, which dismisses the wait
     * dialog.
     */
    public void addPreset(Long ipcId,Handler mHandler) {
        // The new preset takes the next index after the loaded ones; with three presets it is 4.
        // Command 11 sets it on the device, and the index is cast to a byte, so 128 would become
        // -128.
        int inx = presetIndex+1;
        if(!INetSDK.SDKPTZControl(m_loginHandle,m_nGlobalChn,11,(byte)0,(byte)inx,(byte)0,false)){
            error("添加预置点失败，[" + 0 + "]");
            return;
        }
        TIpcPresetEntity mIpcPresetEntity = new TIpcPresetEntity();
        mIpcPresetEntity.setIpcId(ipcId);
        mIpcPresetEntity.setInx(inx + "");
        mIpcPresetEntity.setDeviceSn("");
        // The server record is saved with the same index, so initList, run by the INFO message,
        // counts it for the next add.
        RetrofitUtil.commonRequest(context, CommonService.class, "saveIpcPreset",new CallBack() {
            @Override public void onSuccess(Object o) {
                Message msg = new Message();
                msg.what = INFO_MSG_HANDLER;
                msg.arg1 = 1;
                msg.obj = "添加预置点成功";
                mHandler.sendMessage(msg);
            }

            @Override public void onFailure(Object o, Throwable throwable) {
                error("添加预置点失败");
            }
        }, mIpcPresetEntity);
    }

    /**
     * Command 10 moves to the stored index. Byte.valueOf throws NumberFormatException for text
     * that is not a number from -128 to 127.
     */
    private void moveToPreset(String inx,Handler handler) {
        if(!INetSDK.SDKPTZControl(m_loginHandle,m_nGlobalChn,10,(byte)0,Byte.valueOf(inx),(byte)0,false)){
            error("应用预置点操作失败，[" + 0 + "]");
            return;
        }
        Message msg = new Message();
        msg.what = INFO_MSG_HANDLER;
        msg.arg1 = 1;
        msg.obj = "应用预置点操作成功";
        handler.sendMessage(msg);
    }

    /**
     * Sends command 12 for the given index. On the branch that continues, the server record is
     * deleted by id, and success posts an INFO message that reloads the list.
     */
    private void clearPreset(int id,Handler handler, int presetIndex) {
        if(INetSDK.SDKPTZControl(m_loginHandle,m_nGlobalChn,12,(byte)0,(byte)presetIndex,(byte)0,false)){
            error("清空预置点操作失败，[" + 0 + "]"+ NetErrorUtil.errorMsg(0));
            return;
        }
        TIpcPresetEntity mIpcPresetEntity = new TIpcPresetEntity();
        mIpcPresetEntity.setId(id);
        RetrofitUtil.commonRequest(context,CommonService.class,"deleteIpcPreset",new CallBack(){
            @Override
            public void onSuccess(Object o) {
                Message msg = new Message();
                msg.what = INFO_MSG_HANDLER;
                msg.arg1 = 1;
                msg.obj = "清空预置点操作成功";
                handler.sendMessage(msg);
            }

            @Override
            public void onFailure(Object o, Throwable throwable) {
            }
        },mIpcPresetEntity);
    }

    /**
     * Writes a log entry only when the operation differs from the last one logged. Repeated moves
     * in one direction, which call this on every touch move, give one entry until another
     * operation happens.
     */
    private void saveOperateLogs(String operate){
        if(!logString.equals(operate)){
            logString = operate;
            VideoSaveLogsUtils.saveLogs(context,ipc.getProjectId(),"视频操作"," 对摄像头："+ipc.getIpcName()+" 进行了"+ operate+"操作");
        }
    }

    Dialog editCameraNameDialog;
    /**
     * The request carries the camera id and the text typed at confirm time. A reply code of "0"
     * updates the title and list through the handler after 500 ms. Any other reply, or a failed
     * request, shows the error and closes the dialog.
     */
    private void showInputDialog(){
        EditText editText = new EditText(this);
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("修改摄像机名称").setView(editText);
        editText.setText(ipc.getIpcName());
        IpcBean ipcBean  =new IpcBean();
        ipcBean.setIpcId(ipc.getIpcId());
        ipcBean.setIpcName(editText.getText().toString());
        builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
            @Override public void onClick(DialogInterface dialog, int which) {
                ipcBean.setIpcName(editText.getText().toString());
                RetrofitUtil.commonRequest(context, IpcService.class, "updateCameraName", new CallBack() {
                    @Override
                    public void onSuccess(Object o) {
                        Map<String,String> result = JSONObject.parseObject(JSONObject.toJSONString(o), Map.class);
                        if("0".equals(String.valueOf(result.get("code")))){
                            Message msg = new Message();
                            msg.what = MSG_UPDATE_CAMERA_NAME;
                            msg.obj = editText.getText().toString();
                            handler.sendMessageDelayed(msg,500);
                        }else{
                            Message msg = new Message();
                            msg.what = MSG_UPDATE_CAMERA_NAME_FAILTURE;
                            msg.obj = String.valueOf(result.get("msg"));
                            handler.sendMessageDelayed(msg,500);
                            SweetAlertDialogUtil.showDialogError(context,String.valueOf(result.get("msg")));
                        }
                    }

                    @Override
                    public void onFailure(Object o, Throwable throwable) {
                        Message msg = new Message();
                        msg.what = MSG_UPDATE_CAMERA_NAME_FAILTURE;
                        msg.obj = "修改名称失败，请重试！";
                        handler.sendMessageDelayed(msg,500);
                        SweetAlertDialogUtil.showDialogError(context,"修改名称失败，请重试！");
                    }
                },ipcBean);
            }
        });

        builder.setNegativeButton("关闭",new DialogInterface.OnClickListener() {
            @Override public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        // The dialog reference is kept so the rename result messages can dismiss it.
        editCameraNameDialog = builder.show();
    }
}
