/*
 * Tests the version check the main screen runs on start, against the version entry in the server's
 * config. A newer version shows its notes, downloads with a percent display and is rejected by the
 * signature check. A tiny package still completes, and the same version shows nothing.
 * updateDialog picks out the update dialogs only, so other dialogs the main screen shows do not
 * disturb the text checks. startMain marks external storage as mounted before it launches
 * MainActivity.
 */
package com.nornelin.safety.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Environment;
import android.os.Looper;
import android.widget.TextView;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.nornelin.safety.AcctTestSupport;
import com.nornelin.safety.MainActivity;
import com.nornelin.safety.R;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowPausedAsyncTask;

/** The update check the main screen runs on start. */
@RunWith(RobolectricTestRunner.class)
public class UpdateTaskTest extends AcctTestSupport {

    /** The update dialogs showing (the main screen may show others, e.g. unread notices, meanwhile). */
    private static Dialog updateDialog() {
        // Scans dialogs in the order they were shown, and the first showing match wins. A match is
        // either a dialog whose class name starts with UpdateTask's name, which covers its nested
        // classes, or any SweetAlertDialog. Because && binds tighter than ||, both sides require
        // isShowing.
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (dialog.isShowing() && dialog.getClass().getName().startsWith(UpdateTask.class.getName())
                    || dialog.isShowing() && dialog instanceof SweetAlertDialog) {
                return dialog;
            }
        }
        return null;
    }

    private static String dialogText() {
        Dialog dialog = updateDialog();
        return dialog == null ? "" : visibleText(dialog.getWindow().getDecorView());
    }

    private static MainActivity startMain() {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED); // the phone's storage
        return (MainActivity) launch(new Intent(RuntimeEnvironment.getApplication(), MainActivity.class));
    }

    @Test
    public void newerVersionShowsItsNotesDownloadsAndRefusesAFileNotSignedLikeTheApp() throws Exception {
        loginAs("xiangmu");
        MainActivity main = startMain();
        assertTrue(idleUntil(() -> dialogText().contains("版本更新内容")));
        assertTrue(dialogText().contains("2.0.0\n1.隐患整改流程优化\n2.修复已知问题"));

        // the download starts once the test holds its dialog; the dialog shows the percent while the file comes
        List<Runnable> held = new ArrayList<>();
        // Holds the download's AsyncTask work instead of running it, so the downloading dialog and
        // its percent view can be fetched before any bytes arrive.
        ShadowPausedAsyncTask.overrideExecutor(held::add);
        tap(updateDialog().findViewById(R.id.update_dialog_yes));
        Dialog downloading = ShadowDialog.getLatestDialog();
        TextView percent = downloading.findViewById(R.id.update_dialog_percent);
        // Runs the held work on the real thread pool, so the download goes on off the main looper
        // while the loop below runs main-looper tasks one at a time.
        held.forEach(AsyncTask.THREAD_POOL_EXECUTOR::execute);
        long deadline = System.currentTimeMillis() + 10_000;
        // Stops at the first percent text, when the dialog closes, or after 10 seconds. Sleeping 5
        // ms while the looper is idle avoids a busy spin.
        while (percent.length() == 0 && downloading.isShowing() && System.currentTimeMillis() < deadline) {
            if (shadowOf(Looper.getMainLooper()).isIdle()) {
                Thread.sleep(5);
            } else {
                shadowOf(Looper.getMainLooper()).runOneTask();
            }
        }
        assertTrue(downloading.isShowing() && percent.isShown());
        // The regex needs a whole-number percent followed by %, for example 37%, on its own line
        // after the two message lines.
        assertTrue(visibleText(downloading.getWindow().getDecorView()).matches("正在下载新版本\n请稍后...\n\\d+%\n"));
        // the served package is not signed with the app's certificate: it is deleted and not installed
        assertTrue(idleUntil(() -> dialogText().contains("下载新版本失败")));
        // The file name carries the served version 2.0.0; its absence shows the rejected package
        // was deleted.
        File download = new File(main.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS), "safety-2.0.0.apk");
        assertFalse(download.exists());
        assertTrue(ShadowLog.getLogsForTag("版本更新失败").stream().anyMatch(l -> l.msg.contains("安装包签名与当前应用不一致")));
        Intent started;
        // Drains every started intent and checks that none is ACTION_VIEW, so no downloaded
        // package was handed on to be opened.
        while ((started = nextStarted()) != null) {
            assertFalse(Intent.ACTION_VIEW.equals(started.getAction()));
        }
    }

    @Test
    public void aPackageSmallerThanOneHundredthOfAMegabyteDownloadsToTheEnd() throws Exception {
        // 1 KB rounds to 0.00 MB, the total the percent is divided by
        server.store().files.put("apk/safety-2.0.0.apk", new byte[1024]);
        loginAs("xiangmu");
        startMain();
        assertTrue(idleUntil(() -> dialogText().contains("版本更新内容")));
        tap(updateDialog().findViewById(R.id.update_dialog_yes));
        // the download ends in the check of the package (these bytes are no app)
        assertTrue(idleUntil(() -> dialogText().contains("下载新版本失败")));
    }

    @Test
    public void sameVersionOnTheServerShowsNothing() throws Exception {
        // Sets the server's version code to 1, which the test expects to count as not newer, so no
        // update dialog appears even after 1.5 s.
        server.store().config.getJSONObject("version").put("code", "1");
        loginAs("xiangmu");
        startMain();
        idleFor(1500);
        assertEquals("", dialogText());
    }
}
