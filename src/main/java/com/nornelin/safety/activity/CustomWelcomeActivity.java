/*
 * Acts as the launch screen that decides where the user goes next. If a user JSON is stored in
 * SharedPreferences, it logs in again with the stored username and password. On success it saves
 * the new token and user JSON, posts "loginHttp" on RxBus, sets the push alias and opens
 * MainActivity. With no stored user, or on any failed login, it opens LoginActivity instead. In
 * every path it finishes itself. While the request runs, the back key is swallowed, and the font
 * scale is held at 1.
 */
package com.nornelin.safety.activity;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.KeyEvent;
import android.view.Window;
import android.view.WindowManager;

import butterknife.ButterKnife;

import cn.jpush.android.api.JPushInterface;

import com.alibaba.fastjson.JSONObject;
import com.blankj.utilcode.util.ActivityUtils;
import com.blankj.utilcode.util.SPUtils;
import com.blankj.utilcode.util.StringUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.nornelin.baselib.bean.SysUserEntity;
import com.nornelin.baselib.common.okhttp.https.CallBack;
import com.nornelin.baselib.common.okhttp.https.RetrofitUtil;
import com.nornelin.baselib.common.rxbus.RxBus;
import com.nornelin.safety.MainActivity;
import com.nornelin.safety.R;
import com.nornelin.safety.service.CommonService;

import java.util.Map;

public class CustomWelcomeActivity extends AppCompatActivity {

    /**
     * Set before initBase runs, which uses it for the request and for every Intent.
     */
    private Context context;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must run before setContentView, because a window feature cannot be requested after
        // content has been added.
        initWindow();
        setContentView(R.layout.activity_custom_welcome);
        ButterKnife.bind(this);

        context = this;

        initBase();
    }

    private void initWindow() {
        // Only on API 21 and later, where setStatusBarColor exists;
        // FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS is needed for the color to take effect.
        if (Build.VERSION.SDK_INT >= 21) {
            requestWindowFeature(Window.FEATURE_NO_TITLE);
            Window window = getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(getResources().getColor(R.color.white));
        }
    }

    private void initBase() {
        // "userJson" holds the user saved by the last successful login. An empty value means there
        // is nobody to log in again.
        String loginUser = SPUtils.getInstance().getString("userJson");
        if (!StringUtils.isEmpty(loginUser)) {
            SysUserEntity sysUserEntity = JSONObject.parseObject(loginUser, SysUserEntity.class);
            // Only username and password are copied into a fresh entity, so the login request
            // entity holds just those two stored values.
            SysUserEntity userEntity = new SysUserEntity();
            userEntity.setUsername(sysUserEntity.getUsername());
            userEntity.setPassword(sysUserEntity.getPassword());

            RetrofitUtil.commonRequest(context, CommonService.class, "login", new CallBack() {
                @Override
                public void onSuccess(Object obj) {
                    Map<String, Object> result = (Map<String, Object>) obj;
                    String code = String.valueOf(result.get("code"));
                    // "0" means success. A missing code becomes the text "null" through
                    // String.valueOf, so it falls to the failure branch.
                    if (String.valueOf(code).equals("0")) {
                        String token = String.valueOf(result.get("token"));
                        // A missing token also becomes the text "null" through String.valueOf,
                        // hence the case-insensitive check alongside the empty test.
                        if (StringUtils.isEmpty(token) || token.equalsIgnoreCase("null")) {
                            ToastUtils.showLong(String.valueOf(result.get("msg")));
                            // This is the only path that clears the stored user and token, so the
                            // next launch goes straight to login.
                            SPUtils.getInstance().put("userJson", "");
                            SPUtils.getInstance().put("userToken", "");

                            Intent intent = new Intent(context, LoginActivity.class);
                            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                            ActivityUtils.startActivity(intent);
                            finish();
                            return;
                        }
                        String userJson = String.valueOf(result.get("user"));
                        SysUserEntity user = JSONObject.parseObject(userJson, SysUserEntity.class);

                        SPUtils.getInstance().put("userJson", userJson);
                        SPUtils.getInstance().put("userToken", token);

                        // Posted only after the new user JSON and token have been saved.
                        RxBus.getInstance().post("loginHttp", "");
                        // The user id is the alias, and its int value also serves as the call's
                        // sequence number.
                        JPushInterface.setAlias(context, user.getUserId().intValue(), String.valueOf(user.getUserId()));
                        ActivityUtils.startActivity(new Intent(context, MainActivity.class));
                        finish();
                    } else {
                        ToastUtils.showLong("获取数据失败，请重新登录");
                        Intent intent = new Intent(context, LoginActivity.class);
                        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        ActivityUtils.startActivity(intent);
                        finish();
                    }
                }

                @Override
                public void onFailure(Object errMsg, Throwable throwable) {
                    try {
                        // If errMsg is not a map, the cast throws; if it is null, the get throws.
                        // Either exception lands in the catch and shows the network message.
                        Map<String, String> result = (Map<String, String>) errMsg;
                        String title = result.get("msg") == null ? "" : String.valueOf(result.get("msg"));
                        if (!StringUtils.isEmpty(title)) {
                            ToastUtils.showLong(title);
                        } else {
                            ToastUtils.showLong("获取数据失败，请重新登录");
                        }
                    } catch (Exception ex) {
                        ToastUtils.showLong("获取数据失败，请检查网络");
                    }

                    // Whatever message was shown, a failed request always ends on the login
                    // screen.
                    Intent intent = new Intent(context, LoginActivity.class);
                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    ActivityUtils.startActivity(intent);
                    finish();

                }
            }, userEntity);
        } else {
            Intent intent = new Intent(context, LoginActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            ActivityUtils.startActivity(intent);
            finish();
        }
    }

    /**
     * Same test as the first check in initBase: true only when the stored user JSON is non-empty.
     */
    private boolean validLogin() {
        //验证本地用户信息是否存在
        String loginUser = SPUtils.getInstance().getString("userJson");
        if (!StringUtils.isEmpty(loginUser)) {
            return true;
        }

        return false;
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        //屏蔽返回键
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
            // Consuming every back key event keeps the user on this screen until a login callback
            // moves on.
            return true;
        }
        return super.dispatchKeyEvent(event);
    }

    @Override
    public Resources getResources() {//还原字体大小
        // Each call resets a non-default fontScale to 1 and applies it, so the system font size
        // setting does not change this screen's text.
        Resources resources = super.getResources();
        if (resources != null && resources.getConfiguration() != null && resources.getConfiguration().fontScale != 1f) {
            Configuration configuration = resources.getConfiguration();
            configuration.fontScale = 1f;
            resources.updateConfiguration(configuration, resources.getDisplayMetrics());
        }
        return resources;
    }
}
