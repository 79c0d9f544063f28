package com.nornelin.safety.wxapi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.EditText;

import com.alibaba.fastjson.JSONObject;
import com.blankj.utilcode.util.SPUtils;
import com.nornelin.safety.AcctTestSupport;
import com.nornelin.safety.MainActivity;
import com.nornelin.safety.R;
import com.nornelin.safety.activity.LoginActivity;
import com.tencent.mm.opensdk.channel.MMessageActV2;
import com.tencent.mm.opensdk.modelmsg.SendAuth;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Log in with WeChat: the WeChat app's auth answer reaches WXEntryActivity, which calls loginAndroidWithWx. */
@RunWith(RobolectricTestRunner.class)
public class WXEntryActivityTest extends AcctTestSupport {

    private static Activity loginScreen() {
        Activity login = launch(new Intent(RuntimeEnvironment.getApplication(), LoginActivity.class));
        tap(shownDialog().findViewById(com.nornelin.baselib.R.id.button_confirm));
        return login;
    }

    /** The WeChat app answers the auth request: it sends SendAuth.Resp to the app's .wxapi.WXEntryActivity through the SDK's channel. */
    private static Activity weChatAnswers(String code) {
        SendAuth.Resp resp = new SendAuth.Resp();
        resp.errCode = 0;
        resp.code = code;
        Bundle bundle = new Bundle();
        resp.toBundle(bundle);
        bundle.putString("wx_token_key", "com.tencent.mm.openapi.token"); // WeChat's mark on its answers
        MMessageActV2.Args args = new MMessageActV2.Args();
        args.targetPkgName = RuntimeEnvironment.getApplication().getPackageName();
        args.token = "com.tencent.mm.openapi.token";
        args.bundle = bundle;
        MMessageActV2.send(RuntimeEnvironment.getApplication(), args);
        Activity entry = followNext();
        assertTrue(String.valueOf(entry), entry instanceof WXEntryActivity);
        return entry;
    }

    @Test
    public void unboundAccountLogsInWithPasswordWhichBindsItThenWeChatLogsIn() {
        Activity login = loginScreen();
        Activity entry = weChatAnswers("code-xm");
        assertTrue(idleUntil(() -> toastShown("微信号未绑定过智管云，请使用用户名密码登录")));
        assertTrue(entry.isFinishing());
        assertEquals("wx_code-xm", SPUtils.getInstance().getString("openId"));
        assertEquals("", SPUtils.getInstance().getString("userToken"));

        ((EditText) login.findViewById(R.id.user_name)).setText("xiangmu");
        ((EditText) login.findViewById(R.id.password)).setText("123456");
        tap(login.findViewById(R.id.btn_login));
        assertTrue(followNext() instanceof MainActivity);
        JSONObject xiangmu = server.store().find("users", "username", "xiangmu");
        assertEquals("wx_code-xm", xiangmu.getString("wxOpenId"));
        assertEquals("union_code-xm", xiangmu.getString("wxUnionId"));

        while (nextStarted() != null) {
            // what the main screen started by itself
        }
        // later, logged out: the same WeChat account now logs in by itself
        SPUtils.getInstance().remove("userJson");
        SPUtils.getInstance().remove("userToken");
        loginScreen();
        weChatAnswers("code-xm");
        Intent[] next = new Intent[1];
        assertTrue(idleUntil(() -> (next[0] = nextStarted()) != null && next[0].getComponent() != null
                && next[0].getComponent().getClassName().equals(MainActivity.class.getName())));
        assertEquals("xiangmu", server.store().userByToken(SPUtils.getInstance().getString("userToken")).getString("username"));
    }
}
