package com.nornelin.module.activity.video;

import com.alibaba.fastjson.JSONObject;
import com.blankj.utilcode.util.SPUtils;
import com.nornelin.safety.AppTestSupport;

import org.junit.Before;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.List;

/**
 * Camera tests: a seed user signed in as the app signs in (loginApp, then the permissions
 * MainActivity stores), and reads of the stub server's store.
 */
public abstract class CameraTestSupport extends AppTestSupport {

    /** Rows of a store table that hold the given value under the given key. */
    protected static List<JSONObject> rows(String table, String key, Object value) {
        return server.store().where(table, r -> String.valueOf(value).equals(String.valueOf(r.get(key))));
    }

    /** The visible text view showing exactly the given text, or null. */
    protected static android.widget.TextView findText(android.view.View view, String text) {
        if (view.getVisibility() != android.view.View.VISIBLE) {
            return null;
        }
        if (view instanceof android.widget.TextView && text.equals(((android.widget.TextView) view).getText().toString())) {
            return (android.widget.TextView) view;
        }
        if (view instanceof android.view.ViewGroup) {
            android.view.ViewGroup group = (android.view.ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                android.widget.TextView found = findText(group.getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** Taps the nearest clickable ancestor of the view (a list row or its container), as a finger would. */
    protected static void clickRow(android.view.View view) {
        android.view.View v = view;
        while (!v.hasOnClickListeners()) {
            v = (android.view.View) v.getParent();
        }
        tap(v);
    }

    /** The latest started activity of the given class (earlier starts, e.g. of the main screen, are skipped), or null. */
    protected static android.content.Intent started(Class<?> type) {
        android.content.Intent found = null;
        for (android.content.Intent i = nextStarted(); i != null; i = nextStarted()) {
            if (i.getComponent() != null && i.getComponent().getClassName().equals(type.getName())) {
                found = i;
            }
        }
        return found;
    }

    /** Moves the main looper's clock on (delayed messages of the screens come due); true, for use in idleUntil. */
    protected static boolean later(long millis) {
        org.robolectric.Shadows.shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(millis));
        return true;
    }

    /**
     * Renames the camera as a live screen offers: a tap on its name row, the new name typed into the
     * dialog and confirmed; the screen's name text and the server's camera then carry it.
     */
    protected static void renameCamera(android.app.Activity player, int nameRow, int nameText, long ipcId, String name) {
        tap(player.findViewById(nameRow));
        android.app.AlertDialog rename = (android.app.AlertDialog) org.robolectric.shadows.ShadowDialog.getLatestDialog();
        find(rename.getWindow().getDecorView(), android.widget.EditText.class).setText(name);
        tap(rename.getButton(android.content.DialogInterface.BUTTON_POSITIVE));
        org.junit.Assert.assertTrue(idleUntil(() -> later(100)
                && name.equals(((android.widget.TextView) player.findViewById(nameText)).getText().toString())));
        org.junit.Assert.assertEquals(name, rows("cameras", "ipcId", ipcId).get(0).getString("ipcName"));
    }
}
