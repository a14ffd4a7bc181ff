/*
 * Runs submitted tasks one at a time, in submission order, on a single worker thread, with at most
 * 256 tasks waiting. Any Exception thrown by a task is sent to the callback's onError on the main
 * thread. So is any exception thrown while submitting, such as a rejected submission. shutdown
 * stops new submissions and waits a bounded time for queued work before interrupting it.
 */
package com.nd.netecho.nativelib.utils;

import android.os.Handler;
import android.os.Looper;

import com.nd.netecho.nativelib.traceroute.TraceRoute;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class TaskSerialQueue<T> {
    /**
     * Shared instance from getInstance; the constructor is public, so separate queues can still be
     * created.
     */
    private static TaskSerialQueue mInstance = null;
    /**
     * With one task running and 256 waiting, the next submit is rejected and reported through
     * onError instead of being queued.
     */
    private final int mLimitedQueueSize = 256;

    private final ExecutorService mExecutor;
    private final Handler mMainHandler;

    public interface Callback<T> {
        void onError(Exception error);
    }

    public TaskSerialQueue() {
        // Core and maximum size both 1 give strict serial execution; the keep-alive only affects
        // threads above the core count, and there are none.
        mExecutor = new ThreadPoolExecutor(
            1,
            1,
            60L,
            TimeUnit.SECONDS,
            new LinkedBlockingQueue<>(mLimitedQueueSize)
        );
        mMainHandler = new Handler(Looper.getMainLooper());
    }

    public static TaskSerialQueue getInstance() {
        if (mInstance == null) {
            // Locks the TraceRoute class object, the same monitor TraceRoute.getInstance uses.
            synchronized (TraceRoute.class) {
                mInstance = new TaskSerialQueue();
            }
        }
        return mInstance;
    }

    public void submitTask(Runnable task, Callback<T> callback) {
        try {
            mExecutor.submit(() -> {
                // Only Exception is caught here; an Error thrown by the task is not passed to the
                // callback.
                try {
                    task.run();
                } catch (Exception e) {
                    mMainHandler.post(() -> {
                        if (callback != null) {
                            callback.onError(e);
                        }
                    });
                }
            });
        } catch (Exception e) {
            // Covers exceptions thrown synchronously by submit, for example
            // RejectedExecutionException when the queue is full or the executor has been shut
            // down.
            mMainHandler.post(() -> {
                if (callback != null) {
                    callback.onError(e);
                }
            });
        }
    }

    public void shutdown() {
        mExecutor.shutdown();
        try {
            // Running and queued tasks get up to 10 seconds to finish; after that, shutdownNow
            // interrupts the worker and drops tasks that have not started.
            if (!mExecutor.awaitTermination(10, TimeUnit.SECONDS)) {
                mExecutor.shutdownNow();
            }
        } catch (InterruptedException e) {
            mExecutor.shutdownNow();
        }
    }
}
