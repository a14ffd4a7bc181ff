/*
 * Two shared schedulers for the whole process: a Handler on the main looper and a cached thread
 * pool with no upper bound on threads.
 */
package com.nd.union.util;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 主线程与子线程任务调度
 */
public class ThreadUtils {

    private static final Handler mainHandler = new Handler(Looper.getMainLooper());

    private static final ExecutorService executor = Executors.newCachedThreadPool();

    /**
     * 在主线程执行；已在主线程时直接执行
     */
    public static void runOnUiThread(Runnable runnable) {
        // On the main thread the runnable runs before this call returns. From any other thread it
        // is only queued and runs later.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            runnable.run();
        } else {
            mainHandler.post(runnable);
        }
    }

    /**
     * 在子线程执行
     */
    public static void runOnSubThread(Runnable runnable) {
        // The cached pool starts threads as needed and reuses idle ones, so submitted tasks may
        // run concurrently and in any order.
        executor.execute(runnable);
    }
}
