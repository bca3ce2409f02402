/*
 * Runs work on the main thread through one shared main-looper Handler, or on a shared cached pool
 * that creates threads on demand and reuses idle ones.
 */
package com.velmeren.Helpers;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class ThreadsHelper {
    private static final Handler sMainHandler = new Handler(Looper.getMainLooper());
    private static final ExecutorService sBackground = Executors.newCachedThreadPool(runnable -> {
        Thread thread = new Thread(runnable, "ThreadsHelper background");
        // Daemon threads do not keep the JVM from exiting.
        thread.setDaemon(true);
        return thread;
    });

    /** Runs at once on the main thread, else posts it there. */
    public static void runOnUiThread(Runnable runnable) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            runnable.run();
        } else {
            sMainHandler.post(runnable);
        }
    }

    public static void runOnBackground(Runnable runnable) {
        sBackground.execute(runnable);
    }
}
