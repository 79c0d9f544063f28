/*
 * Runs a camera QR scanner that turns a fresh web-login code into a confirmation dialog:
 * onScanQRCodeSuccess vibrates, reads the millisecond timestamp after the code's last "|", and
 * only if it is at most ten minutes old opens the dialog, whose button sends the stored user plus
 * that key to the loginWithQrcode service. onStart restarts the camera and spotting with the torch
 * off, and onStop releases the camera. Other helpers split scanned device text into serial number,
 * verification code and device type, check the serial, and open SeriesNumSearchActivity with those
 * values.
 */
package com.nornelin.module.activity.common;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Vibrator;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;

import butterknife.BindView;
import butterknife.ButterKnife;

import cn.bingoogolapple.qrcode.core.QRCodeView;
import cn.bingoogolapple.qrcode.zbar.ZBarView;
import cn.pedant.SweetAlert.SweetAlertDialog;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.blankj.utilcode.util.SPUtils;
import com.blankj.utilcode.util.StringUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.nornelin.baselib.bean.IpcBean;
import com.nornelin.baselib.bean.SysUserEntity;
import com.nornelin.baselib.common.okhttp.https.CallBack;
import com.nornelin.baselib.common.okhttp.https.RetrofitUtil;
import com.nornelin.baselib.service.CommonService;
import com.nornelin.module.R;
import com.nornelin.module.R2;
import com.nornelin.module.base.BaseActivity;
import com.nornelin.module.activity.video.ezviz.SpTool;
import com.nornelin.module.activity.video.ezviz.add.SeriesNumSearchActivity;
import com.videogo.exception.BaseException;
import com.videogo.util.ConnectionDetector;
import com.videogo.util.LocalValidate;
import com.videogo.util.LogUtil;

import java.util.Map;

/**
 * Scanner screen. Only results starting with "NornelinIMCPLoginWithQrcode" lead to an action in
 * onScanQRCodeSuccess; other content only restarts spotting.
 */
public class ScanActivity extends BaseActivity implements QRCodeView.Delegate {

    private static final String TAG = ScanActivity.class.getSimpleName();
    @BindView(R2.id.toolbar)
    Toolbar toolbar;
    @BindView(R2.id.scan_view)
    ZBarView scanView;
    @BindView(R2.id.flashLight_icon)
    ImageView flashLightIcon;
    @BindView(R2.id.edit_input)
    ImageView editInput;
    /**
     * Holds this activity; used to load drawables and to build the login dialog.
     */
    private Context context;
    /**
     * Mirrors the torch state for the toggle below; onStart forces it back to false so it matches
     * the camera.
     */
    private boolean flashLightOn = false;
    private SweetAlertDialog sweetAlertDialog;
    /**
     * Login dialog built by loginWithQrcodeDialog; both network callbacks dismiss it, and the
     * request can only start from its button, so it is set by then.
     */
    private Dialog dialog;

    private String mSerialNoStr = null;
    private String mSerialVeryCodeStr = null;
    private String deviceType = "";

    /**
     * Replaced with a new instance by both isDeviceQRCode and isValidate.
     */
    private LocalValidate mLocalValidate = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        context = this;
        setContentView(R.layout.activity_scan);
        // Must come after setContentView so the bound views exist before the listeners below use
        // them.
        ButterKnife.bind(this);

        initToolBar("扫一扫");
        scanView.setDelegate(this);
        // Each tap flips the flag, swaps the icon, then switches the torch to match.
        flashLightIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (flashLightOn) {
                    flashLightOn = false;
                    flashLightIcon.setImageDrawable(context.getResources().getDrawable(R.drawable.ic_flashlight_off));
                    scanView.closeFlashlight();

                } else {
                    flashLightOn = true;
                    flashLightIcon.setImageDrawable(context.getResources().getDrawable(R.drawable.ic_flashlight_on));
                    scanView.openFlashlight();
                }
            }
        });
        // The manual input icon is hidden and its click handler does nothing.
        editInput.setVisibility(View.GONE);
        editInput.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });

    }


    @Override
    protected void onStart() {
        super.onStart();

        // Camera and detection start on every return to the foreground, pairing with stopCamera in
        // onStop.
        scanView.startCamera();
        scanView.startSpotAndShowRect();
        // Flag and icon are reset together with closing the torch, so a torch left on before
        // onStop is not shown as on.
        flashLightOn = false;
        flashLightIcon.setImageDrawable(context.getResources().getDrawable(R.drawable.ic_flashlight_off));
        scanView.closeFlashlight();
    }

    @Override
    protected void onStop() {
        // The camera is released before the superclass stop runs.
        scanView.stopCamera();
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        scanView.closeFlashlight();
        scanView.onDestroy();                 // 销毁二维码扫描控件
        super.onDestroy();
    }

    @Override
    public void onScanQRCodeSuccess(String result) {
        vibrate();
        // An empty result neither opens the dialog nor restarts spotting.
        if (!StringUtils.isEmpty(result)) {
            // Expected form is the login prefix followed, after its last "|", by a millisecond
            // timestamp that serves both as age check and as the cache key; with no "|" at all,
            // lastIndexOf gives -1 and the whole string is taken.
            if (result.startsWith("NornelinIMCPLoginWithQrcode")) {
                String cacheKey = result.substring(result.lastIndexOf("|")+1);
                long time = Long.parseLong(cacheKey);
                // Integer division truncates to whole minutes: a code 10 min 59 s old gives 10 and
                // passes, one 11 min old gives 11 and is rejected; a future timestamp gives a
                // negative age and also passes.
                if ((System.currentTimeMillis()-time)/1000/60<=10){
                    loginWithQrcodeDialog(cacheKey);
                }else {
                    // Spotting is restarted so the scanner keeps looking after a rejected code.
                    scanView.startSpotAndShowRect();
                    ToastUtils.showLong("二维码已失效，请刷新网页后重新扫描");
                }
            } else {
                scanView.startSpotAndShowRect();
            }
        }

    }
    private void vibrate() {
        Vibrator vibrator = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);
        // Short 200 ms buzz to confirm a read.
        vibrator.vibrate(200);
    }

    public void onCameraAmbientBrightnessChanged(boolean isDark) {
    }

    @Override
    public void onScanQRCodeOpenCameraError() {
        System.err.println("扫描出错了");
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Shows the scan frame again when another screen returns here.
        scanView.showScanRect();
    }

    /**
     * 根据已保存的待添加设备跳转设备查询页面
     *
     * @param resultString 扫描结果
     */
    public void handleDecode(String resultString) {
        // The decoded text is only null-checked and logged; what opens depends on the saved
        // "addDevice" JSON, parsed into IpcBean and sent with type 1, and with nothing saved the
        // screen stays as is.
        if (resultString == null) {
            LogUtil.e(TAG, "handleDecode-> resultString is null");
            return;
        }
        LogUtil.i(TAG, "resultString = " + resultString);

        //根据摄像头序列号添加设备
        String addDevice = SpTool.obtainValue("addDevice");
        if (!StringUtils.isEmpty(addDevice)) {

            IpcBean mDevice = JSON.parseObject(addDevice, IpcBean.class);
            Bundle bundle = new Bundle();
            bundle.putInt("type", 1);
            bundle.putSerializable("ipc", mDevice);
            Intent intent = new Intent(this, SeriesNumSearchActivity.class);
            intent.putExtras(bundle);
            startActivity(intent);
            finish();
        }



    }
    /**
     * 410026 shows an empty-serial toast, 410030 is passed over silently, and any other code shows
     * a generic serial error and is logged.
     */
    private void handleLocalValidateSerialNoFail(int errCode) {

        switch (errCode) {
            case 410026:
                ToastUtils.showLong("序列号不能为空");
                break;
            case 410030:
                break;

            default:
                ToastUtils.showLong("序列号错误", errCode);
                LogUtil.e(TAG, "handleLocalValidateSerialNoFail-> unkown error, errCode:" + errCode);
                break;
        }
    }
    /**
     * 检测设备序列号是否合法，合法且网络可用则跳转设备查询页面
     */
    private void isValidate(){
        // Checks in order: local serial validation, then network, then opens the search screen
        // with type 1 plus serial, code and device type; unlike handleDecode and addCameraBySN it
        // does not finish this screen.
        mLocalValidate = new LocalValidate();
        try {
            mLocalValidate.localValidatSerialNo(mSerialNoStr);
            LogUtil.i(TAG, mSerialNoStr);
        } catch (BaseException e) {
            // On validation failure this network toast is shown first, then the code-specific one
            // from handleLocalValidateSerialNoFail.
            ToastUtils.showLong("查询失败，网络不给力");
            // 序列号本地验证不通过, 提示对应错误
            handleLocalValidateSerialNoFail(e.getErrorCode());
            LogUtil.e(TAG, "searchCameraBySN-> local validate serial no fail, errCode:" + e.getErrorCode());
            return;
        }
        if (!ConnectionDetector.isNetworkAvailable(this)){
            ToastUtils.showLong("查询失败，网络不给力");
            return;
        }
        Bundle bundle = new Bundle();
        bundle.putInt("type", 1);
        bundle.putString("SerialNo",mSerialNoStr);
        bundle.putString("very_code",mSerialVeryCodeStr);
        bundle.putString("device_type",deviceType);
        LogUtil.d(TAG, "very_code:" + mSerialVeryCodeStr);
        Intent intent = new Intent(this, SeriesNumSearchActivity.class);
        intent.putExtras(bundle);
        startActivity(intent);
    }
    private void showDecodeFailedTip() {
        // No dialog once the activity is finishing; confirming the dialog closes the scanner as
        // well.
        if (isFinishing()) {
            return;
        }
        sweetAlertDialog = new SweetAlertDialog(this, SweetAlertDialog.CUSTOM_IMAGE_TYPE)
                .setTitleText("无法识别二维码，请手动输入")
                .setCustomImage(this.getResources().getDrawable(R.drawable.ic_login, null))
                .setConfirmText("确认")
                .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                    @Override
                    public void onClick(SweetAlertDialog sDialog) {
                        sDialog.dismiss();
                        finish();
                    }
                });
        sweetAlertDialog.show();
    }

    /**
     * 添加摄像头 序列号录入
     */
    private void addCameraBySN() {
        Bundle bundle = new Bundle();
        // Type 0 opens the search screen with no device data, unlike the type 1 calls that pass a
        // serial or an IpcBean.
        bundle.putInt("type", 0);
        Intent intent = new Intent(this, SeriesNumSearchActivity.class);
        intent.putExtras(bundle);
        startActivity(intent);
        finish();
    }
    /**
     * 判断qr 是否为摄像头二维码
     * @param qr_code
     * @return true 是摄像头二维码 false 不是
     */
    private boolean isDeviceQRCode(String qr_code) {
        // 先对二维码上的回车和换行做个处理
        String[] array = new String[] { "\n\r", "\r\n", "\r", "\n" };
        // Separators are tried in order, two-character breaks first so "\r\n" is split as one
        // break; e.g. "A\r\nB\r\nC\r\nD" gives [A, B, C, D], so serial B, code C, type D.
        mLocalValidate = new LocalValidate();
        int j;
        for (j = 0; j < array.length; j++) {
            String[] qrLines = qr_code.split(array[j]);

            if (qrLines != null && qrLines.length >= 2) {

                try {
                    // 拿到设备序列号
                    mSerialNoStr = qrLines[1];
                    mSerialVeryCodeStr = qrLines[2];
                    deviceType = qrLines[3];
                    mLocalValidate.localValidatSerialNo(mSerialNoStr);
                    isValidate();
                    LogUtil.i(TAG,"mSerialNoStr = "+mSerialNoStr+",mSerialVeryCodeStr = "+mSerialVeryCodeStr+",deviceType = "+deviceType);
                } catch (BaseException e) {
                    LogUtil.e(TAG,"isDeviceQRCode-> local validate serial no fail, errCode:"+e.getErrorCode());
                    //该QR格式为我们设备二维码格式，但是序列号不合法, 不继续处理
                }
                // Returns true as soon as a separator yields two or more lines, even when
                // validation threw; false only when no separator splits the text.
                return true;
            }
        }

        return false;
    }

    private void loginWithQrcodeDialog(String cacheKey) {
        dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_custom_login);
        dialog.setCancelable(true);
        WindowManager.LayoutParams params = new WindowManager.LayoutParams();
        // Starts from the dialog window's current attributes and changes only width and height to
        // wrap content, applied after show.
        params.copyFrom(dialog.getWindow().getAttributes());
        params.width = WindowManager.LayoutParams.WRAP_CONTENT;
        params.height = WindowManager.LayoutParams.WRAP_CONTENT;


        //设置弹出框大小，当然也可以调用display方法获取屏幕大小，然后设置弹出框大小

        dialog.findViewById(R.id.btn_login).setOnClickListener(view -> loginWithQrcode(cacheKey));
        dialog.show();
        dialog.getWindow().setAttributes(params);
    }
    private void loginWithQrcode(String cacheKey) {
        // With no stored user nothing is sent and the dialog stays open.
        SysUserEntity userEntity = getCurrentUser();
        if (userEntity != null){
            userEntity.setCacheKey(cacheKey);
            // The user entity, now carrying the cache key, is the request body for the
            // loginWithQrcode call on CommonService.
            RetrofitUtil.commonRequest(this, CommonService.class, "loginWithQrcode", new CallBack() {
                @Override
                public void onSuccess(Object result) {
                    // The code is compared as text, so a numeric 0 or the string "0" both count as
                    // success; success closes dialog and scanner, another code closes only the
                    // dialog, and a transport failure closes both.
                    if (String.valueOf(((Map) result).get("code")).equals("0")) {
                        ToastUtils.showLong("已成功登录智管云网页平台");
                        dialog.dismiss();
                        finish();
                    } else {
                        dialog.dismiss();
                        ToastUtils.showLong("登录错误，请重试");
                    }
                }

                @Override
                public void onFailure(Object result, Throwable e) {
                    ToastUtils.showLong("登录错误，请重试");
                    dialog.dismiss();
                    finish();
                }
            }, userEntity);
        }
    }
    public SysUserEntity getCurrentUser() {
        SysUserEntity user = null;
        // The user comes from the "userJson" preference; an empty or missing value gives null.
        String userJson = SPUtils.getInstance().getString("userJson");
        if (!StringUtils.isEmpty(userJson)) {
            user = JSONObject.parseObject(userJson, SysUserEntity.class);
        }
        return user;
    }
}
