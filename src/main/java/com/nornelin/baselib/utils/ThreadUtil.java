package com.nornelin.baselib.utils;

/**
 * Runs work off the main thread.
 */
public class ThreadUtil {

    /**
     * Runs the task on a new background thread.
     */
    public static void runInThread(Runnable task) {
        new Thread(task).start();
    }
}
