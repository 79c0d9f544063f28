/*
 * Plays back recorded video for one camera channel from a network recorder, chosen by day and by
 * minute of the day. onCreate opens a PlaySDK stream on the shared port nPort and binds it to the
 * SurfaceView. At the same time, a background thread initialises INetSDK and logs in with the
 * recorder settings carried by the IpcBean extra "ipc". startPlayBack turns the date field and the
 * seek bar into a start time and a 23:59 end time, then asks INetSDK for playback by time, and
 * TestfDataCallBack pushes each stream packet into the play port. The login ID, playback handle
 * and port are static, worker threads reach the views through the Handler, and onDestroy releases
 * the playback, the play port and the login in that order.
 */
package com.nornelin.module.activity.video.playback;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.support.design.widget.CoordinatorLayout;
import android.text.InputType;
import android.util.Log;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.SeekBar;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.beardedhen.androidbootstrap.TypefaceProvider;
import com.blankj.utilcode.util.ActivityUtils;
import com.company.NetSDK.CB_fDataCallBack;
import com.company.NetSDK.CB_fDisConnect;
import com.company.NetSDK.CB_fDownLoadPosCallBack;
import com.company.NetSDK.CB_fHaveReConnect;
import com.company.NetSDK.CB_fMessageCallBack;
import com.company.NetSDK.CB_fSubDisConnect;
import com.company.NetSDK.CFG_CAP_ALARM_INFO;
import com.company.NetSDK.DEV_PLAY_RESULT;
import com.company.NetSDK.INetSDK;
import com.company.NetSDK.NET_DEVICEINFO;
import com.company.NetSDK.NET_IN_MEMBERNAME;
import com.company.NetSDK.NET_PARAM;
import com.company.NetSDK.NET_TIME;
import com.company.NetSDK.SDK_DEV_ENABLE_INFO;
import com.company.NetSDK.SDK_DEV_FUNC;
import com.company.PlaySDK.IPlaySDK;
import com.nornelin.baselib.bean.IpcBean;
import com.nornelin.baselib.common.base.AppManager;
import com.nornelin.baselib.utils.DateUtils;
import com.nornelin.module.R;
import com.nornelin.module.activity.video.ezviz.util.AudioPlayUtil;
import com.nornelin.module.activity.video.util.SnackbarUtil;
import com.nornelin.module.base.BaseActivity;
import com.wdullaer.materialdatetimepicker.date.DatePickerDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

/**
 * Implements SurfaceHolder.Callback with empty methods, and DatePickerDialog.OnDateSetListener,
 * whose onDateSet restarts playback on the picked day.
 */
public class DHCameraReplayActivity extends BaseActivity implements SurfaceHolder.Callback,
        DatePickerDialog.OnDateSetListener {

    Activity activity;
    private final String TAG = DHCameraReplayActivity.class.getSimpleName();
    private IpcBean ipc = null;
    ImageView leave;
    TextView mapName;
    protected AudioPlayUtil mAudioPlayUtil;
    /**
     * 抓拍
     */
    @BindView(R.id.capture)
    ImageView capture;
    @BindView(R.id.bt_Start_Record)
    ImageView m_btStartRecord;
    @BindView(R.id.coor)
    protected CoordinatorLayout coordinatorLayout;

    private SeekBar seekBar;
    private TextView startTime;
    private TextView endTime;
    private EditText playDate;
    private ImageView playDateIcon;
    private ImageView player;
    private ImageView backwards;
    private ImageView forward;
    private LinearLayout operationLayout;
    private ProgressBar progressBar;

    private SurfaceView surfaceView;
    private SurfaceHolder holder;

    private static final int INIT_HANDLER = 0;
    private static final int ERROR_MSG_HANDLER = 1;
    private static final int INFO_MSG_HANDLER = 2;
    private static final int START_LOADING = 3;
    private static final int END_LOADING = 4;

    /**
     * Passed to LoginEx as its spec-cap argument; initDHSdk sets it to 20 again before each login.
     */
    private int nSpecCap = 20;
    /**
     * Built along with the activity, so its constructor recreates the callback file and reopens
     * the static m_Fout before any playback starts.
     */
    TestfDataCallBack m_callback = new TestfDataCallBack();
    /**
     * Maps LoginEx error codes 1 to 10 to the messages shown to the user when login fails.
     */
    private static final Map<Integer, String> errmap = new HashMap<Integer, String>();
    static {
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

    static NET_DEVICEINFO deviceInfo;
    /**
     * Zero means no session. It is set by loginDHNVR on the login thread and cleared by logout
     * only when the SDK logout succeeds.
     */
    static long lLoginID = 0;
    /**
     * Parsed from the IpcBean channel string; if parsing fails, the value from an earlier login
     * stays.
     */
    static int channel;
    static boolean m_speedCtrl;             //倍速控制
    static int m_schedule;                  //视频计划，0不支持，1支持
    static CFG_CAP_ALARM_INFO stCfgCapAlarm = new CFG_CAP_ALARM_INFO();  //报警参数能力
    /**
     * Taken once when the class loads, so every instance of this activity uses the same port.
     */
    static int nPort = IPlaySDK.PLAYGetFreePort();   //打开通道


    /**
     * Set only after stream open, play and sound share all succeed in onCreate; startPlayBack
     * returns at once while it is false.
     */
    private boolean bPlaySdkOpen = false;

    static FileOutputStream m_Fout = null;  //输出文件
    /**
     * Zero means no playback; startPlayBack, StopPlayBack and the end-of-stream callback keep it
     * in step with the SDK.
     */
    static long lPlaybackHandle = 0;        //回放句柄

    /**
     * Saves a snapshot of the current frame from the play port. Without a login or a running
     * playback it saves nothing and returns false. Only ACTION_DOWN triggers a capture, and the
     * listener returns true only when PLAYCatchPicEx reports success.
     */
    private View.OnTouchListener cjpListener = (v, event) -> {
        try {
            if (lLoginID == 0) {
                Log.e(TAG, "please _login on a device first");
                error("请先登录录像机后再试");
                return false;
            } else if (0 != lPlaybackHandle) {
                File zhiguanyun = new File(Environment.getExternalStorageDirectory(), "zhiguanyun");
                if (!zhiguanyun.exists()) {
                    zhiguanyun.mkdir();
                }
                // Names the picture by the current time to the second, so a capture at 08:05:09
                // gives a name ending in 080509.jpg.
                String dateStr = DateUtils.format(new Date(), "yyyyMMddHHmmss") + ".jpg";
                final File file = new File(zhiguanyun, dateStr);
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    mAudioPlayUtil.playAudioFile(AudioPlayUtil.CAPTURE_SOUND);
                    boolean b = IPlaySDK.PLAYCatchPicEx(nPort, file.getAbsolutePath(), 1) != 0;
                    if (b) {
                        // Asks the media scanner to index the new file so gallery apps can list
                        // it.
                        Intent media_scanner_scan_file = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
                        Uri uri = Uri.fromFile(file);
                        media_scanner_scan_file.setData(uri);
                        sendBroadcast(media_scanner_scan_file);
                        info("抓拍成功,保存路径" + file.getAbsolutePath());
                        return true;
                    }
                }
            }
        } catch (Exception e) {
            // Any exception from the file or the SDK is shown to the user through the Handler.
            error("抓拍操作失败" + e.getMessage());
        }
        return false;
    };


    /**
     * hour and minute are recomputed from the seek bar each time getStartTimeText runs.
     */
    private int hour;

    private int minute;

    /**
     * True while playback counts as running, so the next player press stops it; a successful
     * startPlayBack sets it to true.
     */
    private boolean m_zPlay = true;
    /**
     * True until the first start, made either by initDevice or by the first player press; after
     * that, the player button toggles on m_zPlay.
     */
    private boolean isStartPlay = true;
    /**
     * Volatile because onDestroy writes it on the main thread while initDevice reads it on the
     * login thread.
     */
    private volatile boolean bDestroyed = false;

    /**
     * Created on the main thread, so its messages run there; error, info and the loading helpers
     * post to it, which lets worker threads update views.
     */
    private Handler handler = new Handler() {

        @Override
        public void handleMessage(Message msg) {

            switch (msg.what) {
                case INIT_HANDLER: {

                    progressBar.setVisibility(View.GONE);
                    break;
                }
                // Hides the spinner before showing the error, so a failed login or playback does
                // not leave it turning.
                case ERROR_MSG_HANDLER: {

                    progressBar.setVisibility(View.GONE);
                    SnackbarUtil.error(coordinatorLayout, (String) msg.obj);
                    break;
                }
                case INFO_MSG_HANDLER: {
                    SnackbarUtil.infoShow(coordinatorLayout, (String) msg.obj);
                    break;
                }
                case START_LOADING: {
                    progressBar.setVisibility(View.VISIBLE);
                    break;
                }
                case END_LOADING: {
                    progressBar.setVisibility(View.GONE);
                    break;
                }
                default:
                    break;
            }
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        activity = this;
        setContentView(R.layout.video_camera_replay);
        TypefaceProvider.registerDefaultIconSets();
        AppManager.getAppManager().addActivity(this);
        // Keeps the screen on during playback and hides the status bar.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        ButterKnife.bind(this);

        mAudioPlayUtil = AudioPlayUtil.getInstance(getApplication());

        // The rest of setup reads the camera name, channel and recorder settings from this bean.
        ipc = (IpcBean) getIntent().getSerializableExtra("ipc");

        initView();
        initToolBar(ipc.getIpcName());
        initEvent();

        // Login talks to the network, so it runs off the main thread; its results come back
        // through the Handler and runOnUiThread.
        new Thread(new Runnable() {
            @Override
            public void run() {
                initDevice();
            }
        }).start();

        // Opens the play port for stream input with a 1024 * 2048 = 2,097,152 byte buffer; the
        // result is folded to 0 for failure and 1 for success.
        int ret = IPlaySDK.PLAYOpenStream(nPort, null, 0, 1024 * 2048);
        if (0 == ret) {
            ret = 0;
        } else {
            ret = 1;
        }
        IPlaySDK.PLAYSetStreamOpenMode(nPort, 1);

        // Only when the stream opened is the port bound to the surface and shared sound started. A
        // failure at either step undoes the steps before it and leaves bPlaySdkOpen false.
        if (ret != 0) {
            ret = IPlaySDK.PLAYPlay(nPort, surfaceView);
            if (0 == ret) {
                error("回放失败");
                IPlaySDK.PLAYCloseStream(nPort);

                return;
            } else {
                ret = IPlaySDK.PLAYPlaySoundShare(nPort);
                ret = (0 == ret) ? 0 : 1;
                if (0 == ret) {
                    error("回放失败");
                    IPlaySDK.PLAYStop(nPort);
                    IPlaySDK.PLAYCloseStream(nPort);
                } else {
                    // From here on, startPlayBack may feed network data into this port.
                    bPlaySdkOpen = true;
                }
            }
        } else {
            error("回放失败");
        }
    }

    /**
     * 初始化设备
     */
    private void initDevice() {
        // Runs on the background thread started in onCreate.
        INetSDK.LoadLibrarys();
        boolean loginSuccess = initDHSdk();
        if (loginSuccess) {
            loginSuccess = loginDHNVR();
        }

        // Login failures with an SDK error code are also reported from inside loginDHNVR through
        // error().
        if (!loginSuccess) {
            error("登录录像机失败，请查看录像机配置");
        }
        endLoading();
        // If the activity was destroyed while login ran, onDestroy's logout found no ID yet, so
        // the session is closed here instead of starting playback.
        if (bDestroyed) {
            logout();
            return;
        }
        // The first run starts playback on the UI thread because startPlayBack updates the player
        // icon; later runs follow m_zPlay.
        if(isStartPlay){
            runOnUiThread(() -> startPlayBack());
            isStartPlay = false;
        }else{
            if(m_zPlay){
                runOnUiThread(() -> startPlayBack());
            }else{
                StopPlayBack();
            }
        }
    }

    /**
     * 初始化views
     */
    @SuppressLint("WrongViewCast")
    private void initView() {
        surfaceView = findViewById(R.id.play);
        // The activity itself is registered as a surface callback here, but its three surface
        // methods are empty.
        surfaceView.getHolder().addCallback(this);

        operationLayout = findViewById(R.id.zoom);
        progressBar = findViewById(R.id.progressBar);
        coordinatorLayout = findViewById(R.id.coor);
        player = findViewById(R.id.player);
        backwards = findViewById(R.id.backward);
        forward = findViewById(R.id.forward);
        playDate = findViewById(R.id.playDate);
        playDateIcon = findViewById(R.id.playDateIcon);
        startTime = findViewById(R.id.startTime);
        endTime = findViewById(R.id.endTime);
        seekBar = findViewById(R.id.seekBar);
        leave = findViewById(R.id.bt_leave);
        mapName = findViewById(R.id.mapName);
        mapName.setText(ipc.getIpcName());
    }

    private void initEvent() {
        // Tapping the video shows or hides the control bar.
        surfaceView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (operationLayout.getVisibility() == View.VISIBLE) {
                    operationLayout.setVisibility(View.GONE);
                } else {
                    operationLayout.setVisibility(View.VISIBLE);
                }
            }
        });
        /**
         * 离开页面
         */
        leave.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ActivityUtils.finishActivity(DHCameraReplayActivity.class);
            }
        });

        holder = surfaceView.getHolder();

        // This second callback binds the play port to the surface each time the surface is
        // created.
        holder.addCallback(new SurfaceHolder.Callback() {
            @Override
            public void surfaceCreated(SurfaceHolder holder) {
                Log.d("[playsdk]surface", "surfaceCreated");
                IPlaySDK.InitSurface(nPort, surfaceView);
            }

            @Override
            public void surfaceChanged(SurfaceHolder holder, int format,
                                       int width, int height) {
                Log.d("[playsdk]surface", "surfaceChanged");
            }

            @Override
            public void surfaceDestroyed(SurfaceHolder holder) {
                Log.d("[playsdk]surface", "surfaceDestroyed");
            }
        });

        // Defaults the play date to today; TYPE_NULL keeps the keyboard away, so the date changes
        // only through the picker.
        String date = new SimpleDateFormat("yyyy-MM-dd").format(new Date());
        playDate.setText(date);
        playDate.setInputType(InputType.TYPE_NULL);
        playDateIcon.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    // Opens the picker on the date in the field and falls back to today's values
                    // when parsing fails; parts parsed before the failure keep their new values.
                    // Calendar months are zero-based, so "03" becomes 2.
                    String[] split = String.valueOf(playDate.getText()).split("-");
                    Calendar calendar = Calendar.getInstance();
                    int mYear = calendar.get(Calendar.YEAR);
                    int mMonth = calendar.get(Calendar.MONTH);
                    int mDay = calendar.get(Calendar.DAY_OF_MONTH);

                    try {
                        mYear = parseTwoDigits(split[0]);
                        mMonth = parseTwoDigits(split[1]) - 1;
                        mDay = parseTwoDigits(split[2]);
                    } catch (Exception e) {
                        Log.i("", e.toString());
                    }

                    //进入日期选择器
                    DatePickerDialog dpd = DatePickerDialog.newInstance(DHCameraReplayActivity.this, mYear, mMonth, mDay);
                    dpd.show(getFragmentManager(), "Datepickerdialog");
                    // Set when the picker opens; onDateSet then stops and restarts playback on the
                    // chosen day.
                    m_zPlay=true;
                }
                return true;
            }
        });

        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            //移动过程中出发
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Only user drags update the start-time label; playback restarts once the drag
                // ends.
                if (fromUser) {
                    setStartTimeText();
                }
            }

            //移动之前出发
            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            //移动结束出发
            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                startPlayBack();
            }
        });

        // The first press always starts playback; later presses stop or start according to
        // m_zPlay. ic_pause is shown while playing and ic_play while stopped.
        player.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                if(isStartPlay){
                    player.setImageResource(R.drawable.ic_pause);
                    startPlayBack();
                    isStartPlay = false;
                }else{
                    if(m_zPlay){
                        player.setImageResource(R.drawable.ic_play);
                        StopPlayBack();
                        m_zPlay=false;
                    }else{
                        player.setImageResource(R.drawable.ic_pause);
                        startPlayBack();
                        m_zPlay=true;
                    }
                }
            }
        });

        backwards.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                // Steps one minute back, for example from progress 90 (01:30) to 89 (01:29), and
                // restarts playback from there; at 0 nothing happens.
                if (seekBar.getProgress() > 0) {
                    player.setImageResource(R.drawable.ic_play);
                    StopPlayBack();
                    seekBar.setProgress(seekBar.getProgress() - 1);
                    setStartTimeText();
                    m_zPlay = true;
                    startPlayBack();
                }
            }
        });

        forward.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                // Steps one minute forward while below 1440, the number of minutes in a day, then
                // restarts playback.
                if (seekBar.getProgress() < 1440) {
                    player.setImageResource(R.drawable.ic_play);
                    StopPlayBack();
                    seekBar.setProgress(seekBar.getProgress() + 1);
                    setStartTimeText();
                    m_zPlay = true;
                    startPlayBack();
                }
            }
        });

        // Uses a touch listener rather than a click listener, so capture fires on ACTION_DOWN.
        capture.setOnTouchListener(cjpListener);
    }

    @Override
    public void onDateSet(DatePickerDialog view, int year, int monthOfYear, int dayOfMonth) {
        // monthOfYear is zero-based. padZero pads single digits, for example 3 becomes "03".
        String showDate = year + "-" + padZero(monthOfYear + 1) + "-" + padZero(dayOfMonth);
        playDate.setText(showDate);
        player.setImageResource(R.drawable.ic_play);
        StopPlayBack();
        startPlayBack();
    }

    private String padZero(int time) {
        return String.valueOf(time < 10 ? "0" + time : time);
    }

    /**
     * Drops a leading zero and keeps only the next character: "07" gives 7 and "12" gives 12. The
     * caller catches parse errors.
     */
    private int parseTwoDigits(String time) {
        time = time.startsWith("0") ? time.substring(1, 2) : time;
        return Integer.parseInt(time);
    }

    private void setStartTimeText() {
        String text = getStartTimeText();
        startTime.setText(text);
    }

    /**
     * Turns seek-bar progress in minutes into HH:mm; for example, 605 gives hour 10, minute 5 and
     * "10:05". It also stores hour and minute in the fields.
     */
    private String getStartTimeText() {
        hour = seekBar.getProgress() / 60;
        minute = seekBar.getProgress() % 60;
        String hourStr = String.valueOf(hour < 10 ? "0" + hour : hour);
        String minuteStr = String.valueOf(minute < 10 ? "0" + minute : minute);
        return hourStr + ":" + minuteStr;
    }

    //开始回放
    private void startPlayBack() {
        try {
            // Any running playback is stopped first, so only one playback handle exists at a time.
            if (0 != lPlaybackHandle) {
                StopPlayBack();
            }

            // Without an open play port there is nowhere to render, so the call is ignored.
            if (!bPlaySdkOpen) {
                return;
            } else {
                NET_TIME stuStart = new NET_TIME();
                NET_TIME stuEnd = new NET_TIME();
                // Throws ParseException on a malformed date field; the catch below logs it and
                // playback does not start.
                getPlaybackTime(stuStart, stuEnd);

                TestDownLoadPosCallBack posCallBack = new TestDownLoadPosCallBack();

                // Requests recorded video on the login's channel between the two times;
                // posCallBack reports download progress and m_callback receives the stream data.
                lPlaybackHandle = INetSDK.PlayBackByTimeEx(lLoginID, channel, stuStart, stuEnd, posCallBack, m_callback);
                if (lPlaybackHandle == 0) {
                    error("回放失败,读取不到视频内容");
                    StopPlayBack();
                    m_zPlay = true;
                    return;
                } else {
                    Log.d("[SDK]surface", "PlayBackByTimeEx");
                    // Resets the port's played time and buffers before data from the new playback
                    // arrives.
                    IPlaySDK.PLAYSetPlayedTimeEx(nPort, 0);
                    IPlaySDK.PLAYResetBuffer(nPort, 1);
                    IPlaySDK.PLAYResetBuffer(nPort, 3);
                    // A successful start sets m_zPlay to true, so the next player press stops;
                    // callers that set m_zPlay afterwards override this.
                    m_zPlay = true;
                    player.setImageResource(R.drawable.ic_pause);
                }
            }


        } catch (Exception e) {
            Log.e(Thread.currentThread().getStackTrace()[1].getClassName(), e.toString());
        }
    }

    /**
     * Closes the SDK playback, zeroes the handle and closes the static m_Fout. It is called from
     * the main thread and from initDevice's login thread.
     */
    public void StopPlayBack() {
        INetSDK.StopPlayBack(lPlaybackHandle);
        lPlaybackHandle = 0;
        try {
            if (null != m_Fout) {
                m_Fout.close();
            }
        } catch (Exception e) {
            Log.e(Thread.currentThread().getStackTrace()[1].getClassName(), e.toString());
        }
    }

    /**
     * Does nothing when there is no session; the ID stays set if the SDK logout fails.
     */
    public void logout() {
        if (lLoginID == 0)
            return;

        boolean bRet = INetSDK.Logout(lLoginID);
        if (bRet) {
            lLoginID = 0;
        }
    }

    /**
     * Registers the disconnect callback, sets a 40,000 ms connect time with a second argument of
     * 3, and sets 30,000 ms wait and record-search times; it returns true.
     */
    private boolean initDHSdk() {
        INetSDK.Init(new DeviceDisConnect());

        INetSDK.SetConnectTime(40 * 1000, 3);
        NET_PARAM stuNetParam = new NET_PARAM();
        stuNetParam.nWaittime = 30 * 1000;
        stuNetParam.nSearchRecordTime = 30 * 1000;
        INetSDK.SetNetworkParam(stuNetParam);

        nSpecCap = 20;
        return true;
    }

    /**
     * Replaces any earlier session with a fresh login using the recorder domain, port, user name
     * and password from the IpcBean. The reconnect, subconnection and message callbacks are
     * registered before logging in. On success, it reads whether speed control and scheduling are
     * enabled and loads the alarm capabilities. It returns true on every path.
     */
    private boolean loginDHNVR() {
        if (lLoginID != 0) {
            INetSDK.Logout(lLoginID);
            lLoginID = 0;
        }

        deviceInfo = new NET_DEVICEINFO();
        Integer errorValue = new Integer(0);

        INetSDK.SetAutoReconnect(new DeviceReConnect());
        INetSDK.SetSubconnCallBack(new DeviceSubDisConnect());
        INetSDK.SetDVRMessCallBack(new Test_CB_fMessageCallBack());
        int port = 37777;
        // Port and channel are parsed separately; a bad port falls back to 37777, a bad channel
        // keeps channel's previous static value.
        try {
            port = Integer.parseInt(ipc.getNvrEntity().getServicePort().trim());
        } catch (Exception ex) {
            Log.e("DHCameraReplayActivity", "大华录像机端口号配置出错，使用默认值37777登录，请尽快查看问题原因");
        }
        try {
            channel = Integer.parseInt(ipc.getChannel());
        } catch (Exception ex) {
            Log.e(TAG, ex.toString());
        }
        lLoginID = INetSDK.LoginEx(ipc.getNvrEntity().getDomain(), port, ipc.getNvrEntity().getUserName(),
                ipc.getNvrEntity().getPassword(), nSpecCap, null, deviceInfo, errorValue);
        if (lLoginID == 0) {
            Log.e(TAG, "ERROR = " + errorValue);
            Log.e(TAG, "登录失败");
            // Shows the mapped message with the raw code appended.
            error(errmap.get(errorValue) + ",错误码 = " + errorValue);
        } else {

            NET_IN_MEMBERNAME stuInMemberName = new NET_IN_MEMBERNAME();
            stuInMemberName.szCommand = new String();

            m_speedCtrl = false;
            m_schedule = 0;
            //查询系统信息，判断是否支持倍速控制
            SDK_DEV_ENABLE_INFO stu = new SDK_DEV_ENABLE_INFO();
            // Waits up to 3000 ms; if the query fails, m_speedCtrl stays false and m_schedule
            // stays 0.
            boolean blSuccess = INetSDK.QuerySystemInfo(lLoginID, 0x001a, stu, 3000);
            if (blSuccess) {
                if (0 != stu.IsFucEnable[SDK_DEV_FUNC.EN_PLAYBACK_SPEED_CTRL]) {
                    m_speedCtrl = true;
                }
                m_schedule = stu.IsFucEnable[SDK_DEV_FUNC.EN_SCHEDULE];
            }
            //从设备拉取报警能力配置
            stCfgCapAlarm = new CFG_CAP_ALARM_INFO();

            char[] szQueryBuf = new char[10240];
            Integer err = new Integer(0);
            // Reads the alarm capability answer as text into a 10240-character buffer within 5000
            // ms; ParseData then fills stCfgCapAlarm from it.
            boolean bSuccess = INetSDK.QueryNewSystemInfo(lLoginID, "alarm.getAlarmCaps", 0, szQueryBuf, err, 5000);
            if (bSuccess) {
                System.out.print(szQueryBuf);

                if (!INetSDK.ParseData("alarm.getAlarmCaps", szQueryBuf, stCfgCapAlarm, null)) {
                    Log.e(TAG, "INetSDK.ParseData CFG_CAP_ALARM error");
                }
            } else {
                Log.e(TAG, "INetSDK.QueryNewSystemInfo CFG_CAP_ALARM error");
            }
        }
        return true;
    }

    @Override
    public void onBackPressed() {
        // Back only finishes the activity; cleanup happens in onDestroy.
        finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        bDestroyed = true;
        // onDestroy runs on the main thread, so this Runnable runs at once.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Network playback is stopped before the play port is closed, and the session is
                // logged out last.
                if (0 != lPlaybackHandle) {
                    StopPlayBack();
                }
                if (bPlaySdkOpen) {
                    IPlaySDK.PLAYStopSoundShare(nPort);
                    IPlaySDK.PLAYStop(nPort);
                    IPlaySDK.PLAYCloseStream(nPort);
                    bPlaySdkOpen = false;
                }
                try {
                    if (null != m_Fout) {
                        m_Fout.close();
                    }
                } catch (Exception e) {
                    Log.e(TAG, e.toString());
                }

                logout();
            }
        });
    }

    /**
     * Receives download progress for a playback handle from INetSDK.
     */
    public class TestDownLoadPosCallBack implements CB_fDownLoadPosCallBack {
        @Override
        public void invoke(long lPlayHandle, int dwTotalSize, int dwDownLoadSize) {
            // A downloaded size of -1 marks the end of the stream. The stop is posted to the main
            // thread, not run on the SDK callback thread.
            if (-1 == dwDownLoadSize)//下载结束
            {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // The handle check ignores a late end signal from an earlier playback that
                        // has since been replaced, so the current playback keeps running.
                        if (0 != lPlaybackHandle && lPlayHandle == lPlaybackHandle) {
                            StopPlayBack();
                        }
                    }
                });
            }
        }
    }

    /**
     * Receives raw stream data from INetSDK playback and hands it to the play port.
     */
    public class TestfDataCallBack implements CB_fDataCallBack {
        private String filePath = "/mnt/sdcard/NetSDK/";

        private String fileDav = "callback.dav";

        private String strFileName;

        private boolean bCreate = false;

        /**
         * Recreates callback.dav under /mnt/sdcard/NetSDK/, closes any earlier m_Fout and opens
         * the new file for appending; bCreate records whether the stream opened.
         */
        public TestfDataCallBack() {
            if (createFile(filePath, fileDav)) {
                strFileName = filePath + fileDav;

                try {
                    if (null != m_Fout) {
                        m_Fout.close();
                    }
                    m_Fout = new FileOutputStream(strFileName, true);
                    if (null != m_Fout) {
                        bCreate = true;
                    }
                } catch (Exception e) {
                    Log.e(Thread.currentThread().getStackTrace()[1].getClassName(), e.toString());
                }
            }
        }

        @Override
        public int invoke(long lRealHandle, int dwDataType, byte[] pBuffer,
                          int dwBufSize) {
            // Only data type 0 goes to the play port, and PLAYInputData's result is returned;
            // other types return 0.
            if (0 == dwDataType) {
                return IPlaySDK.PLAYInputData(nPort, pBuffer, pBuffer.length);
            }
            return 0;
        }
    }

    class Test_CB_fMessageCallBack implements CB_fMessageCallBack {

        @Override
        public boolean invoke(int lCommand, long lLoginID, Object pStuEvent, String pBuf, int dwBufLen) {
            Log.i(TAG, "Event: " + lCommand);
            // Event 12295 carries a DEV_PLAY_RESULT, whose result code and play handle are logged;
            // every event is answered with true.
            if (12295 == lCommand) {
                DEV_PLAY_RESULT stuEventInfo = (DEV_PLAY_RESULT) pStuEvent;
                Log.i(TAG, "ResultCode: " + stuEventInfo.dwResultCode + ", PlayHandle: " + stuEventInfo.lPlayHandle);
            }
            return true;
        }

    }

    /**
     * Called by the SDK after an automatic reconnect; logs the address and sends a broadcast with
     * an empty Intent.
     */
    public class DeviceReConnect implements CB_fHaveReConnect {

        public void invoke(long m_lLoginHandle, String pchDVRIP, int nDVRPort) {
            Log.i(TAG, "Device " + pchDVRIP + " ReConnect!");
            Intent intent = new Intent();
            sendBroadcast(intent);
        }
    }

    /**
     * Registered in initDHSdk; on a disconnect it logs the address and sends a broadcast with an
     * empty Intent.
     */
    public class DeviceDisConnect implements CB_fDisConnect {

        public void invoke(long m_lLoginHandle, String pchDVRIP, int nDVRPort) {
            Log.i(TAG, "Device " + pchDVRIP + " DisConnect!");
            Intent intent = new Intent();
            sendBroadcast(intent);
        }
    }

    /**
     * Only logs that a subconnection dropped.
     */
    public class DeviceSubDisConnect implements CB_fSubDisConnect {

        public void invoke(int nType, boolean bOnline, long lOperateHandle, long lLoginID) {
            Log.i(TAG, "Device SubConnect DisConnect");
        }
    }

    /**
     * Makes sure path exists, deletes any old file of that name and creates an empty one. path
     * must end with a separator, because it is joined to fileName by plain concatenation. Returns
     * false when mkdirs or createNewFile reports false.
     */
    public static boolean createFile(String path, String fileName) {
        File file = new File(path);
        if (!file.exists()) {
            try {
                if (!file.mkdirs()) {
                    return false;
                }
            } catch (Exception e) {
                Log.e(Thread.currentThread().getStackTrace()[1].getClassName(), e.toString());
            }
        }

        file = new File(path + fileName);

        if (file.exists()) {
            if (!file.delete()) {
                Log.e("", "文件删除失败" + file.getName());
            }
        }

        try {
            if (!file.createNewFile()) {
                return false;
            }
        } catch (Exception e) {
            Log.e(Thread.currentThread().getStackTrace()[1].getClassName(), e.toString());
        }

        return true;
    }

    /**
     * Can be called from any thread, because the message is handled on the main thread.
     */
    private void error(String msg) {
        Message message = handler.obtainMessage(ERROR_MSG_HANDLER, msg);
        handler.sendMessage(message);
    }

    private void info(String msg) {
        Message message = handler.obtainMessage(INFO_MSG_HANDLER, msg);
        handler.sendMessage(message);
    }

    private void startLoading() {
        Message message = handler.obtainMessage(START_LOADING, "");
        handler.sendMessage(message);
    }

    /**
     * Hides the spinner; initDevice calls it once login finishes.
     */
    private void endLoading() {
        Message message = handler.obtainMessage(END_LOADING, "");
        handler.sendMessage(message);
    }

    /**
     * Builds the start from the date field plus the seek-bar time, and the end from the same date
     * at 23:59. For example, progress 90 gives a start of 01:30 and an end of 23:59 on that day.
     * Calendar months are zero-based, hence the +1.
     */
    private void getPlaybackTime(NET_TIME stuStart, NET_TIME stuEnd) throws ParseException {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm");
        Date date = null;
        //开始时间
        date = format.parse(playDate.getText().toString() + " " + getStartTimeText());
        Calendar startDate = Calendar.getInstance();
        startDate.setTime(date);
        //结束时间
        date = format.parse(playDate.getText().toString() + " 23:59");
        Calendar endDate = Calendar.getInstance();
        endDate.setTime(date);

        stuStart.dwYear = startDate.get(Calendar.YEAR);
        stuStart.dwMonth = startDate.get(Calendar.MONTH) + 1;
        stuStart.dwDay = startDate.get(Calendar.DAY_OF_MONTH);
        stuStart.dwHour = startDate.get(Calendar.HOUR_OF_DAY);
        stuStart.dwMinute = startDate.get(Calendar.MINUTE);


        stuEnd.dwYear = endDate.get(Calendar.YEAR);
        stuEnd.dwMonth = endDate.get(Calendar.MONTH) + 1;
        stuEnd.dwDay = endDate.get(Calendar.DAY_OF_MONTH);
        stuEnd.dwHour = endDate.get(Calendar.HOUR_OF_DAY);
        stuEnd.dwMinute = endDate.get(Calendar.MINUTE);
    }

    /**
     * These three callbacks are empty; the play port is bound to the surface by the callback added
     * in initEvent.
     */
    @Override
    public void surfaceCreated(SurfaceHolder holder) {

    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {

    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {

    }
}
