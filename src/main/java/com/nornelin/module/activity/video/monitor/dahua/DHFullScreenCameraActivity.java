/*
 * Shows one camera channel of a network video recorder full screen, with live video, pan-tilt and
 * zoom by touch, snapshots and timed recording. onCreate reads the camera record and mode from the
 * intent and sizes the surface, then a worker thread runs preview(): initSdk, then _login (port
 * and channel parsing, capability queries), then _preview, which starts real play on the network
 * SDK and feeds its stream into play SDK port nPortFull drawn on the SurfaceView. Worker-thread
 * and timer results reach the UI only as messages to the main-thread handler. onDestroy stops the
 * stream, releases ports, clears the recording flag and timer, and logs out.
 */
package com.nornelin.module.activity.video.monitor.dahua;

import android.annotation.SuppressLint;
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
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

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
import com.nornelin.baselib.utils.DateUtils;
import com.nornelin.module.R;
import com.nornelin.module.activity.video.ezviz.util.AudioPlayUtil;
import com.nornelin.module.activity.video.util.SnackbarUtil;
import com.nornelin.module.activity.video.util.VideoSaveLogsUtils;
import com.nornelin.module.base.BaseActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import org.MediaPlayer.PlayM4.Player;

public class DHFullScreenCameraActivity extends BaseActivity implements SurfaceHolder.Callback{
    private final String TAG="DHFullScreenCamera";
    /**
     * Camera record from the "ipc" extra; supplies recorder domain, port, credentials, channel,
     * camera name and project id to login and operation logging.
     */
    private IpcBean ipc=null;

    /**
     * Port from the other Player library; -1 means none, which makes both surface callbacks skip
     * window binding, and StopRealPlay sets it back to -1.
     */
    private int m_iPort=-1;
    /**
     * Stays -1 until the first successful StartRealPlay reads the play SDK volume; later starts
     * reapply that stored value.
     */
    private int nCurVolume = -1;
    /**
     * True while SaveRealData is writing; it blocks the fullscreen button from closing the screen
     * and is the only state in which the timer counts down.
     */
    private boolean bRecordFlag = false;
    /**
     * Mode extra; "view" hides the pan-tilt arrows and leaves the surface without a touch
     * listener.
     */
    private String type;

    @BindView(R.id.container)
    CoordinatorLayout container;

    @BindView(R.id.coordinatorLayout)
    CoordinatorLayout coordinatorLayout;

    @BindView(R.id.surface_view)
    SurfaceView m_osurfaceView;

    @BindView(R.id.btStartRecord)
    ImageView m_btStartRecord;

    @BindView(R.id.activity_ctrl)
    LinearLayout toolbarLl;

    @BindView(R.id.widget_play)
    RelativeLayout widgetPlay;

    @BindView(R.id.map_name)
    TextView mapName;

    @BindView(R.id.loadingProgressBar)
    ProgressBar mProgressBar;

    @BindView(R.id.capture)
    ImageView capture;

    ImageView upPtz;//向上bt

    ImageView downPtz;//向下bt

    ImageView leftPtz;//向左bt

    ImageView rightPtz;//向右bt

    View m_LayoutVolume;

    @BindView(R.id.real_play_record_ly)
    LinearLayout mRealPlayRecordLy;

    @BindView(R.id.real_play_record_iv)
    ImageView mRealPlayRecordIv;

    @BindView(R.id.real_play_record_tv)
    TextView mRealPlayRecordTv;

    @BindView(R.id.archive_bt_fullscreen)
    ImageView mdFullscreen;

    @BindView(R.id.archive_bt_hd)
    ImageView mdHd;

    //云台滑动的起点和当前位置
    private float mPosX;
    private float mPosY;
    private float mCurPosX;
    private float mCurPosY;

    //录像30秒
    String recordPath="";
    /**
     * Seconds left in the current recording; reset to 30 on start, decremented once per timer
     * tick, and at zero or below updateRecordTime stops the recording.
     */
    private int mRecordSecond =30;
    /**
     * Handler message codes; the error and info codes carry their text as a String in msg.obj.
     */
    private static final int INIT_HANDLER_FULL=0;//预览加载
    private static final int ERROR_MSG_HANDLER_FULL=1;//加载异常
    private static final int INFO_MSG_HANDLER_FULL=2;//提示信息
    public static final int MSG_PLAY_UI_UPDATE=200;//录像时间更新
    private Timer mUpdateTimer = null;
    private TimerTask mUpdateTimerTask = null;
    /**
     * Handle from RealPlayEx; 0 means no live stream, which disables snapshot and recording, and
     * StopRealPlay always sets it back to 0.
     */
    private long lRealHandleFull=0;
    /**
     * Play SDK port taken when the activity object is built; used for surface init, stream input,
     * playback, snapshots, and released in onDestroy.
     */
    private int nPortFull = IPlaySDK.PLAYGetFreePort();
    /**
     * Written by TestVideoDataCallBack only while non-null, and closed by StopRealPlay.
     */
    private FileOutputStream m_FoutFull;
    //登陆信息
    private int nSpecCap=20;
    private NET_DEVICEINFO deviceInfoFull;
    /**
     * 0 means not logged in; gates the snapshot listener, and Logout only zeroes it when the SDK
     * logout call succeeds.
     */
    private long m_loginHandleFull=0;//相当于设备登陆返回参数
    /**
     * Filled by _login from the EN_SCHEDULE entry of the capability query, 0 if the query fails.
     */
    private int m_scheduleFull;
    /**
     * Channel from the camera record, used for real play and every pan-tilt command; stays 0 if
     * parsing fails.
     */
    private int m_nGlobalChnFull=0;
    /**
     * Set by _login when the recorder reports EN_PLAYBACK_SPEED_CTRL as enabled; false otherwise.
     */
    private boolean m_speedCtrlFull;
    //全局的报警属性
    private CFG_CAP_ALARM_INFO stCfgCapAlarmFull = new CFG_CAP_ALARM_INFO();
    private String userName="";
    //双指变倍起始距离
    private double nLenStart = 0;
    private boolean savingLogs = true;
    private AudioPlayUtil mAudioPlayUtil=null;
    /**
     * Last operation text saved by saveOperateLogs, used to drop consecutive repeats.
     */
    private String logString="";
    /**
     * Replaced by _preview; m_callback is the one registered for real data.
     */
    TestRealDataCallBackEx m_callback = new TestRealDataCallBackEx();
    TestVideoDataCallBack m_VideoCallback = new TestVideoDataCallBack();

    /**
     * Built during construction on the main thread, so every message sent from the worker thread
     * or the timer is handled on the UI thread.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch(msg.what) {
                case INIT_HANDLER_FULL:
                    mProgressBar.setVisibility(View.GONE);
                    "1".equals(ipc.getIsPtz());
                    break;
                case ERROR_MSG_HANDLER_FULL:
                    mProgressBar.setVisibility(View.GONE);
                    SnackbarUtil.error(coordinatorLayout,(String)msg.obj);
                    break;
                case INFO_MSG_HANDLER_FULL:
                    SnackbarUtil.infoShow(coordinatorLayout,(String)msg.obj);
                    break;
                case MSG_PLAY_UI_UPDATE:
                    updateRecordTime();
                    break;
                default:
                    break;
            }
        }
    };
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AppManager.getAppManager().addActivity(this);
        context = this;
        setContentView(R.layout.video_fullscreen_preview);
        // Keeps the display on for as long as this window is shown.
        getWindow().addFlags(android.view.WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,WindowManager.LayoutParams.FLAG_FULLSCREEN);//隐藏状态栏
        ButterKnife.bind(this);

        mAudioPlayUtil = AudioPlayUtil.getInstance(getApplication());
        Intent intent =getIntent();
        ipc= (IpcBean) intent.getSerializableExtra("ipc");
        type = intent.getStringExtra("type");

        //初始化
        INetSDK.LoadLibrarys();
        initUI();
        userName = AppManager.getUserName(this);
        //初始化控件开启线程加载视频
        new Thread(()->{
            try {
                preview();
            } catch (Exception e) {
                SnackbarUtil.error(coordinatorLayout,"视频接入人数超过最大限制，请稍后再试:"+e.getMessage());
                Thread.currentThread().interrupt();
            }
            // Posting to the main thread orders this check with onDestroy, which also runs there.
            handler.post(() -> {
                // A screen closed while connecting could not see these handles, so they are
                // released here once the connection attempt is over.
                if (isDestroyed() && m_loginHandleFull != 0) {
                    if (m_iPort >= 0) {
                        Player.getInstance().freePort(m_iPort);
                    }
                    stopSinglePreview();
                    Logout();
                }
            });
        }).start();
    }

    /**
     * Slides the toolbar from one own-height above its place down into view over 200 ms.
     */
    private void showToolbar() {
        TranslateAnimation animation = new TranslateAnimation(
                Animation.RELATIVE_TO_SELF, 0.0f,
                Animation.RELATIVE_TO_SELF, 0.0F,
                Animation.RELATIVE_TO_SELF, -1.0f,
                Animation.RELATIVE_TO_SELF, 0.0F);
        animation.setDuration(200);
        toolbarLl.startAnimation(animation);
        toolbarLl.setVisibility(View.VISIBLE);
    }

    /**
     * Reverse slide over 200 ms; visibility becomes GONE at once while the animation plays.
     */
    private void hideToolbar() {
        TranslateAnimation animation = new TranslateAnimation(
                Animation.RELATIVE_TO_SELF, 0.0f,
                Animation.RELATIVE_TO_SELF, 0.0F,
                Animation.RELATIVE_TO_SELF, 0.0f,
                Animation.RELATIVE_TO_SELF, -1.0F);
        animation.setDuration(200);
        toolbarLl.startAnimation(animation);
        toolbarLl.setVisibility(View.GONE);
    }

    /***************************
     * 登录日志等信息
     */
    class Test_CB_fMessageCallBack implements CB_fMessageCallBack {
        @Override
        public boolean invoke(int type, long lLoginID, Object pStuEvent,
                              String pchDVRIP, int nDVRPort) {
            Log.i(TAG, "Event: " + type);
            switch (type) {
                case 0x3007: {
                    DEV_PLAY_RESULT res = (DEV_PLAY_RESULT) pStuEvent;
                    Log.i(TAG, "ResultCode: " + res.dwResultCode + ", PlayHandle: " + res.lPlayHandle);
                }
                default:
                    break;
            }
            return true;
        }
    }
    /**
     * 登出
     */
    public void Logout() {
        if (m_loginHandleFull == 0) {
            return;
        }
        if(INetSDK.Logout(m_loginHandleFull)) {
            m_loginHandleFull=0;
        }
    }
    @Override
    protected void onDestroy(){
        try {
            super.onDestroy();
            if (m_iPort >= 0) {
                Player.getInstance().freePort(m_iPort);
            }
            stopSinglePreview();
            // The play port is released only after stopSinglePreview has closed the stream on it.
            IPlaySDK.PLAYReleasePort(nPortFull);
            bRecordFlag=false;
            startRecord();
            stopUpdateTimer();//停止时间倒计时
            Logout();
        }catch (Throwable e){
            Log.e(TAG,e.getMessage());
        }


    }
    /**
     * Sizes the surface to the full display, places the side arrows and wires the buttons; the
     * right arrow sits 120 px in from the right edge, e.g. a 1920x1080 display gives it margins
     * left 1800 and top 540, while the left arrow gets top 540 at the left edge.
     */
    private void initUI() {

        //获取视频关联控件
        m_osurfaceView.getHolder().addCallback(this);//设置surfaceview
        int windowWidth=getWindowManager().getDefaultDisplay().getWidth();//控件可用宽度
        int windowHeight=getWindowManager().getDefaultDisplay().getHeight();//控件可用高度
        ViewGroup.LayoutParams surfaceViewsLayoutParams=m_osurfaceView.getLayoutParams();
        surfaceViewsLayoutParams.height=windowHeight;
        surfaceViewsLayoutParams.width=windowWidth;
        m_osurfaceView.setLayoutParams(surfaceViewsLayoutParams);//设置视频关联控件

        //云台操作控件
        upPtz = findViewById(R.id.up_ptz);
        downPtz = findViewById(R.id.down_ptz);
        leftPtz = findViewById(R.id.left_ptz);
        rightPtz = findViewById(R.id.right_ptz);
        RelativeLayout.LayoutParams leftPtzParams=new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,RelativeLayout.LayoutParams.WRAP_CONTENT);
        leftPtzParams.setMargins(0,surfaceViewsLayoutParams.height/2,0,0);
        leftPtz.setLayoutParams(leftPtzParams);
        RelativeLayout.LayoutParams rightPtzParams=new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,RelativeLayout.LayoutParams.WRAP_CONTENT);
        rightPtzParams.setMargins(surfaceViewsLayoutParams.width-120,surfaceViewsLayoutParams.height/2,0,0);
        rightPtz.setLayoutParams(rightPtzParams);
        //根据是编辑还是查看判断云台可见不可见
        if("view".equals(type)){
            upPtz.setVisibility(View.GONE);
            downPtz.setVisibility(View.GONE);
            leftPtz.setVisibility(View.GONE);
            rightPtz.setVisibility(View.GONE);
        }else {
            //视频操作按钮
            m_osurfaceView.setOnTouchListener(PTZ_LISTENER);//云台控制
        }
        // A touch listener rather than a click listener, so the snapshot fires on ACTION_DOWN.
        capture.setOnTouchListener(CJP_LISTENER);//抓拍

        //视频录像按钮
        m_btStartRecord.setOnClickListener(view -> {
            startRecord();
        });

        //监听全屏事件，录像中不允许退出全屏
        mdFullscreen.setOnClickListener(view -> {
            if(bRecordFlag){
                ToastUtils.showLong("请先停止录像后再退出全屏模式");
            }else{
                finish();
            }

        });
        mapName.setVisibility(View.GONE);


    }

    @SuppressLint("ClickableViewAccessibility")
    private View.OnTouchListener PTZ_LISTENER = new View.OnTouchListener(){

        @Override
        public boolean onTouch(View v, MotionEvent event) {
            try {
                //双指变倍
                if (event.getPointerCount() == 2) {
                    // Masking keeps the action type and drops the pointer index bits, so
                    // ACTION_POINTER_DOWN and ACTION_POINTER_UP match for any finger.
                    int action = event.getAction() & MotionEvent.ACTION_MASK;
                    switch (action){
                        case  MotionEvent.ACTION_POINTER_UP:
                            // Sends command 4 with the final flag true, the counterpart of the
                            // false flag sdkZoomControl sends while fingers move.
                            INetSDK.SDKPTZControl(m_loginHandleFull,m_nGlobalChnFull,4,(byte)0,(byte)1,(byte)0,true);
                            break;
                        case MotionEvent.ACTION_CANCEL:
                            INetSDK.SDKPTZControl(m_loginHandleFull,m_nGlobalChnFull,4,(byte)0,(byte)1,(byte)0,true);
                            break;
                        case MotionEvent.ACTION_POINTER_DOWN:
                            // Start distance from the two finger positions, e.g. (100,200) and
                            // (400,600) give lx 300, ly 400 and nLenStart 500.
                            int lx = Math.abs((int) event.getX(0) - (int) event.getX(1));
                            int ly = Math.abs((int) event.getY(0) - (int) event.getY(1));
                            nLenStart = Math.sqrt((double) lx * lx + (double) ly * ly);
                            break;
                        case MotionEvent.ACTION_MOVE:
                            int lx2 = Math.abs((int) event.getX(0) - (int) event.getX(1));
                            int ly2 = Math.abs((int) event.getY(0) - (int) event.getY(1));
                            double lenEnd = Math.sqrt((double) lx2 * lx2 + (double) ly2 * ly2);
                            // Every move event sends a zoom command; nLenStart is not updated
                            // here, so direction is judged against the starting spread, not the
                            // previous move.
                            sdkZoomControl(lenEnd);
                            break;
                        default:break;
                    }
                }else {
                    switch (event.getAction()) {
                        case MotionEvent.ACTION_DOWN:

                            // The swipe start stays fixed until the next ACTION_DOWN;
                            // sdkPtzControl measures every move from it.
                            mPosX = event.getX();
                            mPosY = event.getY();
                            break;

                        // Lifting the finger toggles the toolbar, hides all four arrows and sends
                        // command 1 with the final flag true.
                        case MotionEvent.ACTION_UP:
                            if (toolbarLl.isShown()) {
                                hideToolbar();
                            } else {
                                showToolbar();
                            }
                            rightPtz.setVisibility(View.GONE);
                            leftPtz.setVisibility(View.GONE);
                            upPtz.setVisibility(View.GONE);
                            downPtz.setVisibility(View.GONE);
                            INetSDK.SDKPTZControl(m_loginHandleFull,m_nGlobalChnFull,1,(byte)1,(byte)1,(byte)0,true);
                            break;
                        case MotionEvent.ACTION_MOVE:
                            mCurPosX = event.getX();
                            mCurPosY = event.getY();
                            sdkPtzControl();
                            break;
                    }
                }
            } catch(Exception e) {
                error("云台操作失败" + e.getMessage());
                Log.e(TAG, "云台操作失败" + Log.getStackTraceString(e));
                return false;
            }
            return true;
        }
    };
    /**
     * Needs a login and a live stream; on ACTION_DOWN it plays the shutter sound and asks the play
     * SDK to write a JPEG named with a second-resolution timestamp into an app folder under
     * external storage.
     */
    private View.OnTouchListener CJP_LISTENER = (view, event) -> {
        try {
            if( m_loginHandleFull == 0 ) {
                Log.e(TAG, "please _login on a device first");
                error("请先登录录像机后再试");
                return false;
            }
            if(0!=lRealHandleFull){
                File dir = new File(Environment
                        .getExternalStorageDirectory(), "zhiguanyun");
                if (!dir.exists()) {
                    dir.mkdir();
                }
                String time= DateUtils.format(new Date(),"yyyyMMddHHmmss");
                String fileName=time+".jpg";
                File file=new File(dir,fileName);
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    mAudioPlayUtil.playAudioFile(AudioPlayUtil.CAPTURE_SOUND);
                    // A nonzero return from PLAYCatchPicEx is treated as success.
                    boolean m_bCapturePic = (IPlaySDK.PLAYCatchPicEx(nPortFull,file.getAbsolutePath(),1))!=0?true:false;
                    if (m_bCapturePic){
                        // The media scanner broadcast makes the new picture visible to gallery
                        // apps.
                        Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
                        intent.setData(Uri.fromFile(file));
                        this.sendBroadcast(intent);
                        info("抓拍成功,保存路径"+file.getAbsolutePath());
                        return true;
                    }
                }
            }
        } catch(Exception e) {
            error("抓拍操作失败" + e.getMessage());
        }
        // Returning false on any path other than success means later events of that touch are not
        // delivered to this listener.
        return false;
    };

  @Override
    public void finish(){
        super.finish();
    }
    @Override
    public void onBackPressed() {
        // Back closes the screen directly, without the recording check of the fullscreen button.
        finish();
    }


    /**
     * Steps run in order and stop at the first failure, which is shown as an error (that hides the
     * progress bar too); full success sends INIT_HANDLER_FULL to hide the progress bar.
     */
    private boolean preview() {
        if (!initSdk()){
            return false;
        }
        if (!_login()){
            return false;
        }
        if(!_preview(m_osurfaceView)){
            error("视频预览失败");
            return false;
        }

        Message msg = handler.obtainMessage(INIT_HANDLER_FULL,"");
        handler.sendMessage(msg);
        return true;
    }
    /**
     * Registers the disconnect callback, sets connection values 40000 and 3, and sets a 30000 wait
     * time and record search time; any exception is shown as an error and returns false.
     */
    private boolean initSdk() {
        try {
            INetSDK.Init(new DeviceDisConnect());
            INetSDK.SetConnectTime(40000,3);
            NET_PARAM msg2 = new NET_PARAM();
            msg2.nWaittime = 30000;
            msg2.nSearchRecordTime=30000;
            INetSDK.SetNetworkParam(msg2);
            nSpecCap= 20;
            return true;
        }catch (Exception e){
            Log.d("initSdk",e.getMessage());
            error("设备SDK初始化失败" + e.getMessage());
            return false;
        }
    }
    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {

    }
    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        // Binds the play port to the view each time a surface is created, so video can reappear
        // after the surface is rebuilt.
        IPlaySDK.InitSurface(nPortFull, m_osurfaceView);//在播放sdk中初始化控件
        m_osurfaceView.getHolder().setFormat(PixelFormat.TRANSLUCENT);
        Log.i(TAG, "surface is created" + m_iPort);

        // No Player port yet (before _preview) or already cleared by StopRealPlay, so there is no
        // window to attach.
        if (-1 == m_iPort) {
            return ;
        }
        Surface surface = holder.getSurface();
        if (true == surface.isValid()) {
            if (false == Player.getInstance().setVideoWindow(m_iPort, 0, holder)) {
                Log.e(TAG, "surfaceCreated Player setVideoWindow failed!");
            }
        }
    }
    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {

        Log.i(TAG, "surfaceDestroyed Player setVideoWindow release!" + m_iPort);

        if (-1 == m_iPort) {
            return ;
        }

        //释放播放窗口的绑定
        Surface surface = holder.getSurface();
        if (true == surface.isValid()) {
            // Passing null detaches the Player from the surface that is being destroyed.
            if (false == Player.getInstance().setVideoWindow(m_iPort, 0, null)) {
                Log.e(TAG, "surfaceDestroyed Player setVideoWindow failed!");
            }
        }

    }

    /**
     * Registered in _preview with flag 1; for data type 0 it pushes the whole buffer into the play
     * SDK port, and other data types are dropped.
     */
    public class TestRealDataCallBackEx implements CB_fRealDataCallBackEx{
        public TestRealDataCallBackEx(){
        }
        @Override
        public void invoke(long lRealHandle, int dwDataType,
                           byte[] buffer, int bufSize, int param) {
            if (dwDataType == 0){
                IPlaySDK.PLAYInputData(nPortFull,buffer,buffer.length);

            }
        }
    }

    /**
     * 登录之后返回的常规判断
     * @return
     */
    public boolean _login(){
            if(0!=m_loginHandleFull){
                INetSDK.Logout(m_loginHandleFull);
                m_loginHandleFull=0;
            }
            deviceInfoFull = new NET_DEVICEINFO();
            Integer error=new Integer(0);
            INetSDK.SetAutoReconnect(new DeviceReConnect());
            INetSDK.SetSubconnCallBack(new DeviceSubDisConnect());
            INetSDK.SetDVRMessCallBack(new Test_CB_fMessageCallBack());
            // Default used when the configured port cannot be parsed. Port and channel are parsed
            // separately, so a bad channel leaves m_nGlobalChnFull at 0.
            int port=37777;
            try {
                // Trimmed before parsing, so " 37778 " gives 37778; text such as "abc" keeps
                // 37777.
                port=Integer.parseInt(ipc.getNvrEntity().getServicePort().trim());
            }catch (Exception e){
                Log.e(Thread.currentThread().getStackTrace()[1].getClassName(),e.toString());
            }
            try {
                m_nGlobalChnFull = Integer.parseInt(ipc.getChannel());
            }catch (Exception e){
                Log.e(Thread.currentThread().getStackTrace()[1].getClassName(),e.toString());
            }

            m_loginHandleFull = INetSDK.LoginEx(ipc.getNvrEntity().getDomain(),port, ipc.getNvrEntity().getUserName(), ipc.getNvrEntity().getPassword(), nSpecCap, null, deviceInfoFull, error);
            if(m_loginHandleFull == 0) {
                Log.e(TAG, "ERROR = "+error);
                Log.e(TAG, "登录失败");
                error(errmap.get(error) + ",错误码 = "+error);
                return false;
            }
            NET_IN_MEMBERNAME MemberNameIn = new NET_IN_MEMBERNAME();
            MemberNameIn.szCommand = new String();
            //增加是否具有倍速功能函数
            m_speedCtrlFull = false;
            m_scheduleFull = 0;
            SDK_DEV_ENABLE_INFO enableInfo = new SDK_DEV_ENABLE_INFO();//功能
            // Query type 26 with a 3000 timeout; on failure m_speedCtrlFull stays false and
            // m_scheduleFull stays 0.
            Boolean bRet = INetSDK.QuerySystemInfo(m_loginHandleFull,26, enableInfo,3000);

            if(bRet == true)
            {
                if(enableInfo.IsFucEnable[SDK_DEV_FUNC.EN_PLAYBACK_SPEED_CTRL]!=0)
                {
                    m_speedCtrlFull = true;
                }
                m_scheduleFull = enableInfo.IsFucEnable[SDK_DEV_FUNC.EN_SCHEDULE];
            }
            //查询设备的报警能力集
            stCfgCapAlarmFull = new CFG_CAP_ALARM_INFO();
            char szOutBuf[] = new char[1024*10];
            Integer inLen=new Integer(0);
            if(INetSDK.QueryNewSystemInfo(
                    m_loginHandleFull,
                    "alarm.getAlarmCaps",
                    0,
                    szOutBuf,
                    inLen,
                    5000))
            {
                if(!INetSDK.ParseData("alarm.getAlarmCaps",
                        szOutBuf,stCfgCapAlarmFull
                        ,null))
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
     * 设备自动断线重连回调
     */
    public class DeviceReConnect implements CB_fHaveReConnect{
        @Override
        public void invoke(long iLoginID, String pchDVRIP, int nDVRPort) {
            Log.i(TAG, "Device " + pchDVRIP + " ReConnect!" );
            Intent intent = new Intent();
            sendBroadcast(intent);
        }
    }
    /**
     * 子设备断线回调
     */
    public class DeviceSubDisConnect implements CB_fSubDisConnect{
        @Override
        public void invoke(int nDisconnectChannel,
                           boolean bOnline,
                           long lOperateHandle,
                           long lLoginID) {
            Log.i(TAG, "Device SubConnect DisConnect" );
        }
    }
    /***********************
     * 设备断线回调
     */
    public class DeviceDisConnect implements CB_fDisConnect{
        @Override
        public void invoke(long lLoginID, String pchDVRIP, int nDVRPort) {
            Log.i(TAG, "Device " + pchDVRIP + " DisConnect!" );
            Intent intent = new Intent();
            sendBroadcast(intent);
        }
    }
    //startRealPlay 实时预览
    public boolean StartRealPlay(int rType) {
        lRealHandleFull = INetSDK.RealPlayEx(m_loginHandleFull, m_nGlobalChnFull, rType);
        if (lRealHandleFull == 0) {
            Log.e(TAG, "RealPlayEx 预览失败");
            return false;
        } else {
            boolean flag = true;
            // Opens the play port as a stream with a 2*1024*1024 = 2097152 byte buffer.
            flag = IPlaySDK.PLAYOpenStream(nPortFull, null, 0, 2 * 1024 * 1024) != 0;
            if (flag) {//数据流链接
                flag = IPlaySDK.PLAYPlay(nPortFull, m_osurfaceView) != 0;//将数据流于显示控件绑定
                if (flag) {
                    flag = IPlaySDK.PLAYPlaySoundShare(nPortFull) != 0;
                    if (flag) {//以及声音播放设置
                        // First run reads the current volume; later runs restore it, so volume
                        // carries across restarts of the stream.
                        if (-1 == nCurVolume) {//获取系统的音量，并以此为基础调节大小
                            nCurVolume = IPlaySDK.PLAYGetVolume(nPortFull);
                        } else {
                            IPlaySDK.PLAYSetVolume(nPortFull, nCurVolume);
                        }
                        return true;
                    } else {
                        IPlaySDK.PLAYStop(nPortFull);
                        IPlaySDK.PLAYCloseStream(nPortFull);
                        return false;
                    }
                } else {
                    IPlaySDK.PLAYCloseStream(nPortFull);
                    return false;
                }
            } else {
                return false;
            }
        }
    }
    /**
     * Skips StopRealPlay when no live handle exists, so calling it twice is harmless.
     */
    private void stopSinglePreview(){
        if (lRealHandleFull != 0) {
            StopRealPlay();
        }
    }
    /**
     * Stops playback, sound and the stream on the play port, ends network real play and closes the
     * output file; the handle is zeroed after the try even if a step threw.
     */
    public void StopRealPlay() {
        try {
            IPlaySDK.PLAYStop(nPortFull);
            IPlaySDK.PLAYStopSoundShare(nPortFull);
            IPlaySDK.PLAYCloseStream(nPortFull);
            INetSDK.StopRealPlayEx(lRealHandleFull);
            if(m_FoutFull!= null){
                m_FoutFull.close();
            }
            m_iPort = -1;
        }catch (Exception e){
            Log.e(Thread.currentThread().getStackTrace()[1].getClassName(),e.toString());
        }

        lRealHandleFull = 0;
    }
    /**
     * 预览处理
     */
    public boolean _preview(View v) {
        m_iPort = Player.getInstance().getPort();
        if (!StartRealPlay(3)){//启动实时预览
            return false;
        }
        //设置实时数据回调，把视频流交给播放sdk
        m_callback = new TestRealDataCallBackEx();
        m_VideoCallback = new TestVideoDataCallBack();
        if( lRealHandleFull != 0 )
        {
            INetSDK.SetRealDataCallBackEx(lRealHandleFull, m_callback, 1);
        }
        return true;
    }
    /***************************
     * 变焦控制
     */
    private void sdkZoomControl(double lenEnd) {
        String event = "";
        int lTrackState ;
        if(lenEnd > nLenStart) {
            lTrackState = 4;
            event = "变倍+";
        }else {
            lTrackState = 5;
            event ="变倍-";
        }
        saveOperateLogs(event);
        INetSDK.SDKPTZControl(
                m_loginHandleFull,
                m_nGlobalChnFull,
                lTrackState,
                (byte)0,
                (byte)3,
                (byte)0,
                false
        );

    }
    /**
     * 移动云台方向控制
     */
    private void sdkPtzControl() {

        int lTrackState = -1;
        String event="";
        // E.g. start (300,300), current (420,380): dy 80 passes, so command 1 (down) is sent
        // although dx is larger; with current (420,340) dy 40 fails and dx 120 selects command 3
        // (right).
        if((mCurPosY - mPosY) > 0 && Math.abs(mCurPosY - mPosY) > 50){
            lTrackState = 1;
            downPtz.setVisibility(View.VISIBLE);
            event = "下滑调整视角";
        }else if((mCurPosY - mPosY) < 0 && Math.abs(mCurPosY - mPosY)>50) {
            lTrackState = 0;
            upPtz.setVisibility(View.VISIBLE);
            event = "上滑调整视角";
        }else if((mCurPosX - mPosX) < 0 && Math.abs(mCurPosX - mPosX)>100){
            lTrackState = 2;
            leftPtz.setVisibility(View.VISIBLE);
            event = "左滑调整视角";
        }
        else if((mCurPosX - mPosX) > 0 && Math.abs(mCurPosX - mPosX)>100){
            lTrackState = 3;
            rightPtz.setVisibility(View.VISIBLE);
            event = "右滑调整视角";
        }

        // Below both thresholds nothing is sent; above them every move event resends the command,
        // while saveOperateLogs keeps only changes of direction.
        if(-1 != lTrackState){
            saveOperateLogs(event);
            boolean bRes = INetSDK.SDKPTZControl(
                    m_loginHandleFull,
                    m_nGlobalChnFull,
                    lTrackState,
                    (byte)0,
                    (byte)1,
                    (byte)0,
                    false
            );

            if(!bRes)
            {
                error("设备不支持此操作");
            }
        }
    }
    /*************************
     * 异常信息
     * @param err
     */
    private void error(String err) {
        Message msg = handler.obtainMessage(ERROR_MSG_HANDLER_FULL,err);
        handler.sendMessage(msg);
    }
    /*************************
     * 提示信息
     * @param info
     */
    private void info(String info) {
        Message msg = handler.obtainMessage(INFO_MSG_HANDLER_FULL,info);
        handler.sendMessage(msg);
    }

    /**
     * Login error codes 1 to 10 mapped to messages for _login.
     */
    private static final Map<Integer,String> errmap=new HashMap<>();

    static{
        errmap.put(1,"密码不正确");
        errmap.put(2,"用户名不存在");
        errmap.put(3,"登录超时");
        errmap.put(4,"帐号已登录");
        errmap.put(5,"帐号已被锁定");
        errmap.put(6,"帐号被列为黑名单");
        errmap.put(7,"资源不足,系统忙");
        errmap.put(8,"子连接失败");
        errmap.put(9,"主连接失败");
        errmap.put(10,"超过最大用户连接数");
    }






    @Override
    public void onConfigurationChanged(Configuration newConfig) {
          super.onConfigurationChanged(newConfig);
          final WindowManager.LayoutParams attrs = getWindow().getAttributes();
          attrs.flags |= WindowManager.LayoutParams.FLAG_FULLSCREEN;
          getWindow().setAttributes(attrs);
          getWindow().addFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
        int windowWidth=getWindowManager().getDefaultDisplay().getWidth();
        int windowHeight=getWindowManager().getDefaultDisplay().getHeight();
        ViewGroup.LayoutParams layoutParams=m_osurfaceView.getLayoutParams();
        layoutParams.height=windowHeight;
        layoutParams.width=windowWidth;
        m_osurfaceView.setLayoutParams(layoutParams);
          ActionBar actionBar = getSupportActionBar();
          if (null != actionBar) {
              actionBar.hide();
          }
    }


    /**
     * Toggles recording and does nothing without a live stream; starting saves real data to a
     * timestamped file and starts the 30-second countdown, stopping ends the save, hides the
     * counter, cancels the timer and asks the media scanner to index the file.
     */
    public void startRecord()  {
        if( 0 != lRealHandleFull ) {
            if(!bRecordFlag)
            {
                File dir = new File(Environment
                        .getExternalStorageDirectory(), "zhiguanyun");
                if (!dir.exists()) {
                    dir.mkdir();
                }
                String time= DateUtils.format(new Date(),"yyyyMMddHHmmss");
                String fileName=time+".mp4";
                File file=new File(dir,fileName);
                recordPath=file.getAbsolutePath();
                boolean m_bSaveRealData = INetSDK.SaveRealData(lRealHandleFull,file.getAbsolutePath());
                // On failure bRecordFlag stays false, so the next press tries to start again.
                if(!m_bSaveRealData)
                {
                    Log.i(TAG, "录像失败");
                }
                else
                {
                    bRecordFlag = true;
                    m_btStartRecord.setImageResource(R.drawable.ic_recording);
                    mAudioPlayUtil.playAudioFile(AudioPlayUtil.RECORD_SOUND);
                    mRealPlayRecordLy.setVisibility(View.VISIBLE);
                    mRealPlayRecordTv.setText("00:30");
                    mRecordSecond = 30;
                    startUpdateTimer(); //开启录像的时候，timer的时间
                }
            }
            else
            {
                INetSDK.StopSaveRealData(lRealHandleFull);
                bRecordFlag = false;
                m_btStartRecord.setImageResource(R.drawable.ic_record);
                mAudioPlayUtil.playAudioFile(AudioPlayUtil.RECORD_SOUND);
                info("录像保存成功,保存路径"+recordPath);
                mRealPlayRecordLy.setVisibility(View.GONE);
                stopUpdateTimer(); //关闭录像的时候，stop
                if(recordPath!=null){
                    Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
                    intent.setData(Uri.fromFile(new File(recordPath)));
                    sendBroadcast(intent);
                }
            }
        }
    }

    /**
     * Runs on the main thread once per timer tick: blinks the record icon, stops the recording
     * when the count reaches zero, and shows the remaining time as mm:ss, e.g. 30 gives "00:30".
     */
    private void updateRecordTime() {
        if (bRecordFlag) {
            if (mRealPlayRecordIv.getVisibility() == View.VISIBLE) {
                mRealPlayRecordIv.setVisibility(View.INVISIBLE);
            } else {
                mRealPlayRecordIv.setVisibility(View.VISIBLE);
            }
            if(mRecordSecond<=0){
                // bRecordFlag is true here, so startRecord takes its stop branch.
                startRecord();
            }
            int minute= (int) ((mRecordSecond%3600)/60);
            int second= (int) ((mRecordSecond%3600)%60);
            String result=String.format("%02d:%02d",minute,second);
            mRealPlayRecordTv.setText(result);

        }
    }

    /**
     * Demux callback that appends each data block to the output file while one is open; write
     * errors are only logged.
     */
    public class TestVideoDataCallBack implements IPlaySDKCallBack.fDemuxCBFun
    {
        @Override
        public void invoke(int nPort, byte[] pHead, int nHeadLen,
                           byte[] pData, int nDataLen, IPlaySDKCallBack.DEMUX_INFO pDemuxInfo,
                           long nUser)
        {
            try {
                if(m_FoutFull != null)
                {
                    m_FoutFull.write(pData);
                }
            }catch (IOException e){
                Log.e(Thread.currentThread().getStackTrace()[1].getClassName(),e.toString());
            }

        }
    }

    /**
     * Cancels any earlier timer so one countdown runs; the first tick fires at once, so "00:30"
     * becomes "00:29" immediately and the count reaches 0 about 29 s after recording started.
     */
    private void startUpdateTimer() {
        stopUpdateTimer();
        mUpdateTimer = new Timer();
        mUpdateTimerTask = new TimerTask() {
            @Override
            public void run() {
                if(bRecordFlag){
                    mRecordSecond--;
                }
                // Each tick only posts a message; the UI change happens in updateRecordTime on the
                // main thread.
                if (handler != null) {
                    handler.sendEmptyMessage(MSG_PLAY_UI_UPDATE);
                }

            }
        };
        mUpdateTimer.schedule(mUpdateTimerTask, 0, 1000);
    }
    /**
     * 删除录像时间更新定时器
     */
    private void stopUpdateTimer() {
        // Drops queued UI updates first, so a tick already posted does not run after the countdown
        // is stopped.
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
     * 保存操作日志
     * @param operate 视参操作内容
     */
    private void saveOperateLogs(String operate) {
        String logs = "";
        if(logString.equals(operate)){
            return;
        }else{
            logString = operate;
            logs = " 对摄像头：" + ipc.getIpcName() +" 进行了"+operate+"操作";
        }
        VideoSaveLogsUtils.saveLogs(context,ipc.getProjectId(),"视频操作",logs);
    }





}
