package com.nornelin.safety;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;

import butterknife.internal.DebouncingOnClickListener;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.blankj.utilcode.util.SPUtils;
import com.nornelin.baselib.common.okhttp.https.RetrofitUtil;
import com.nornelin.baselib.common.rxbus.RxBus;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.lang.reflect.Field;
import java.util.Map;
import java.nio.charset.StandardCharsets;

import okhttp3.OkHttpClient;

import org.junit.Before;
import org.robolectric.shadows.ShadowDialog;

/**
 * Helpers of the account / app-level tests: a seed user logged in as LoginActivity leaves it
 * (the server's loginApp answer stored under userJson / userToken).
 */
public abstract class AcctTestSupport extends AppTestSupport {

    /**
     * Each test is a fresh start of the app: the activities of an earlier test are never destroyed
     * under Robolectric, so their RxBus subscriptions (kept in the static bus) are dropped here; and
     * ButterKnife's click debouncing, re-enabled by a runnable that an earlier test's looper may
     * have dropped, is enabled again; and the interceptors RetrofitUtil adds to its static OkHttp
     * builder on every request (one per call, kept for the life of the process) are dropped.
     */
    @Before
    public void freshStart() throws Exception {
        Field maps = RxBus.class.getDeclaredField("maps");
        maps.setAccessible(true);
        ((Map<?, ?>) maps.get(RxBus.getInstance())).clear();
        Field enabled = DebouncingOnClickListener.class.getDeclaredField("enabled");
        enabled.setAccessible(true);
        enabled.setBoolean(null, true);
        Field builder = RetrofitUtil.class.getDeclaredField("mHttpClientBuilder");
        builder.setAccessible(true);
        ((OkHttpClient.Builder) builder.get(null)).interceptors().clear();
    }

    /** Logs the seed user in at the stub server and stores the answer as LoginActivity does. */
    public static JSONObject loginAs(String username) throws Exception {
        HttpURLConnection conn = (HttpURLConnection) new URL("http://127.0.0.1:18080/loginApp").openConnection();
        conn.setRequestMethod("POST");
        conn.setDoOutput(true);
        conn.setRequestProperty("Content-Type", "application/json;charset=UTF-8");
        try (OutputStream out = conn.getOutputStream()) {
            out.write(new JSONObject().fluentPut("username", username).fluentPut("password", "123456").toJSONString()
                    .getBytes(StandardCharsets.UTF_8));
        }
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (InputStream in = conn.getInputStream()) {
            byte[] buf = new byte[4096];
            int n;
            while ((n = in.read(buf)) > 0) {
                bytes.write(buf, 0, n);
            }
        }
        JSONObject answer = JSON.parseObject(new String(bytes.toByteArray(), StandardCharsets.UTF_8));
        SPUtils.getInstance().put("userJson", answer.getString("user"));
        SPUtils.getInstance().put("userToken", answer.getString("token"));
        return JSON.parseObject(answer.getString("user"));
    }

    /** Waits for the next activity the app starts and starts it as Android would. */
    public static Activity followNext() {
        Intent[] next = new Intent[1];
        idleUntil(() -> (next[0] = nextStarted()) != null);
        return next[0] == null ? null : launch(next[0]);
    }

    /** The dialog shown last, if it is still showing. */
    public static Dialog shownDialog() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        return dialog != null && dialog.isShowing() ? dialog : null;
    }
}
