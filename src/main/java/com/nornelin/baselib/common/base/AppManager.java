package com.nornelin.baselib.common.base;

import android.app.Activity;
import android.content.Context;

import com.nornelin.baselib.bean.SysUserEntity;
import com.nornelin.baselib.utils.AndroidUtil;

import java.util.Iterator;
import java.util.Stack;

/**
 * Keeps the open activities (each screen adds itself in its set-up) so that a screen can close
 * another by class and the app can close all of them on exit. Finished activities are dropped
 * from the stack whenever it is used.
 */
public class AppManager {

    private static final Stack<Activity> activityStack = new Stack<>();

    private static final AppManager instance = new AppManager();

    private AppManager() {
    }

    public static AppManager getAppManager() {
        return instance;
    }

    /**
     * Adds the activity on top of the stack (once).
     */
    public void addActivity(Activity activity) {
        synchronized (activityStack) {
            removeFinished();
            if (!activityStack.contains(activity)) {
                activityStack.add(activity);
            }
        }
    }

    /**
     * Finishes every open activity of the given class.
     */
    public static void finishActivity(Class<?> cls) {
        synchronized (activityStack) {
            Iterator<Activity> iterator = activityStack.iterator();
            while (iterator.hasNext()) {
                Activity activity = iterator.next();
                if (activity.getClass().equals(cls)) {
                    iterator.remove();
                    if (!activity.isFinishing()) {
                        activity.finish();
                    }
                }
            }
        }
    }

    /**
     * Finishes every open activity.
     */
    public static void finishAllActivity() {
        synchronized (activityStack) {
            for (Activity activity : activityStack) {
                if (!activity.isFinishing()) {
                    activity.finish();
                }
            }
            activityStack.clear();
        }
    }

    /**
     * Leaves the app: finishes every open activity.
     */
    public static void appExit(Context context) {
        finishAllActivity();
    }

    /**
     * User name of the signed-in user, "" when no one is signed in.
     */
    public static String getUserName(Context context) {
        SysUserEntity user = AndroidUtil.getLoginUser();
        return user == null || user.getUsername() == null ? "" : user.getUsername();
    }

    private static void removeFinished() {
        Iterator<Activity> iterator = activityStack.iterator();
        while (iterator.hasNext()) {
            if (iterator.next().isFinishing()) {
                iterator.remove();
            }
        }
    }
}
