/*
 * Minimal background task built on a plain thread and a main-looper Handler, with cancellation
 * tracked by one shared flag.
 */
package com.evrania.sdk.common.utils;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

/**
 * Runs doInBackground on a worker thread and hands its result to onPostExecute on the main
 * thread, unless the task was cancelled (then onCancelled).
 */
public abstract class R2SdkAsyncTask<T> {

    /**
     * volatile so that a cancel from the main thread is seen by the worker and by the posted
     * runnable.
     */
    private volatile boolean cancelled = false;

    public abstract Activity getOwnerActivity();

    protected abstract T doInBackground();

    protected abstract void onPostExecute(T result);

    protected abstract void onCancelled();

    public void execute() {
        // The Handler is bound to the main looper, so execute may be called from any thread.
        final Handler handler = new Handler(Looper.getMainLooper());
        new Thread(new Runnable() {
            @Override
            public void run() {
                // A task cancelled before the worker runs skips doInBackground entirely.
                final T result = cancelled ? null : doInBackground();
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        // The flag is checked again on the main thread, so a cancel that arrives
                        // while doInBackground runs still ends in onCancelled. Exactly one of the
                        // two callbacks runs per execute.
                        if (cancelled) {
                            onCancelled();
                        } else {
                            onPostExecute(result);
                        }
                    }
                });
            }
        }).start();
    }

    public void cancel(boolean mayInterruptIfRunning) {
        cancelled = true;
    }
}
