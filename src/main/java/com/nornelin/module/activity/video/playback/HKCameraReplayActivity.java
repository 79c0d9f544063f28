/*
 * Plays back one camera's recordings for one chosen day from a network video recorder through
 * HCNetSDK, and decodes them with the PlayM4 Player onto a SurfaceView. onCreate logs in and
 * resolves the channel on a worker thread, then returns to the UI thread and, on Wi-Fi only,
 * starts a playback that runs from the seek bar position to 23:59 of the date in playDate. The
 * seek bar counts minutes of the day. A one-minute timer advances it, the step buttons move it one
 * minute while paused, and dragging or picking a date restarts playback from there. SDK callback
 * threads feed stream data into a decoder port and report to the UI only through the Handler,
 * sharing m_iLogID, m_iPlaybackID, m_iPort and the flags.
 */
package com.nornelin.module.activity.video.playback;

import android.app.Activity;
import android.content.Intent;
import android.graphics.PixelFormat;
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

import com.blankj.utilcode.util.ToastUtils;
import com.hikvision.netsdk.ExceptionCallBack;
import com.hikvision.netsdk.HCNetSDK;
import com.hikvision.netsdk.NET_DVR_DEVICEINFO_V30;
import com.hikvision.netsdk.NET_DVR_JPEGPARA;
import com.hikvision.netsdk.NET_DVR_PICCFG_V30;
import com.hikvision.netsdk.NET_DVR_TIME;
import com.hikvision.netsdk.PlaybackCallBack;
import com.nornelin.baselib.bean.IpcBean;
import com.nornelin.baselib.common.base.AppManager;
import com.nornelin.baselib.utils.AndroidUtil;
import com.nornelin.baselib.utils.DateUtils;
import com.nornelin.module.R;
import com.nornelin.module.activity.video.ezviz.util.AudioPlayUtil;
import com.nornelin.module.activity.video.util.NetErrorUtil;
import com.nornelin.module.activity.video.util.SnackbarUtil;
import com.nornelin.module.utils.ThreadUtil;
import com.wdullaer.materialdatetimepicker.date.DatePickerDialog;

import java.io.File;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Timer;
import java.util.TimerTask;

import org.MediaPlayer.PlayM4.Player;

/**
 * 海康录像回放
 */
public class HKCameraReplayActivity extends PlayBackBaseActivity implements SurfaceHolder.Callback, DatePickerDialog.OnDateSetListener {
    /**
     * Set to this in onCreate. The closures below keep using the activity through it and through
     * the base class's context field.
     */
    Activity activity;
    private final String TAG = HKCameraReplayActivity.class.getSimpleName();

    //======================页面控件========================================
    @BindView(R.id.m_capture)
    ImageView capture; // 抓拍按钮
    @BindView(R.id.m_bt_start_record)
    ImageView m_btStartRecord; // 录屏按钮
    @BindView(R.id.coordinator_layout)
    protected CoordinatorLayout coordinatorLayout; // 提示信息显示布局
    private ProgressBar progressBar; // 进度条
    private SurfaceView surfaceView; // 播放控件
    private LinearLayout operationLayout; // 操作控制层
    private ImageView player; // 播放按钮
    private ImageView backwards; // 倒退按钮
    private ImageView forward; // 前进按钮
    private ImageView pause; // 暂停按钮

    private EditText playDate; // 选择日期
    private ImageView playDateIcon; // 海康录像回放选择日期图标
    private TextView startTime; // 开始时间
    private TextView endTime; // 结束时间
    private SeekBar seekBar; // 进度条
    ImageView leave; // 关闭返回
    TextView mapName;

    //======================实体Begin========================================
    private IpcBean ipc = null;
    //======================实体End========================================

    // 方法类
    protected AudioPlayUtil mAudioPlayUtil = null;


    //======================SDK参数Begin========================================
    private NET_DVR_DEVICEINFO_V30 m_oNetDvrDeviceInfoV30 = null;
    /**
     * PlayM4 decoder port. It stays -1 until the first system header opens a stream, and
     * stopStream sets it back to -1 only when stop, close and free all succeed.
     */
    private int m_iPort = -1; // 播放port
    /**
     * Starts as the device's first channel. For a recorder-attached camera, loginNormalDevice
     * shifts it to the channel whose name matches the camera, and capture and playback then use
     * it.
     */
    private int m_iStartChan = 0; // 通道号
    /**
     * Number of channels scanned by the name lookup, taken from either the analog or the IP
     * channel counts.
     */
    private int m_iChanNum = 0; // 通道总个数
    /**
     * Stays -1 until login succeeds. The capture listener checks it, and logout sets it back to -1
     * only after the SDK confirms.
     */
    private int m_iLogID = -1; // 登陆后的ID
    /**
     * Handle returned by NET_DVR_PlayBackByTime. Any value of 0 or more means a playback session
     * is open, and the pause, resume and stop calls act only then.
     */
    private int m_iPlaybackID = -1; // 回放ID
    /**
     * Set at the start of stopPlayBack so that the retry loop in processRealData stops feeding
     * data into a port that is being closed.
     */
    private boolean m_bStopPlayback = false; // 是否停止播放
    //======================SDK参数End========================================



    //======================录像进度时间轴Begin========================================
    private int hour; // 时
    /**
     * hour and minute are rewritten on every getStartTimeText call and hold only the last
     * formatted position.
     */
    private int minute; // 分
    private int second; // 秒
    /**
     * Runs mTimerTask on its own thread, so seek bar updates from it go through setStartTimeText,
     * which posts to the UI thread.
     */
    Timer mTimer = new Timer(); // 实时更新状态
    /**
     * A TimerTask can be scheduled only once (Timer throws IllegalStateException otherwise), so
     * this guard lets startProgressTimer be called on every playback start.
     */
    private boolean timerScheduled = false; // 进度计时是否已启动
    /**
     * Each pass adds one minute to the seek bar position while playback is not paused. For
     * example, progress 605 becomes 606 and startTime shows 10:06.
     */
    TimerTask mTimerTask = new TimerTask() {
        @Override
        public void run() {
            // The loop ends as soon as pauseFlag is true, whether that comes from pausing, from
            // reaching the end, or from onDestroy.
            while (!pauseFlag) {
                // Read from the timer thread; the new value is applied later on the UI thread.
                int progress = seekBar.getProgress() + 1;
                setStartTimeText(progress); // 设置当前播放时间
                // 播放完成后停止
                if (seekBar.getProgress() >= seekBar.getMax()) {
                    // pauseFlag is false inside the loop, so the flip always sets it to true and
                    // stops the advance at the end of the bar.
                    pauseFlag = !pauseFlag;
                }
                try {
                    // One minute, which matches the one-minute value of each seek bar step.
                    Thread.sleep(1 * 60 * 1000);
                } catch (Exception e) {
                    Thread.currentThread().interrupt();
                }
            }
        }
    };
    //======================录像进度时间轴End========================================

    //=======================标志状态Begin=======================================
    private boolean isFaster; // 是否快进或者倒退执行
    /**
     * True after a successful pausePlayBack, after the timer reaches the end, and from onDestroy.
     * startPlayBack and resumePlay clear it.
     */
    private boolean pauseFlag; // 是否暂停状态
    //=======================标志状态End=======================================


    private static final int INIT_HANDLER = 0;
    /**
     * The what codes route messages from worker and SDK threads into handleMessage, which runs on
     * the thread that created the Handler. The activity is built on the main thread, so that is
     * where the views change.
     */
    private static final int ERROR_MSG_HANDLER = 1;
    private static final int INFO_MSG_HANDLER = 2;
    private static final int START_LOADING = 3;
    private static final int END_LOADING = 4;
    /**
     * INIT_HANDLER and END_LOADING both hide the progress bar. ERROR and INFO show msg.obj as a
     * String in a snackbar.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case INIT_HANDLER:
                    progressBar.setVisibility(View.GONE);
                    break;
                case ERROR_MSG_HANDLER:
                    SnackbarUtil.error(coordinatorLayout, (String) msg.obj);
                    break;
                case INFO_MSG_HANDLER:
                    SnackbarUtil.infoShow(coordinatorLayout, (String) msg.obj);
                    break;
                case START_LOADING:
                    progressBar.setVisibility(View.VISIBLE);
                    break;
                case END_LOADING:
                    progressBar.setVisibility(View.GONE);
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Takes a JPEG snapshot of the current channel on the recorder side and saves it under a
     * folder in external storage. It returns true to consume the touch, and false when not logged
     * in, when storage is not mounted, or when an exception is thrown.
     */
    private View.OnTouchListener cjpListener = (view, event) -> {
        try {
            // Without a login handle the SDK capture call has no session to use.
            if (m_iLogID < 0) {
                Log.e(TAG, "please _login on a device first");
                error("请先登录录像机后再试");
                return false;
            }

            NET_DVR_JPEGPARA jpegPara = new NET_DVR_JPEGPARA();
            jpegPara.wPicQuality = 0; // 图像质量
            jpegPara.wPicSize = 0xff; // 抓图分辨率

            // The snapshot is written to external storage, so nothing is done unless that storage
            // is mounted.
            if (!Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
                return false;
            }
            // mkdir creates only the last folder level; its boolean result is not checked.
            File dir = new File(Environment.getExternalStorageDirectory(), "zhiguanyun");
            if (!dir.exists()) {
                dir.mkdir();
            }
            // Names are timestamps to the second, so two captures within the same second get the
            // same file name.
            String picName = DateUtils.format(new Date(), "yyyyMMddHHmmss") + ".jpg";
            File picFile = new File(dir, picName);
            Log.e(TAG, picFile.getAbsolutePath());

            // The file and parameters are prepared for every touch event, but only ACTION_DOWN
            // plays the shutter sound and captures.
            if (event.getAction() == MotionEvent.ACTION_DOWN) {
                mAudioPlayUtil.playAudioFile(AudioPlayUtil.CAPTURE_SOUND);
                // Capture goes through the login handle and channel, not the playback stream, so
                // it works while playback is paused or stopped.
                if (!HCNetSDK.getInstance().NET_DVR_CaptureJPEGPicture(m_iLogID, m_iStartChan, jpegPara, picFile.getAbsolutePath())) {
                    int iErr = HCNetSDK.getInstance().NET_DVR_GetLastError();
                    String err = "抓拍操作失败，[" + iErr + "]" + NetErrorUtil.errorMsg(iErr);
                    error(err);
                    Log.e(TAG, err);
                } else {
                    // 刷新android系统媒体库
                    Intent scanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
                    // The media scanner broadcast makes the new JPEG visible to gallery apps.
                    scanIntent.setData(Uri.fromFile(picFile));
                    sendBroadcast(scanIntent);
                    info("抓拍照片成功保存到" + picFile.getAbsolutePath());
                }
            }
        } catch (Exception e) {
            error("抓拍操作失败" + e.getMessage());
            Log.e(TAG, "抓拍操作失败" + Log.getStackTraceString(e));
            return false;
        }
        // Returning true claims the rest of the gesture for this view, including the move and up
        // events.
        return true;
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Order matters: the "ipc" extra must be read before initView and initToolBar, which both
        // call ipc.getIpcName().
        super.onCreate(savedInstanceState);
        context = this;
        activity = this;
        // Registers the screen with the app-wide activity manager; nothing here removes it.
        AppManager.getAppManager().addActivity(this);
        setContentView(R.layout.video_camera_replay);
        ButterKnife.bind(this);
        // Keeps the display on during long playback and hides the status bar.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON); // 保持屏幕常亮
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN); // 全屏显示

        // 展示出缓冲进度条
        startLoading();

        // 获取摄像机信息
        ipc = (IpcBean) getIntent().getSerializableExtra("ipc");

        // 初始化显示控件
        initView();

        // 导航
        initToolBar(ipc.getIpcName());

        // 开始初始化监听事件等操作
        initEvent();

        // 初始化Sdk和设备进行登录操作
        // Login and the channel lookup block on the network, so they run off the main thread;
        // playback then starts back on it, unless the screen was closed in the meantime.
        new Thread(new Runnable() {
            public void run() {
                // initDevice blocks on SDK init and login, and on NVRs also on one config request
                // per channel.
                initDevice();
                ThreadUtil.runInUIThread(new Runnable() {
                    public void run() {
                        // When the activity was destroyed during login, the session just opened is
                        // logged out instead of starting playback.
                        if (isDestroyed()) {
                            logout();
                            return;
                        }
                        // 如果是wifi回放状态，默认情况下开始播放视频
                        if (AndroidUtil.isConnectedWifi(context)) {
                            // On other networks nothing starts automatically; the user starts
                            // playback with the play button, a date, or the seek bar.
                            startPlayBack();
                            // The first tick comes a minute after the start, then one every
                            // minute, matching the one-minute progress step.
                            startProgressTimer();
                        }
                    }
                });
            }
        }).start();
    }

    /**
     * 初始化Sdk和设备进行登录操作
     */
    private void initDevice() {
        // Short-circuit: login runs only after initSdk succeeds. Either failure shows the same
        // message, and loading is hidden in every case.
        if (!initSdk() || !login()) {
            error("登录录像机失败，请查看录像机配置");
        }
        // 关闭缓冲进度条
        endLoading();
    }

    /**
     * 初始化页面控件
     */
    private void initView() {
        // Only the capture, record and coordinator views are bound by ButterKnife; every other
        // view is looked up here, so this must run before initEvent.
        surfaceView = findViewById(R.id.play);
        operationLayout = findViewById(R.id.zoom);

        // 添加监听事件
        surfaceView.getHolder().addCallback(this);
        // Registering the surface callback lets surfaceCreated and surfaceDestroyed attach and
        // detach the decoder window when the surface is rebuilt.
        progressBar = findViewById(R.id.progressBar);
        player = findViewById(R.id.player);
        backwards = findViewById(R.id.backward);
        forward = findViewById(R.id.forward);
        pause = findViewById(R.id.pause);
        playDate = findViewById(R.id.playDate);
        playDateIcon = findViewById(R.id.playDateIcon);
        startTime = findViewById(R.id.startTime);
        endTime = findViewById(R.id.endTime);
        seekBar = findViewById(R.id.seekBar);
        leave = findViewById(R.id.bt_leave);
        mapName = findViewById(R.id.mapName);
        // Shows the camera name over the video; ipc must already be set.
        mapName.setText(ipc.getIpcName());
    }

    /**
     * 初始化监听事件
     */
    private void initEvent() {

        // 显示隐藏控制层
        surfaceView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tapping the video toggles the control layer between shown and gone.
                if (operationLayout.getVisibility() == View.VISIBLE) {
                    operationLayout.setVisibility(View.GONE);
                } else {
                    operationLayout.setVisibility(View.VISIBLE);
                }
            }
        });


        // 返回关闭监听事件
        leave.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Leaving is blocked while the screen recorder service runs, so a recording is not
                // cut off by this button.
                if (recordService != null && recordService.isRunning()) {
                    ToastUtils.showLong("请先停止录像后再进行退出的操作");
                    return;
                }
                ((Activity) context).finish();
            }
        });

        // 进度条监听事件
        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

            @Override
            public void onStopTrackingTouch(SeekBar arg0) {
                // Releasing the thumb restores its normal look and, unless it sits at the end,
                // restarts playback from the new minute.
                Log.d(TAG, "onStopTrackingTouch");
                arg0.setThumbOffset(0);
                arg0.setThumb(getResources().getDrawable(R.drawable.slider_thumb_normal, null));

                // At the maximum, playback was already stopped by onProgressChanged, so only the
                // label is updated.
                if (arg0.getProgress() < arg0.getMax()) {
                    startPlayBack();
                } else {
                    setStartTimeText(arg0.getProgress());
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar arg0) {
                // Enlarges the thumb while it is being dragged.
                arg0.setThumbOffset(15);
                arg0.setThumb(getResources().getDrawable(R.drawable.slider_thumb_pressed, null));
            }

            @Override
            public void onProgressChanged(SeekBar arg0, int arg1, boolean arg2) {
                // fromUser is true only for drags. Timer and button steps already update the label
                // through setStartTimeText.
                if (arg2) {
                    setStartTimeText(arg1);
                }

                // Reaching the end, by timer or by drag, stops playback and disables all four
                // playback buttons until startPlayBack enables them again.
                if (arg1 >= arg0.getMax()) {
                    stopPlayBack();
                    ToastUtils.showShort("视频已经预览结束");
                    backwards.setEnabled(false);
                    forward.setEnabled(false);
                    pause.setEnabled(false);
                    player.setEnabled(false);
                }
            }
        });

        // 显示正确的日期格式
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        // The text is set in the same yyyy-MM-dd format that the picker handler and
        // getPlaybackTime parse back.
        String dateString = sdf.format(new Date());
        playDate.setText(dateString);
        // TYPE_NULL stops the soft keyboard, so the date can change only through the picker.
        playDate.setInputType(InputType.TYPE_NULL);


        // 选择日期
        playDateIcon.setOnTouchListener(new View.OnTouchListener() {

            public boolean onTouch(View v, MotionEvent event) {

                // The picker opens on the date now in playDate; the date parts are read from its
                // text.
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    String dateString = String.valueOf(playDate.getText());
                    String[] date = dateString.split("-");

                    int year;
                    int monthOfYear;
                    int dayOfMonth;

                    // Today's date is the fallback if the text cannot be split or parsed into
                    // three numbers.
                    Calendar calender = Calendar.getInstance();
                    year = calender.get(Calendar.YEAR);
                    monthOfYear = calender.get(Calendar.MONTH);
                    dayOfMonth = calender.get(Calendar.DAY_OF_MONTH);

                    // Calendar months are zero-based, so "07" becomes 7 - 1 = 6 before it is
                    // passed to the picker.
                    try {
                        year = parseTwoDigits(date[0]);
                        monthOfYear = parseTwoDigits(date[1]) - 1;
                        dayOfMonth = parseTwoDigits(date[2]);
                    } catch (Exception e) {
                        Log.e("", e.toString());
                    }

                    // This activity is the OnDateSetListener, so the chosen date comes back
                    // through onDateSet.
                    DatePickerDialog datePickerDialog = DatePickerDialog.newInstance(HKCameraReplayActivity.this, year, monthOfYear, dayOfMonth);
                    datePickerDialog.setScrollOrientation(DatePickerDialog.ScrollOrientation.HORIZONTAL);
                    datePickerDialog.show(getFragmentManager(), "Datepickerdialog");

                    // The buttons are switched to the playing state here, before a date is picked;
                    // onDateSet then starts playback.
                    player.setVisibility(View.GONE);
                    pause.setVisibility(View.VISIBLE);
                }
                return true;
            }
        });

        // 播放上次播放视频
        player.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Shows the pause button at once, before the SDK call returns.
                player.setVisibility(View.GONE);
                pause.setVisibility(View.VISIBLE);

                // After a step while paused, the session is still at the old time, so a new
                // time-range playback from the seek bar is started; a plain pause is resumed in
                // place.
                if (pauseFlag) {
                    if (isFaster) {
                        startPlayBack();
                        isFaster = false;
                    } else {
                        resumePlay();
                    }
                } else {
                    // Not paused means no session, or one ended by reaching the end or by a
                    // failure, so a fresh playback is opened.
                    startPlayBack();
                }
            }
        });

        // 暂停播放视频
        pause.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Swaps the buttons even if the SDK pause fails; pauseFlag changes only when it
                // succeeds.
                player.setVisibility(View.VISIBLE);
                pause.setVisibility(View.GONE);

                pausePlayBack();
            }
        });
        // 快退视频
        backwards.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Stepping back pauses first, then moves one minute back. For example, 10:05
                // becomes 10:04, and the play button later restarts from there because isFaster is
                // set.
                player.setVisibility(View.VISIBLE);
                pause.setVisibility(View.GONE);

                // At progress 0 there is no earlier minute, so the click only swaps the buttons.
                if (seekBar.getProgress() > 0) {
                    pausePlayBack();
                    isFaster = true;
                    setStartTimeText(seekBar.getProgress() - 1);
                }
            }
        });
        // 快进视频
        forward.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The guard stops a step past the end. Moving to the maximum fires
                // onProgressChanged, which stops playback.
                if (seekBar.getProgress() < seekBar.getMax()) {
                    player.setVisibility(View.VISIBLE);
                    pause.setVisibility(View.GONE);
                    isFaster = true;
                    pausePlayBack();
                    setStartTimeText(seekBar.getProgress() + 1);
                }
            }
        });

        // 初始化音频控件
        mAudioPlayUtil = AudioPlayUtil.getInstance(getApplication());

        // 录屏
        m_btStartRecord.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // The sound plays on every click, whether recording starts or stops.
                mAudioPlayUtil.playAudioFile(AudioPlayUtil.RECORD_SOUND);
                // recordService belongs to the base activity. A running service is stopped and its
                // file name reported; otherwise screen capture permission is asked for.
                if (recordService != null && recordService.isRunning()) {
                    recordService.stopRecord();
                    // 更换开始录像的背景图
                    m_btStartRecord.setImageResource(R.drawable.ic_record);
                    SnackbarUtil.infoShow(coordinatorLayout, "录屏成功，保存到路径" + recordService.getRecordFileName());
                } else {
                    // The user's answer comes back through onActivityResult with request code 101.
                    Intent captureIntent = projectionManager.createScreenCaptureIntent();
                    startActivityForResult(captureIntent, 101);
                }
            }
        });

        // 抓拍
        capture.setOnTouchListener(cjpListener);
    }


    /**
     * Rebuilds the yyyy-MM-dd text and restarts playback from 00:00 of the chosen day.
     */
    @Override
    // 返回选择时间
    public void onDateSet(DatePickerDialog datePickerDialog, int year, int monthOfYear, int dayOfMonth) {
        // monthOfYear is zero-based, so picking the seventh month gives 6 + 1 = 7, written "07".
        playDate.setText(year + "-" + padZero((monthOfYear + 1)) + "-" + padZero(dayOfMonth));
        // Progress 0 is midnight, so getPlaybackTime reads a start of 00:00. This is queued to the
        // UI thread and runs after startPlayBack, so that call still uses the previous seek bar
        // value.
        setStartTimeText(0);
        startPlayBack();
    }


    /**
     * Pads single-digit values to two characters, for example 3 becomes "03". Values of 10 and up
     * are unchanged.
     */
    private String padZero(int data) {
        return String.valueOf(data < 10 ? "0" + data : data);
    }

    /**
     * Drops a leading zero by keeping only the second character, so "07" gives 7 and "2024" parses
     * whole. A "0" of one character throws, and the picker handler then falls back to today.
     */
    private int parseTwoDigits(String data) {
        return Integer.parseInt(data.startsWith("0") ? data.substring(1, 2) : data);
    }

    /**
     * Posts to the UI thread because the timer thread and the SDK paths also call it. Progress and
     * label always change together.
     */
    private void setStartTimeText(int progress) {
        ThreadUtil.runInUIThread(new Runnable() {
            public void run() {
                seekBar.setProgress(progress);
                startTime.setText(getStartTimeText(progress));
            }
        });
    }

    /**
     * Turns minutes into hh:mm. For example, 605 gives hour 10 and minute 5, so the text is
     * "10:05".
     */
    private String getStartTimeText(int progress) {
        hour = progress / 60;
        minute = progress % 60;

        StringBuilder sb = new StringBuilder();
        sb.append(hour < 10 ? "0" + hour : hour).append(":");
        sb.append(minute < 10 ? "0" + minute : minute);
        return sb.toString();
    }

    private void startProgressTimer() {
        // Start delay and period are both one minute.
        if (!timerScheduled) {
            timerScheduled = true;
            mTimer.scheduleAtFixedRate(mTimerTask, 1 * 60 * 1000, 1 * 60 * 1000);
        }
    }

    /**
     * 回放
     */
    private void startPlayBack() {
        // Playback always covers the seek bar position up to 23:59 of the date in playDate,
        // through the login handle and the resolved channel.
        try {
            // An open session is closed first, so only one playback handle and decoder port are in
            // use at a time.
            if (m_iPlaybackID >= 0) {
                stopPlayBack();
                Log.e(TAG, " stop preview ");
            }
            NET_DVR_TIME struBegin = new NET_DVR_TIME();
            NET_DVR_TIME struEnd = new NET_DVR_TIME();

            // Can throw ParseException when the date text is malformed; the outer catch reports it
            // as a playback failure.
            getPlaybackTime(struBegin, struEnd);

            // A negative handle means the SDK refused the request; the else branch reports its
            // last error.
            m_iPlaybackID = HCNetSDK.getInstance().NET_DVR_PlayBackByTime(m_iLogID, m_iStartChan, struBegin, struEnd);

            if (m_iPlaybackID >= 0) {
                // The data callback must be registered before the play command, so the first
                // system header reaches processRealData and opens the decoder.
                if (!HCNetSDK.getInstance().NET_DVR_SetPlayDataCallBack(m_iPlaybackID, getPlaybackCb())) {
                    int iErr = HCNetSDK.getInstance().NET_DVR_GetLastError();
                    String str = "捕获录像数据失败，[" + iErr + "]" + NetErrorUtil.errorMsg(iErr);
                    error(str);
                    Log.e(TAG, str);
                    return;
                }
                // 1：开始播放
                if (!HCNetSDK.getInstance().NET_DVR_PlayBackControl_V40(m_iPlaybackID, 1, null, 0, null)) {
                    int iErr = HCNetSDK.getInstance().NET_DVR_GetLastError();
                    String str = "控制录像回放状态失败，[" + iErr + "]" + NetErrorUtil.errorMsg(iErr);
                    error(str);
                    Log.e(TAG, str);
                    return;
                }
                // These flags and buttons reset only after both SDK calls succeed. On an early
                // return the handle stays open with the old flags.
                m_bStopPlayback = false;
                pauseFlag = false;
                backwards.setEnabled(true);
                forward.setEnabled(true);
                pause.setEnabled(true);
                player.setEnabled(true);
                startProgressTimer();
                player.setVisibility(View.GONE);
                pause.setVisibility(View.VISIBLE);
            } else {
                // On failure the play button is shown again so the user can retry.
                int iErr = HCNetSDK.getInstance().NET_DVR_GetLastError();
                String str = "回放失败，[" + iErr + "]" + NetErrorUtil.errorMsg(iErr);
                error(str);
                player.setVisibility(View.VISIBLE);
                pause.setVisibility(View.GONE);
                Log.e(TAG, str);
            }
        } catch (Exception e) {
            error("回放失败，" + e.getMessage());
            Log.e(TAG, "回放失败，" + Log.getStackTraceString(e));
        }
    }

    public void stopPlayBack() {
        try {
            // Set before the SDK stop, so a processRealData call still in its retry loop exits.
            m_bStopPlayback = true;
            if (m_iPlaybackID >= 0) {
                if (!HCNetSDK.getInstance().NET_DVR_StopPlayBack(m_iPlaybackID)) {
                    int iErr = HCNetSDK.getInstance().NET_DVR_GetLastError();
                    String str = "停止回放失败，[" + iErr + "]" + NetErrorUtil.errorMsg(iErr);
                    error(str);
                    Log.e(TAG, str);
                }
                // The decoder port is released and m_iPlaybackID reset, so the next system header
                // opens a new port for the next session.
                stopStream();
                m_iPlaybackID = -1;
            }
        } catch (Exception e) {
            error("停止回放失败，" + e.getMessage());
            Log.e(TAG, "停止回放失败，" + Log.getStackTraceString(e));
        }
    }

    public void resumePlay() {
        try {
            if (m_iPlaybackID >= 0) {
                // 4：恢复播放
                if (!HCNetSDK.getInstance().NET_DVR_PlayBackControl_V40(m_iPlaybackID, 4, null, 0, null)) {
                    int iErr = HCNetSDK.getInstance().NET_DVR_GetLastError();
                    String str = "恢复回放失败，[" + iErr + "]" + NetErrorUtil.errorMsg(iErr);
                    error(str);
                    Log.e(TAG, str);
                    return;
                }
                // State 0 resumes the decoder and its sound, to match the resumed SDK session.
                pauseStream(0);
                pauseFlag = false;
            }
        } catch (Exception e) {
            error("恢复回放失败，" + e.getMessage());
            Log.e(TAG, "恢复回放失败，" + Log.getStackTraceString(e));
        }
    }

    public void pausePlayBack() {
        try {
            if (m_iPlaybackID >= 0) {
                // 3：暂停播放
                if (!HCNetSDK.getInstance().NET_DVR_PlayBackControl_V40(m_iPlaybackID, 3, null, 0, null)) {
                    int iErr = HCNetSDK.getInstance().NET_DVR_GetLastError();
                    String str = "暂停回放失败，[" + iErr + "]" + NetErrorUtil.errorMsg(iErr);
                    error(str);
                    Log.e(TAG, str);
                    return;
                }
                // State 1 freezes the decoder and mutes it. pauseFlag then ends the timer loop.
                pauseStream(1);
                pauseFlag = true;
            }
        } catch (Exception e) {
            error("暂停回放失败，" + e.getMessage());
            Log.e(TAG, "暂停回放失败，" + Log.getStackTraceString(e));
        }
    }

    public void logout() {
        if (!HCNetSDK.getInstance().NET_DVR_Logout_V30(m_iLogID)) {
            Log.e(TAG, " NET_DVR_Logout is failed!");
            return;
        }
        // The handle is cleared only when the SDK confirms logout; on failure it keeps its old
        // value.
        m_iLogID = -1;
    }

    private void pauseStream(int pauseState) {
        try {
            if (m_iPort >= 0) {
                // 0 resumes sound and decoding; any other value stops sound and pauses decoding.
                if (pauseState == 0) {
                    Player.getInstance().playSound(m_iPort);
                } else {
                    Player.getInstance().stopSound();
                }
                // Failure is logged with the net SDK's last error code, not the player's.
                if (!Player.getInstance().pause(m_iPort, pauseState)) {
                    int iErr = HCNetSDK.getInstance().NET_DVR_GetLastError();
                    String str = "暂停失败，[" + iErr + "]" + NetErrorUtil.errorMsg(iErr);
                    Log.e(TAG, "pauseStream is failed!" + str);
                    return;
                }
            }
        } catch (Exception e) {
            Log.e(TAG, "pauseStream is failed!" + m_iPort);
        }
    }

    /**
     * Stops sound, then the decoder, closes the stream and frees the port, in that order. Any
     * failure returns early and leaves m_iPort as it was.
     */
    private void stopStream() {
        Player.getInstance().stopSound();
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
        // Reset only after the port is freed, so surface callbacks and processRealData stop using
        // it.
        m_iPort = -1;
    }


    private boolean initSdk() {
        //init net sdk
        try {
            if (!HCNetSDK.getInstance().NET_DVR_Init()) {
                error("设备SDK初始化失败");
                return false;
            }
        } catch (Throwable e) {
            // Catching Throwable, not Exception, means Errors raised by the native SDK call are
            // reported here instead of ending the worker thread.
            error("设备SDK初始化失败" + e.getMessage());
            return false;
        }
        // SDK log files go to a folder under external storage at level 3, with automatic deletion
        // of old log files enabled.
        String logPath = Environment.getExternalStorageDirectory().getPath() + "/subway";
        HCNetSDK.getInstance().NET_DVR_SetLogToFile(3, logPath, true);
        // Connect timeout in milliseconds for later SDK logins.
        HCNetSDK.getInstance().NET_DVR_SetConnectTime(5000);
        return true;
    }

    private boolean login() {
        try {
            // m_iLogID is assigned before the callback step, so a failure there still leaves a
            // valid handle in place.
            m_iLogID = loginDevice();
            if (m_iLogID < 0) {
                Log.e(TAG, "This device logins failed!");
                return false;
            }
            // The exception callback only prints the event type.
            ExceptionCallBack oexceptionCbf = getExceptionCb();
            if (!HCNetSDK.getInstance().NET_DVR_SetExceptionCallBack(oexceptionCbf)) {
                Log.e(TAG, "NET_DVR_SetExceptionCallBack is failed!");
                return false;
            }
            return true;
        } catch (Exception err) {

            Log.e(TAG, "error: " + err.toString());
            return false;
        }
    }

    /**
     * Closes the screen; playback and the session are released in onDestroy.
     */
    @Override
    public void onBackPressed() {
        finish();
    }

    @Override
    public void surfaceChanged(SurfaceHolder arg0, int format, int width, int height) {
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        // TRANSLUCENT is set on every surface creation, before the decoder check.
        surfaceView.getHolder().setFormat(PixelFormat.TRANSLUCENT);
        Log.e(TAG, "surface is created" + m_iPort);
        // No open decoder port means no stream yet; processRealData passes the holder itself when
        // it opens one.
        if (-1 == m_iPort) {
            return;
        }
        // Rebinds a running decoder to the new surface after the old one was destroyed, for
        // example on returning to the screen.
        if (true == holder.getSurface().isValid()) {
            if (!Player.getInstance().setVideoWindow(m_iPort, 0, holder)) {
                Log.e(TAG, "surfaceCreated Player setVideoWindow failed!");
            }
        }
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        Log.e(TAG, "surfaceDestroyed Player setVideoWindow release!" + m_iPort);
        // Detaches the decoder from the surface that is going away, so it does not draw into a
        // released window.
        if (-1 == m_iPort) {
            return;
        }
        if (true == holder.getSurface().isValid()) {
            if (!Player.getInstance().setVideoWindow(m_iPort, 0, null)) {
                Log.e(TAG, "surfaceDestroyed Player setVideoWindow failed!");
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Ends the timer loop before the timer is cancelled, because cancel does not interrupt a
        // run that is already going.
        pauseFlag = true;
        // A cancelled Timer cannot schedule anything again.
        mTimer.cancel();
        stopPlayBack();
        logout();
    }

    /**
     * Login always goes through the normal device path.
     */
    private int loginDevice() {
        return loginNormalDevice();
    }

    /**
     * Logs in to the recorder named by the camera's NVR entity and picks the channel to play. It
     * returns the login handle, or -1 after showing an error.
     */
    private int loginNormalDevice() {

        m_oNetDvrDeviceInfoV30 = new NET_DVR_DEVICEINFO_V30();
        String ip = ipc.getNvrEntity().getDomain();
        String port = ipc.getNvrEntity().getServicePort();
        String usr = ipc.getNvrEntity().getUserName();
        String psd = ipc.getNvrEntity().getPassword();

        // Only empty strings are caught here; a null field is not.
        if ("".equals(ip) || "".equals(port) || "".equals(usr) || "".equals(psd)) {
            error("摄像机登录失败，参数为空");
            Log.e(TAG, "摄像机登录失败，参数为空");
            return -1;
        }

        // A non-numeric port throws NumberFormatException, which login catches and turns into a
        // failed login.
        int iPort = Integer.parseInt(port);

        // The SDK fills m_oNetDvrDeviceInfoV30 with the device's channel layout on success.
        int loginResult = HCNetSDK.getInstance().NET_DVR_Login_V30(ip, iPort, usr, psd, m_oNetDvrDeviceInfoV30);
        if (loginResult < 0) {
            int iErr = HCNetSDK.getInstance().NET_DVR_GetLastError();
            String err = "摄像机登录失败，[" + iErr + "]" + NetErrorUtil.errorMsg(iErr);
            error(err);
            Log.e(TAG, err);
            return -1;
        } else {
            // Analog channels come first when there are any; otherwise the digital (IP) channel
            // range is used.
            if (m_oNetDvrDeviceInfoV30.byChanNum > 0) {
                m_iStartChan = m_oNetDvrDeviceInfoV30.byStartChan;
                m_iChanNum = m_oNetDvrDeviceInfoV30.byChanNum;
            } else if (m_oNetDvrDeviceInfoV30.byIPChanNum > 0) {
                // The IP channel count is split over two bytes. For example, byIPChanNum 32 and
                // byHighDChanNum 1 give 32 + 1 * 256 = 288 channels.
                m_iStartChan = m_oNetDvrDeviceInfoV30.byStartDChan;
                // With neither kind of channel, the start channel stays 0 and the count stays 0,
                // so the NVR loop below finds nothing.
                m_iChanNum = m_oNetDvrDeviceInfoV30.byIPChanNum + m_oNetDvrDeviceInfoV30.byHighDChanNum * 256;
            }
            // 说明此信息是属于nvr登录，需要按通道名称找到对应ipc的通道号
            if (ipc.getNvrId() != null) {
                // When the camera sits behind an NVR, each channel's picture config is read and
                // its name compared with the camera name to find the right channel.
                NET_DVR_PICCFG_V30 picCfg;
                for (int i = 0; i < m_iChanNum; i++) {
                    picCfg = new NET_DVR_PICCFG_V30();
                    // 1002：获取图像参数
                    if (HCNetSDK.getInstance().NET_DVR_GetDVRConfig(loginResult, 1002, m_iStartChan + i, picCfg)) {
                        try {
                            // Channel names are decoded as GBK, and the padding is trimmed off
                            // before comparing.
                            String chanName = new String(picCfg.sChanName, "GBK").trim();
                            if (ipc.getIpcName().trim().equals(chanName)) {
                                // The offset is added to the start channel. For example, start 33
                                // with a match at i = 2 plays channel 35.
                                m_iStartChan += i;
                                Log.e(TAG, "NET_DVR_Login is Successful!");
                                return loginResult;
                            }
                        } catch (Exception e) {
                            String err = "预览失败，" + e.getMessage();
                            error(err);
                            Log.e(TAG, err);
                            // The session is logged out here, because the caller never sees its
                            // handle after a -1 return.
                            HCNetSDK.getInstance().NET_DVR_Logout_V30(loginResult);
                            return -1;
                        }
                    }
                }
                // No channel name matched, so the session is closed and the login counts as
                // failed.
                error("预览失败，设备没有对应的通道号");
                HCNetSDK.getInstance().NET_DVR_Logout_V30(loginResult);
                return -1;
            }
            Log.e(TAG, "NET_DVR_Login is Successful!");
            return loginResult;
        }
    }

    /**
     * The callback only prints the exception type; it takes no recovery action.
     */
    private ExceptionCallBack getExceptionCb() {
        return new ExceptionCallBack() {
            public void fExceptionCallBack(int iType, int iUserID,
                                           int iHandle) {
                System.out.println("fExceptionCallBack, type:" + iType);
            }
        };
    }

    /**
     * Called from worker, timer and SDK callback threads. The message carries the text to the
     * main-thread Handler, which shows it.
     */
    private void error(String msg) {
        Message message = handler.obtainMessage(ERROR_MSG_HANDLER, msg);
        handler.sendMessage(message);
    }

    private void info(String msg) {
        Message message = handler.obtainMessage(INFO_MSG_HANDLER, msg);
        handler.sendMessage(message);
    }

    /**
     * The empty String payload is ignored by the Handler.
     */
    private void startLoading() {
        Message message = handler.obtainMessage(START_LOADING, "");
        handler.sendMessage(message);
    }

    private void endLoading() {
        Message message = handler.obtainMessage(END_LOADING, "");
        handler.sendMessage(message);
    }

    /**
     * Fills the SDK begin and end times for the date in playDate: the begin is the seek bar's
     * hh:mm, and the end is always 23:59 of the same day.
     */
    private void getPlaybackTime(NET_DVR_TIME struBegin, NET_DVR_TIME struEnd) throws ParseException {

        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm");
        Calendar calStartTime = Calendar.getInstance();
        // For example, progress 605 on a chosen day gives a begin of 10:05 that day. Seconds are
        // left as the structure sets them.
        calStartTime.setTime(format.parse(playDate.getText().toString() + " " + getStartTimeText(seekBar.getProgress())));
        Calendar calEndTime = Calendar.getInstance();
        // Playback always stops at the last minute of the chosen day.
        calEndTime.setTime(format.parse(playDate.getText().toString() + " " + "23:59"));

        struBegin.dwYear = calStartTime.get(Calendar.YEAR);
        // The SDK months start at 1, Calendar months at 0, so one is added for both times.
        struBegin.dwMonth = calStartTime.get(Calendar.MONTH) + 1;

        struBegin.dwDay = calStartTime.get(Calendar.DAY_OF_MONTH);
        struBegin.dwHour = calStartTime.get(Calendar.HOUR_OF_DAY);
        struBegin.dwMinute = calStartTime.get(Calendar.MINUTE);
        struEnd.dwYear = calEndTime.get(Calendar.YEAR);
        struEnd.dwMonth = calEndTime.get(Calendar.MONTH) + 1;
        struEnd.dwDay = calEndTime.get(Calendar.DAY_OF_MONTH);
        struEnd.dwHour = calEndTime.get(Calendar.HOUR_OF_DAY);
        struEnd.dwMinute = calEndTime.get(Calendar.MINUTE);
    }

    /**
     * The SDK calls this with every block of playback data; each block is passed on as file-mode
     * stream data.
     */
    private PlaybackCallBack getPlaybackCb() {
        return new PlaybackCallBack() {
            @Override
            public void fPlayDataCallBack(int iPlaybackHandle, int iDataType, byte[] pDataBuffer, int iDataSize) {
                // The view number 1 is ignored by processRealData.
                processRealData(1, iDataType, pDataBuffer, iDataSize, Player.STREAM_FILE);
            }
        };
    }

    /**
     * Runs on the SDK's callback thread. The system header opens a decoder port; every later block
     * is pushed into that port.
     */
    public void processRealData(int iPlayViewNo, int iDataType, byte[] pDataBuffer, int iDataSize, int iStreamMode) {
        if (HCNetSDK.NET_DVR_SYSHEAD == iDataType) {
            // A session sends its header once. If a port is already open, the repeat is dropped so
            // a second port is not taken.
            if (m_iPort >= 0) {
                return;
            }
            // If no port is free, the port stays -1 and later data blocks fail to input.
            m_iPort = Player.getInstance().getPort();
            if (m_iPort == -1) {
                Log.e(TAG, "processRealData: " + Player.getInstance().getLastError(m_iPort));
                return;
            }
            // A header with no bytes takes a port but does not open or play a stream.
            if (iDataSize > 0) {
                if (!Player.getInstance().setStreamOpenMode(m_iPort, iStreamMode)) {
                    Log.e(TAG, "setStreamOpenMode failed");
                    return;
                }
                // The last argument is the decoder buffer size, 2 * 1024 * 1024 = 2 MiB.
                if (!Player.getInstance().openStream(m_iPort, pDataBuffer, iDataSize, 2 * 1024 * 1024)) {
                    Log.e(TAG, "openStream failed");
                    return;
                }
                // Decoding draws straight into the SurfaceView's holder; surfaceCreated rebinds it
                // later if the surface is rebuilt.
                if (!Player.getInstance().play(m_iPort, surfaceView.getHolder())) {
                    Log.e(TAG, "play failed");
                    return;
                }
                if (!Player.getInstance().playSound(m_iPort)) {
                    Log.e(TAG, "playSound failed with error code:" + Player.getInstance().getLastError(m_iPort));
                    return;
                }
            }
        } else {
            // inputData fails when the decoder buffer is full, so the block is retried, which
            // holds back the SDK thread.
            if (!Player.getInstance().inputData(m_iPort, pDataBuffer, iDataSize)) {
                // Retries up to 4000 times, 100 ms apart, so at most about 400 seconds. It stops
                // early once stopPlayBack resets the handle or sets the stop flag.
                for (int i = 0; i < 4000 && m_iPlaybackID >= 0 && !m_bStopPlayback; i++) {
                    if (!Player.getInstance().inputData(m_iPort, pDataBuffer, iDataSize)) {
                        // Logs only every 100th attempt, about every 10 seconds, to keep the log
                        // short.
                        if (i % 100 == 0) {
                            Log.e(TAG, "inputData failed with: " + Player.getInstance().getLastError(m_iPort) + ", i:" + i);
                        }
                        // The sleep lets the decoder drain the buffer before the next attempt.
                        try {
                            Thread.sleep(100);
                        } catch (Exception e) {
                            Log.e(Thread.currentThread().getStackTrace()[1].getClassName(), e.toString());
                        }
                    } else {
                        break;
                    }
                }
            }
        }
    }

}
