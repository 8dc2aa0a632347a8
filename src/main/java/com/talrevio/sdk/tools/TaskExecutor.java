/*
 * Keeps one main-thread Handler and one scheduled pool as static state that every caller shares.
 */
package com.talrevio.sdk.tools;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.ScheduledThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * Runs tasks on the UI thread or on a small background pool, optionally after a delay in ms.
 */
public class TaskExecutor {

    private static final Handler uiHandler = new Handler(Looper.getMainLooper());
    /**
     * The pool keeps three core threads, so at most three background tasks run at once and the
     * rest wait in its queue.
     */
    private static final ScheduledThreadPoolExecutor executor = new ScheduledThreadPoolExecutor(3);

    public static void runOnUiThread(Runnable task) {
        submitTask(task, true);
    }

    public static void submitTask(Runnable task, boolean runOnUiThread) {
        submitTask(task, runOnUiThread, 0);
    }

    public static void submitTask(Runnable task, boolean runOnUiThread, int delayMillis) {
        if (task == null) {
            return;
        }
        if (runOnUiThread) {
            // A delay of 0 still posts to the end of the main queue, so the task never runs
            // inline, even when called from the UI thread. On both paths a negative delay acts
            // like 0.
            uiHandler.postDelayed(task, delayMillis);
        } else {
            executor.schedule(task, delayMillis, TimeUnit.MILLISECONDS);
        }
    }
}
