package com.nornelin.module;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.widget.EditText;

import com.arlib.floatingsearchview.FloatingSearchView;
import android.view.View;
import android.view.ViewGroup;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.blankj.utilcode.util.SPUtils;
import com.lcw.library.imagepicker.manager.SelectionManager;
import com.nornelin.baselib.common.base.AppManager;
import com.nornelin.baselib.common.rxbus.RxBus;
import com.nornelin.safety.AppTestSupport;

import org.junit.After;
import org.junit.Before;
import org.robolectric.shadows.ShadowActivity;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.net.BindException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Collection;
import java.util.Map;

/**
 * Shared set-up of the problem/countersign/rule tests: a seed user logged in as the login screen
 * and the main screen store it (token and user from the server's loginApp, permissions from
 * users/permissions).
 */
public abstract class ProblemTestSupport extends AppTestSupport {

    /** The stub server's port may be held for a moment by another test run on this machine: wait for it, bounded. */
    @Before
    @Override
    public void startServer() throws Exception {
        long deadline = System.currentTimeMillis() + 120_000;
        while (true) {
            try {
                super.startServer();
                // answers still on their way from the previous test's screens arrive before this test's login
                idleFor(1000);
                return;
            } catch (BindException e) {
                if (System.currentTimeMillis() > deadline) {
                    throw e;
                }
                Thread.sleep(200);
            }
        }
    }

    /**
     * The app's process-wide singletons outlive a test under Robolectric (its screens are never
     * destroyed here): let the last answers arrive, drop the bus subscriptions, the activity stack and the picker's selection.
     */
    @After
    public void clearAppSingletons() throws Exception {
        // requests still under way finish against this test's server (with a later one their
        // token would be unknown and the app's 401 re-login would store this test's user there)
        idleFor(500);
        Field maps = RxBus.class.getDeclaredField("maps");
        maps.setAccessible(true);
        ((Map<?, ?>) maps.get(RxBus.getInstance())).clear();
        Field stack = AppManager.class.getDeclaredField("activityStack");
        stack.setAccessible(true);
        ((Collection<?>) stack.get(null)).clear();
        SelectionManager.getInstance().removeAll();
    }

    /** Logs the seed user in against the stub server and stores what LoginActivity/MainActivity store. */
    protected static JSONObject login(String username) throws Exception {
        JSONObject answer = post("loginApp", null, new JSONObject().fluentPut("username", username).fluentPut("password", "123456"));
        if (answer.getIntValue("code") != 0) {
            throw new IllegalStateException("login refused: " + answer);
        }
        String token = answer.getString("token");
        SPUtils.getInstance().put("userJson", answer.getString("user"));
        SPUtils.getInstance().put("userToken", token);
        SPUtils.getInstance().put("userPermissions", post("users/permissions", token, new JSONObject()).getString("permissions"));
        return JSON.parseObject(answer.getString("user"));
    }

    private static JSONObject post(String path, String token, JSONObject body) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL("http://127.0.0.1:18080/" + path).openConnection();
        c.setRequestMethod("POST");
        c.setDoOutput(true);
        c.setRequestProperty("Content-Type", "application/json");
        if (token != null) {
            c.setRequestProperty("token", token);
        }
        try (OutputStream out = c.getOutputStream()) {
            out.write(body.toJSONString().getBytes(StandardCharsets.UTF_8));
        }
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        try (InputStream in = c.getInputStream()) {
            byte[] buf = new byte[4096];
            int n;
            while ((n = in.read(buf)) > 0) {
                bos.write(buf, 0, n);
            }
        }
        return JSON.parseObject(new String(bos.toByteArray(), StandardCharsets.UTF_8));
    }

    /** The next started activity of the given class (other starts on the way are passed over), or null. */
    protected static Intent started(Class<? extends Activity> type) {
        Intent[] found = new Intent[1];
        idleUntil(() -> {
            Intent next;
            while ((next = nextStarted()) != null) {
                if (next.getComponent() != null && next.getComponent().getClassName().equals(type.getName())) {
                    found[0] = next;
                    return true;
                }
            }
            return false;
        });
        return found[0];
    }

    /** Hands the result the picker set on finishing back to the screen that started it, as Android does. */
    protected static void deliverResult(Activity caller, Intent request, Activity picker) {
        ShadowActivity shadow = shadowOf(picker);
        shadowOf(caller).receiveResult(request, shadow.getResultCode(), shadow.getResultIntent());
        idleFor(300);
    }

    /** Waits (bounded) for the toast the app shows, then checks it. */
    protected static void assertToast(String expected) {
        idleUntil(() -> expected.equals(latestToast()));
        org.junit.Assert.assertEquals(expected, latestToast());
    }

    /** Waits (bounded) until the recycler view shows rows. */
    protected static void awaitRows(RecyclerView list) {
        idleUntil(() -> {
            layout(list.getRootView());
            return list.getChildCount() > 0;
        });
    }

    /** Types a query into a FloatingSearchView the way a user does (focus, then text). */
    protected static void search(FloatingSearchView view, String query) {
        view.setSearchFocused(true);
        idleFor(100);
        ((EditText) view.findViewById(com.arlib.floatingsearchview.R.id.search_bar_text)).setText(query);
        idleFor(1000);
    }

    /** Lays out a view tree at phone size so that recycler views bind their rows. */
    protected static void layout(View root) {
        root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 1080, 4000);
    }

    /** The visible text of every bound row of the recycler view. */
    protected static String rowsText(RecyclerView list) {
        layout(list.getRootView());
        StringBuilder out = new StringBuilder();
        for (int i = 0; i < list.getChildCount(); i++) {
            out.append(visibleText(list.getChildAt(i))).append("----\n");
        }
        return out.toString();
    }

    /** The first view of the given type under root, depth first. */
    protected static <T extends View> T find(View root, Class<T> type) {
        if (type.isInstance(root) && root.getVisibility() == View.VISIBLE) {
            return type.cast(root);
        }
        if (root instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) root;
            for (int i = 0; i < g.getChildCount(); i++) {
                T t = find(g.getChildAt(i), type);
                if (t != null) {
                    return t;
                }
            }
        }
        return null;
    }
}
