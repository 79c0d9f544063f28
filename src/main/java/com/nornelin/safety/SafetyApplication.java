/*
 * Sets up process-wide services once, when the application process starts. These are the utility
 * library, crash logging, the image loader for the media previewer, push messaging and WeChat
 * registration. On API 28 and later it also sets a WebView data directory for each process. The
 * instance is published through a static field, so other code can reach the application without a
 * Context.
 */
package com.nornelin.safety;

import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.os.Build;
import android.webkit.WebView;

import cn.jpush.android.api.JPushInterface;

import com.blankj.utilcode.util.CrashUtils;
import com.blankj.utilcode.util.Utils;
import com.nornelin.baselib.common.CrashHandler;
import com.nornelin.baselib.utils.ImageLoader;
import com.nornelin.baselib.utils.PropertiesUtil;
import com.previewlibrary.ZoomMediaLoader;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

/**
 * Class of Application
 */
public class SafetyApplication extends Application {

    /**
     * Handle created by WXAPIFactory in resignToWx and kept for the life of the application.
     */
    private IWXAPI api;

    /**
     * Assigned in onCreate, so it is null until onCreate has run.
     */
    public static SafetyApplication app;

    public static Application getApp() {
        return app;
    }

    @Override
    public void onCreate() {
        super.onCreate();

        Utils.init(this);

        app = this;

        /**
         * 监听app的crash，保存崩溃日志
         */
        CrashUtils.init();
        CrashHandler crashHandler = CrashHandler.getInstance();
        crashHandler.init(getApplicationContext());

        //ZoomMediaLoader
        ZoomMediaLoader.getInstance().init(new ImageLoader());

        JPushInterface.setDebugMode(true);
        JPushInterface.init(this);


        //注册到微信
        resignToWx(PropertiesUtil.getProperties(this, "WX_APP_ID"));

        // From API 28, WebView needs a distinct data directory for each process that uses it, so
        // the current process name is used as the suffix.
        if (Build.VERSION.SDK_INT >= 28) {
            String processName = getProcessName(this);
            WebView.setDataDirectorySuffix(processName);
        }
    }

    private void resignToWx(String appId) {
        api = WXAPIFactory.createWXAPI(this, appId, true);
        api.registerApp(appId);
    }


    /**
     * Scans the running app processes for the entry whose pid matches this process and returns its
     * name. Returns null if context is null or no entry matches.
     */
    public String getProcessName(Context context) {
        if (context == null) return null;
        ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        for (ActivityManager.RunningAppProcessInfo processInfo : manager.getRunningAppProcesses()) {
            if (processInfo.pid == android.os.Process.myPid()) {
                return processInfo.processName;
            }
        }
        return null;
    }

    @Override
    public void onTrimMemory(int level) {
        super.onTrimMemory(level);
    }

}
