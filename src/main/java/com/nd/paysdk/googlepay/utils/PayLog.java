/*
 * Keeps a log path and a LogSink in static fields; setLogPath also writes the path to logcat.
 */
package com.nd.paysdk.googlepay.utils;

import android.util.Log;

import com.nd.paysdk.googlepay.model.LogSink;

public class PayLog {
    private static String logPath;
    private static LogSink logSink;

    public static void setLogPath(String path) {
        logPath = path;
        Log.d("HW_NdPayLog", "setLogPath=" + logPath);
    }

    public static void setLogSink(LogSink sink) {
        logSink = sink;
    }
}
