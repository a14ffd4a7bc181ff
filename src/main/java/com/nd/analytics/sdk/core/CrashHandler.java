/*
 * Uncaught exception handler that first saves the crash as an ExceptionTask entity tagged "crash",
 * with the manager's external SDK version and extra data. It then passes the same thread and
 * throwable to the handler it replaced, if there was one.
 */
package com.nd.analytics.sdk.core;

import android.content.Context;

import com.nd.analytics.request.ExceptionTask;

class CrashHandler implements Thread.UncaughtExceptionHandler {
    final AnalyticsManager engine;
    final Context context;
    final Thread.UncaughtExceptionHandler previousHandler;

    CrashHandler(AnalyticsManager engine, Context context, Thread.UncaughtExceptionHandler previousHandler) {
        this.engine = engine;
        this.context = context;
        this.previousHandler = previousHandler;
    }

    @Override
    public void uncaughtException(Thread thread, Throwable throwable) {
        // The crash is saved before delegating because the previous handler, such as the default
        // one, may end the process.
        new ExceptionTask(context, throwable, 1, 1, engine.externalSdkVersion, "crash", engine.extra).saveEntity();
        if (previousHandler != null) {
            previousHandler.uncaughtException(thread, throwable);
        }
    }
}
