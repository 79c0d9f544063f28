package com.nornelin.module;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.blankj.utilcode.util.SPUtils;
import com.nornelin.baselib.common.rxbus.RxBus;
import com.nornelin.safety.AppTestSupport;
import com.nornelin.stubserver.Store;

import java.lang.reflect.Field;
import java.net.BindException;
import java.util.Map;

import org.junit.Before;
import org.robolectric.shadows.ShadowDialog;

/**
 * Shared steps of the home / organisation / statistics tests: a seed user stored as the login
 * screen stores it (user JSON, token the server issued, the permissions MainActivity loads), and
 * small look-ups of what a screen shows.
 */
public abstract class HomeTestSupport extends AppTestSupport {

    public static <T extends Fragment> T fragment(Activity activity, Class<T> type) {
        for (Fragment f : ((FragmentActivity) activity).getSupportFragmentManager().getFragments()) {
            if (type.isInstance(f)) {
                return type.cast(f);
            }
        }
        throw new AssertionError("no " + type.getSimpleName());
    }

    public static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    public static boolean shown(View root, int id) {
        View v = root.findViewById(id);
        return v != null && v.isShown();
    }

    /** The showing dialog whose window holds a view with the given id, or null. */
    public static Dialog dialogWith(int id) {
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            if (d.isShowing() && d.findViewById(id) != null) {
                return d;
            }
        }
        return null;
    }

    /** The text view showing exactly this text under root, or null. */
    public static TextView findText(View root, String text) {
        if (root instanceof TextView && text.equals(((TextView) root).getText().toString()) && root.isShown()) {
            return (TextView) root;
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                TextView found = findText(((ViewGroup) root).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** Taps the row showing this text: the nearest clickable view holding it, at its place on the screen. */
    public static void tap(View root, String text) {
        View v = findText(root, text);
        if (v == null) {
            throw new AssertionError("no \"" + text + "\" in:\n" + visibleText(root));
        }
        while (!v.hasOnClickListeners() && v.getParent() instanceof View) {
            v = (View) v.getParent();
        }
        tap(v);
        idleFor(100);
    }

    /**
     * Closes the pop-up the home tab shows on start (weather warning, unread notice, comments; one at
     * a time), as a user does before using the screen under it.
     */
    public static void closePopUps(Activity main) {
        View decor = main.getWindow().getDecorView();
        for (int i = 0; i < 5; i++) {
            View close = null;
            for (int id : new int[] {R.id.weather_cancel, R.id.bulletin_cancel, R.id.comment_cancel}) {
                View v = decor.findViewById(id);
                close = v != null && v.isShown() ? v : close;
            }
            if (close == null) {
                return;
            }
            tap(close);
            int id = close.getId();
            idleUntil(() -> decor.findViewById(id) == null);
            idleFor(100);
        }
    }

    /** Starts the screen as the intent asks and waits until it shows the text. */
    public static View screenShowing(Intent intent, String text) {
        View decor = launch(intent).getWindow().getDecorView();
        if (!idleUntil(() -> findText(decor, text) != null)) {
            throw new AssertionError("no \"" + text + "\" in:\n" + visibleText(decor));
        }
        return decor;
    }
}
