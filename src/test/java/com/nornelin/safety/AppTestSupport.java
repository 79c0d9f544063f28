package com.nornelin.safety;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.blankj.utilcode.util.SPUtils;
import com.lcw.library.imagepicker.manager.SelectionManager;
import com.nornelin.baselib.common.base.AppManager;
import com.nornelin.baselib.common.rxbus.RxBus;
import com.nornelin.module.activity.video.ezviz.SpTool;
import com.nornelin.stubserver.StubServer;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.net.BindException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.Collection;
import java.util.Map;
import java.util.Scanner;
import java.util.function.BooleanSupplier;

import butterknife.internal.DebouncingOnClickListener;

import org.junit.After;
import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/**
 * Shared set-up of the app's tests: the stand-in backend on the port the app's settings name,
 * clean stored preferences, and helpers to let the main looper run while the server answers.
 */
public abstract class AppTestSupport {
    protected static StubServer server;
    private Thread.UncaughtExceptionHandler savedHandler;

    @Before
    public void startServer() throws Exception {
        savedHandler = Thread.getDefaultUncaughtExceptionHandler();
        // the port may be held for a moment by another test run on this machine: wait, bounded
        long deadline = System.currentTimeMillis() + 180_000;
        while (true) {
            try {
                server = StubServer.start(18080);
                break;
            } catch (BindException e) {
                if (System.currentTimeMillis() > deadline) {
                    throw e;
                }
                Thread.sleep(200);
            }
        }
        freshApp();
    }

    /**
     * Each test is a fresh start of the app: its process-wide singletons outlive a test under
     * Robolectric (screens are never destroyed here), so the stored preferences, the RxBus
     * subscriptions, the activity stack, the picker's selection and the Ezviz settings are dropped,
     * and ButterKnife's click debouncing (re-enabled by a runnable an earlier looper may have
     * dropped) is enabled again.
     */
    private static void freshApp() throws Exception {
        ((Map<?, ?>) field(SPUtils.class, "SP_UTILS_MAP").get(null)).clear();
        ((Map<?, ?>) field(RxBus.class, "maps").get(RxBus.getInstance())).clear();
        ((Collection<?>) field(AppManager.class, "activityStack").get(null)).clear();
        SelectionManager.getInstance().removeAll();
        field(SpTool.class, "sp").set(null, null);
        field(DebouncingOnClickListener.class, "enabled").setBoolean(null, true);
    }

    private static Field field(Class<?> type, String name) throws NoSuchFieldException {
        Field field = type.getDeclaredField(name);
        field.setAccessible(true);
        return field;
    }

    @After
    public void stopServer() {
        // requests still under way are answered by this test's server
        idleFor(0);
        server.stop();
        Thread.setDefaultUncaughtExceptionHandler(savedHandler);
    }

    /** Logs the seed user in at the server's loginApp and stores what LoginActivity and MainActivity store. */
    public static JSONObject loginAs(String username) {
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

    private static JSONObject post(String path, String token, JSONObject body) {
        try {
            return JSON.parseObject(send(path, token, body));
        } catch (IOException e) {
            throw new IllegalStateException(path, e);
        }
    }

    private static String send(String path, String token, JSONObject body) throws IOException {
        HttpURLConnection c = (HttpURLConnection) new URL("http://127.0.0.1:18080/" + path).openConnection();
        c.setRequestMethod("POST");
        c.setDoOutput(true);
        c.setRequestProperty("Content-Type", "application/json;charset=UTF-8");
        if (token != null) {
            c.setRequestProperty("token", token);
        }
        try (OutputStream out = c.getOutputStream()) {
            out.write(body.toJSONString().getBytes(StandardCharsets.UTF_8));
        }
        try (InputStream in = c.getInputStream()) {
            return new Scanner(in, "UTF-8").useDelimiter("\\A").next();
        }
    }

    /** Runs the main looper until the condition holds, at most 10 s. */
    public static boolean idleUntil(BooleanSupplier condition) {
        long deadline = System.currentTimeMillis() + 10_000;
        while (System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return true;
            }
            try {
                Thread.sleep(5);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
                return false;
            }
        }
        return false;
    }

    /**
     * Runs the main looper for at least the given time, then until the server has answered every
     * request and has had none for a while (at most 10 s in all).
     */
    public static void idleFor(long millis) {
        long end = System.currentTimeMillis() + millis;
        idleUntil(() -> System.currentTimeMillis() >= end && (server == null || server.quietFor(150)));
    }

    /**
     * Taps the view as a finger does: scrolled into sight, then a touch down and up at the middle of
     * its part on the screen, dispatched through its window; then the main looper runs. Fails on a
     * view that is hidden, has no size or lies outside its window.
     */
    public static void tap(View view) {
        Rect place = placeOnScreen(view);
        touch(view, place.exactCenterX(), place.exactCenterY());
    }

    /** Taps the word where it shows in the text view (a link within the text), as tap does. */
    public static void tapText(TextView view, String word) {
        Rect place = placeOnScreen(view);
        int start = view.getText().toString().indexOf(word);
        android.text.Layout text = view.getLayout();
        int line = text.getLineForOffset(start);
        float x = (text.getPrimaryHorizontal(start) + text.getPrimaryHorizontal(start + word.length())) / 2;
        touch(view, place.left - view.getScrollX() + view.getTotalPaddingLeft() + x,
                place.top + view.getTotalPaddingTop() + (text.getLineTop(line) + text.getLineBottom(line)) / 2f);
    }

    /** Taps a cell of a grid or list that reports item clicks: the click follows once the press has shown. */
    public static void tapItem(AbsListView list, int position) {
        tap(list.getChildAt(position - list.getFirstVisiblePosition()));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
    }

    private static Rect placeOnScreen(View view) {
        shadowOf(Looper.getMainLooper()).idle();
        if (!view.isShown() || view.getWidth() == 0 || view.getHeight() == 0) {
            throw new AssertionError("not on the screen: " + view + " " + view.getWidth() + "x" + view.getHeight());
        }
        view.requestRectangleOnScreen(new Rect(0, 0, view.getWidth(), view.getHeight()), true);
        shadowOf(Looper.getMainLooper()).idle();
        Rect place = new Rect();
        if (!view.getGlobalVisibleRect(place)) {
            throw new AssertionError("outside its window: " + view);
        }
        return place;
    }

    private static void touch(View view, float x, float y) {
        View window = view.getRootView();
        long now = SystemClock.uptimeMillis();
        for (int action : new int[] {MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP}) {
            MotionEvent event = MotionEvent.obtain(now, now, action, x, y, 0);
            window.dispatchTouchEvent(event);
            event.recycle();
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Starts the activity the intent names, as Android would, and runs it to resumed. */
    public static Activity launch(Intent intent) {
        try {
            Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
            return Robolectric.buildActivity(type, intent).setup().get();
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Whether a toast with this text was shown (several may come within one turn of the looper). */
    public static boolean toastShown(String text) {
        for (Toast toast : shadowOf(RuntimeEnvironment.getApplication()).getShownToasts()) {
            TextView message = toast.getView() == null ? null : toast.getView().findViewById(android.R.id.message);
            if (message != null && text.equals(message.getText().toString())) {
                return true;
            }
        }
        return ShadowToast.showedToast(text);
    }

    /** The text of the latest toast (utilcode shows its own view; plain toasts use makeText). */
    public static String latestToast() {
        Toast toast = ShadowToast.getLatestToast();
        if (toast == null) {
            return null;
        }
        if (toast.getView() != null) {
            TextView message = toast.getView().findViewById(android.R.id.message);
            if (message != null) {
                return message.getText().toString();
            }
        }
        return ShadowToast.getTextOfLatestToast();
    }

    /** The next activity the app asked to start, or null. */
    public static Intent nextStarted() {
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    /** The first visible view of the given type under root, depth first. */
    public static <T extends View> T find(View root, Class<T> type) {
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

    /** The visible text of a view tree, one line per text view. */
    public static String visibleText(View view) {
        StringBuilder out = new StringBuilder();
        collectText(view, out);
        return out.toString();
    }

    private static void collectText(View view, StringBuilder out) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView) {
            CharSequence text = ((TextView) view).getText();
            if (text != null && text.length() > 0) {
                out.append(text).append('\n');
            }
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                collectText(group.getChildAt(i), out);
            }
        }
    }

    /** Draws the activity's window into target/screens/NAME.png. */
    public static File screenshot(Activity activity, String name) throws Exception {
        View view = activity.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(Math.max(1, view.getWidth()), Math.max(1, view.getHeight()),
                Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        File file = new File("target/screens/" + name + ".png");
        file.getParentFile().mkdirs();
        try (OutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file;
    }
}
