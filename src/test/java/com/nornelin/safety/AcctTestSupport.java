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
