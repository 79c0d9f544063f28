package com.nornelin.module;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Environment;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.blankj.utilcode.util.SPUtils;
import com.github.clans.fab.FloatingActionButton;
import com.github.clans.fab.FloatingActionMenu;
import com.nornelin.baselib.common.rxbus.RxBus;
import com.nornelin.safety.AppTestSupport;
import com.ogaclejapan.smarttablayout.SmartTabLayout;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.net.BindException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

/**
 * Helpers of the notice / comment / risk tests: a seed user logged in the way LoginActivity and
 * MainActivity store it (token, user JSON and permissions from the stub server), photos picked in
 * the image-picker stand-in, rows of a list, the latest dialog's text.
 */
public abstract class NoticeTestSupport extends AppTestSupport {

    /**
     * Puts `count` photos in the Pictures folder, opens the picker the screen started (the
     * image-picker stand-in), taps them and confirms; the result goes back to the screen.
     */
    protected static void pickPhotos(Activity screen, int count) throws Exception {
        File dir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
        dir.mkdirs();
        for (int i = 0; i < count; i++) {
            Bitmap bitmap = Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888);
            new Canvas(bitmap).drawColor(Color.rgb(40 * i, 120, 200));
            try (OutputStream out = new FileOutputStream(new File(dir, "site-" + i + ".png"))) {
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
        }
        Intent pickIntent = shadowOf(screen).getNextStartedActivityForResult().intent;
        ActivityController<? extends Activity> controller = Robolectric.buildActivity(
                Class.forName(pickIntent.getComponent().getClassName()).asSubclass(Activity.class), pickIntent).setup();
        Activity picker = controller.get();
        GridView grid = findFirst(picker.getWindow().getDecorView(), GridView.class);
        // The first cell is the camera cell.
        for (int i = 1; i <= count; i++) {
            grid.setSelection(i);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50)); // the frames that lay the cells out
            tapItem(grid, i);
        }
        List<View> texts = new ArrayList<>();
        collect(picker.getWindow().getDecorView(), texts);
        for (View v : texts) {
            if (v instanceof android.widget.TextView && ((android.widget.TextView) v).getText().toString().startsWith("确定(")) {
                tap(v);
            }
        }
        // The picker finished itself; Android then destroys it (which clears the picker's selection).
        controller.pause().stop().destroy();
        shadowOf(screen).receiveResult(pickIntent, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
    }

    private static void collect(View v, List<View> out) {
        out.add(v);
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                collect(((ViewGroup) v).getChildAt(i), out);
            }
        }
    }

    protected static <T extends View> T findFirst(View root, Class<T> type) {
        List<View> all = new ArrayList<>();
        collect(root, all);
        for (View v : all) {
            if (type.isInstance(v)) {
                return type.cast(v);
            }
        }
        return null;
    }

    /** Lets the window lay the list out (a few frames) and returns the rows it shows. */
    protected static List<View> rows(RecyclerView list) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        List<View> rows = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            rows.add(list.getChildAt(i));
        }
        return rows;
    }

    /** Scrolls the list to the row at the position, lets the window lay it out and returns it. */
    protected static View row(RecyclerView list, int position) {
        list.scrollToPosition(position);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        return list.getLayoutManager().findViewByPosition(position);
    }

    /**
     * Taps the tab at the position and lets the pager scroll to its page. The pager scrolls as its
     * window draws frames, which Robolectric does not do by itself: the test draws them.
     */
    protected static void tapTab(SmartTabLayout tabs, int position) {
        tap(tabs.getTabAt(position));
        View window = tabs.getRootView();
        Canvas frame = new Canvas(Bitmap.createBitmap(window.getWidth(), window.getHeight(), Bitmap.Config.ARGB_8888));
        for (int i = 0; i < 60; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
            window.draw(frame);
        }
    }

    /** Opens a button menu with its own button, as a finger does, then taps the button in it. */
    protected static void tapInMenu(FloatingActionMenu menu, View button) {
        if (!menu.isOpened()) {
            for (int i = 0; i < menu.getChildCount(); i++) {
                View child = menu.getChildAt(i);
                if (child instanceof FloatingActionButton && child.getId() == View.NO_ID) {
                    tap(child);
                }
            }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500)); // the buttons come out one after another
        }
        tap(button);
    }

    /** The visible text of the latest dialog that is still showing, or "". */
    protected static String dialogText() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        return dialog != null && dialog.isShowing() ? visibleText(dialog.getWindow().getDecorView()) : "";
    }
}
