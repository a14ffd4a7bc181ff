/*
 * Shares one main-thread Handler and one cached thread pool; runOnUiThread runs inline when
 * already on the main thread and posts otherwise, while postDelayed always posts.
 */
package com.nd.overseas.util;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Runs work on the main thread or on the SDK's background threads.
 */
public class ThreadUtils {
    private static final Handler MAIN = new Handler(Looper.getMainLooper());
    /**
     * A cached pool reuses idle threads and adds new ones for busy periods, so submitted tasks run
     * with no ordering between them.
     */
    private static final ExecutorService WORKERS = Executors.newCachedThreadPool();

    public static void runOnUiThread(Runnable runnable) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            runnable.run();
        } else {
            MAIN.post(runnable);
        }
    }

    public static void runOnSubThread(Runnable runnable) {
        WORKERS.execute(runnable);
    }

    public static void postDelayed(Runnable runnable, long delayMillis) {
        MAIN.postDelayed(runnable, delayMillis);
    }
}
