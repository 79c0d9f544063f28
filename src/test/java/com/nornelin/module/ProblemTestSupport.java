package com.nornelin.module;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.widget.EditText;
import android.widget.ListView;

import com.arlib.floatingsearchview.FloatingSearchView;
import android.view.View;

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
        idleUntil(() -> toastShown(expected));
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

    /**
     * Lays out a view tree on a tall page so that recycler views bind all their rows for reading;
     * the next turn of the looper lays it out at its window's size again (where taps land).
     */
    protected static void layout(View root) {
        root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 1080, 4000);
        root.requestLayout();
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

    /** The row of the list that shows the text, scrolled into sight (for a tap). */
    protected static View rowWith(RecyclerView list, String text) {
        layout(list.getRootView());
        int position = -1;
        for (int i = 0; i < list.getChildCount() && position < 0; i++) {
            if (visibleText(list.getChildAt(i)).contains(text)) {
                position = list.getChildAdapterPosition(list.getChildAt(i));
            }
        }
        if (position < 0) {
            throw new AssertionError("no row " + text + " in\n" + rowsText(list));
        }
        shadowOf(Looper.getMainLooper()).idle();
        list.scrollToPosition(position);
        shadowOf(Looper.getMainLooper()).idle();
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    /** The list's row at the position, scrolled into sight (for a tap). */
    protected static View rowAt(ListView list, int position) {
        shadowOf(Looper.getMainLooper()).idle();
        list.setSelection(position);
        shadowOf(Looper.getMainLooper()).idle();
        return list.getChildAt(position - list.getFirstVisiblePosition());
    }
}
