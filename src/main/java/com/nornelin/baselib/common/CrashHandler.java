/*
 * Installs itself as the process-wide handler for uncaught exceptions and writes each crash report
 * to the log and to a file before passing the exception on. init must run first; until then no
 * file is written and no earlier handler is called.
 */
package com.nornelin.baselib.common;

import android.content.Context;
import android.os.Build;
import android.util.Log;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Catches exceptions no one else caught: writes the stack trace with the device data to a file
 * under the app's files folder ("crash/crash-yyyyMMdd-HHmmss.log"), then hands the exception
 * on to the handler that was there before (which ends the app as usual).
 */
public class CrashHandler implements Thread.UncaughtExceptionHandler {

    private static final String TAG = "CrashHandler";

    /**
     * One shared instance, built when the class loads, so every init call works on the same
     * handler.
     */
    private static final CrashHandler INSTANCE = new CrashHandler();

    private Context context;

    private Thread.UncaughtExceptionHandler defaultHandler;

    private CrashHandler() {
    }

    public static CrashHandler getInstance() {
        return INSTANCE;
    }

    public void init(Context context) {
        this.context = context.getApplicationContext();
        Thread.UncaughtExceptionHandler current = Thread.getDefaultUncaughtExceptionHandler();
        // Skipping itself keeps a repeated init from saving this handler as its own predecessor,
        // which would make uncaughtException call itself without end.
        if (current != this) {
            defaultHandler = current;
        }
        Thread.setDefaultUncaughtExceptionHandler(this);
    }

    @Override
    public void uncaughtException(Thread thread, Throwable throwable) {
        // The report is saved before handing on, since the earlier handler may end the process.
        saveCrashInfo(thread, throwable);
        if (defaultHandler != null) {
            defaultHandler.uncaughtException(thread, throwable);
        }
    }

    private void saveCrashInfo(Thread thread, Throwable throwable) {
        StringWriter stack = new StringWriter();
        throwable.printStackTrace(new PrintWriter(stack));
        // The same stamp names the file, so two crashes within one second write to one file name,
        // and the second replaces the first.
        String time = new SimpleDateFormat("yyyyMMdd-HHmmss", Locale.CHINA).format(new Date());
        String report = "time: " + time + "\n"
                + "thread: " + thread.getName() + "\n"
                + "device: " + Build.MANUFACTURER + " " + Build.MODEL + "\n"
                + "android: " + Build.VERSION.RELEASE + " (" + Build.VERSION.SDK_INT + ")\n\n"
                + stack;
        Log.e(TAG, report);
        if (context == null) {
            return;
        }
        File dir = new File(context.getFilesDir(), "crash");
        if (!dir.exists() && !dir.mkdirs()) {
            return;
        }
        FileWriter writer = null;
        try {
            writer = new FileWriter(new File(dir, "crash-" + time + ".log"));
            writer.write(report);
        } catch (IOException e) {
            Log.e(TAG, "cannot write the crash log", e);
        } finally {
            if (writer != null) {
                try {
                    writer.close();
                } catch (IOException ignored) {
                }
            }
        }
    }
}
