/*
 * Static logger that sends each message either to Logcat or to a text file on external storage.
 * Logcat is used only when LEVEL is at or below the call's level and init(Context) found a "debug"
 * file in the app's external files directory. Otherwise, if a "_FILEABLE" marker existed under the
 * external storage root when the class loaded, the line is appended to log.txt there. The
 * one-argument variants take the caller's source file name from the stack as the tag. Until
 * init(Context) runs, the Logcat branch is never taken.
 */
package com.nd.net.utils;

import android.content.Context;
import android.os.Environment;
import android.util.Log;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 日志打印工具 .
 */
public final class NetLogUtils {
    /**
     * Log打印级别 .
     */
    public static int LEVEL = 1;

    /**
     * 级别：VERBOSE .
     */
    private static final int VERBOSE = 1;
    /**
     * 级别：DEBUG .
     */
    private static final int DEBUG = 2;
    /**
     * 级别：INFO .
     */
    private static final int INFO = 3;
    /**
     * 级别：WARN .
     */
    private static final int WARN = 4;
    /**
     * 级别：ERROR .
     */
    private static final int ERROR = 5;
    /**
     * DEBUG模式提供外部文件名 .
     */
    private static final String LOG_DEBUG = "debug";
    /**
     * 保存日志的目录 .
     */
    public static String LOG_FOLDER = "";
    /**
     * Makes init(Context) check for the debug file at most once per process.
     */
    private static boolean hasCheckDebugFile = false;
    /**
     * Written only by init(Context); while false, every message skips Logcat and goes to the file
     * branch.
     */
    private static boolean mIsShowLowLogcat = false;
    static {
        // Static initializers run in textual order, so this block sets LOG_FOLDER before FILEABLE
        // below reads it.
        LOG_FOLDER = Environment.getExternalStorageDirectory().getAbsolutePath();
    }
    /**
     * Evaluated once at class load; creating or deleting the marker file afterwards has no effect.
     */
    public static boolean FILEABLE = getFILEABLE();

    private void init() {
    }

    /**
     * 获取可以写日志到SDcard的标识.
     * @return true or false
     */
    private static boolean getFILEABLE() {
        File file = new File(LOG_FOLDER + "/_FILEABLE");
        if (file.exists()) {
            return true;
        }
        return false;
    }


    /**
     * 获取日志前缀[文件名 | 行号 | 方法名]。
     */
    private static String getFileLineMethod() {
        // Frame [0] is this method and [1] its caller in this class, so [2] is the code outside
        // that called that method.
        StackTraceElement traceElement = ((new Exception()).getStackTrace())[2];
        StringBuilder toStringBuffer = new StringBuilder("[")
                .append(traceElement.getFileName()).append(" | ")
                .append(traceElement.getLineNumber()).append(" | ")
                .append(traceElement.getMethodName()).append("]");
        return toStringBuffer.toString();
    }

    /**
     * 获取日志前缀[行号 | 方法名]。
     */
    private static String getLineMethod() {
        StackTraceElement traceElement = ((new Exception()).getStackTrace())[2];
        StringBuilder toStringBuffer = new StringBuilder("[")
                .append(traceElement.getLineNumber()).append(" | ")
                .append(traceElement.getMethodName()).append("]");
        return toStringBuffer.toString();
    }

    /**
     * 返回日志Tag 。
     */
    private static String FILE() {
        // Frame [1] is the v/d/i/w/e method and [2] its caller, so the tag is the caller's file
        // name, e.g. "MainActivity.java".
        return (new Exception()).getStackTrace()[2].getFileName();
    }

    private static String FUNC() {
        return ((new Exception()).getStackTrace()[1]).getMethodName();
    }

    /**
     * 获取行号 。
     */
    private static int LINE() {
        return ((new Exception()).getStackTrace()[1]).getLineNumber();
    }

    /**
     * 获得当前的日时分秒，并格式化，用于输出在日志中 。
     */
    private static String TIME() {
        Date date = new Date();
        // A new formatter on each call, with HH giving a 24-hour clock.
        String time = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS").format(date);
        return time;
    }

    /**
     * 打印VERBOSE级别日志，未开启logcat时写入文件。
     * @param TAG 调用tag
     * @param s   message信息
     */
    public static void v(String TAG, String s) {
        if (isNull(s)) {
            return;
        }

        // Messages below LEVEL are diverted to the file rather than dropped: with LEVEL = 3, a
        // DEBUG call fails 3 <= 2 and falls through to logFile when FILEABLE is set.
        if (LEVEL <= VERBOSE && mIsShowLowLogcat) {
            Log.v(TAG, s);
        } else if (FILEABLE) {
            logFile("V", TAG, s);
        }
    }

    /**
     * 判断消息是否为空 。
     */
    private static boolean isNull(String s) {
        // Only null is rejected; an empty string is still logged.
        return s == null;
    }

    /**
     * Same routing as v(TAG, s), with DEBUG as the threshold.
     */
    public static void d(String TAG, String s) {
        if (isNull(s)) {
            return;
        }

        if (LEVEL <= DEBUG && mIsShowLowLogcat) {
            Log.d(TAG, s);
        } else if (FILEABLE) {
            logFile("D", TAG, s);
        }
    }

    public static void i(String TAG, String s) {
        if (isNull(s)) {
            return;
        }

        if (LEVEL <= INFO && mIsShowLowLogcat) {
            Log.i(TAG, s);
        } else if (FILEABLE) {
            logFile("I", TAG, s);
        }

    }

    public static void w(String TAG, String s) {
        if (isNull(s)) {
            return;
        }

        if (LEVEL <= WARN && mIsShowLowLogcat) {
            Log.w(TAG, s);
        } else if (FILEABLE) {
            logFile("W", TAG, s);
        }

    }

    /**
     * ERROR is the highest level, so any LEVEL up to 5 sends this call to Logcat once the debug
     * file has been found.
     */
    public static void e(String TAG, String s) {
        if (isNull(s)) {
            return;
        }

        if (LEVEL <= ERROR && mIsShowLowLogcat) {
            Log.e(TAG, s);
        } else if (FILEABLE) {
            logFile("E", TAG, s);
        }
    }

    /**
     * The tag comes from FILE(), so this must be called directly by the code whose file name
     * should appear.
     */
    public static void v(String s) {
        if (isNull(s)) {
            return;
        }

        if (LEVEL <= VERBOSE && mIsShowLowLogcat) {
            Log.v(FILE(), s);
        } else if (FILEABLE) {
            logFile("V", FILE(), s);
        }
    }

    public static void d(String s) {
        if (isNull(s)) {
            return;
        }

        if (LEVEL <= DEBUG && mIsShowLowLogcat) {
            Log.d(FILE(), s);
        } else if (FILEABLE) {
            logFile("D", FILE(), s);
        }
    }

    public static void i(String s) {

        if (isNull(s)) {
            return;
        }

        if (LEVEL <= INFO && mIsShowLowLogcat) {
            Log.i(FILE(), s);
        } else if (FILEABLE) {
            logFile("I", FILE(), s);
        }
    }

    public static void w(String s) {
        if (isNull(s)) {
            return;
        }
        if (LEVEL <= WARN && mIsShowLowLogcat) {
            Log.w(FILE(), s);
        } else if (FILEABLE) {
            logFile("W", FILE(), s);
        }
    }

    public static void e(String s) {
        if (isNull(s)) {
            return;
        }


        if (LEVEL <= ERROR && mIsShowLowLogcat) {
            Log.e(FILE(), s);
        } else if (FILEABLE) {
            logFile("E", FILE(), s);
        }
    }

    /**
     * 获得线程名+id+message。
     *
     * @param id id
     * @param s  message
     * @return str
     */
    public static String getLog(String id, String s) {
        // For getLog("42", "hi") on the main thread the result is "{Thread_:main}[42_:]hi".
        StringBuilder sb = new StringBuilder();
        return sb.append("{Thread_:")
                .append(Thread.currentThread().getName())
                .append("}")
                .append("[").append(id).append("_:]")
                .append(s).toString();
    }

    /**
     * 记录日志到SD卡.
     *
     * @param t   TAG
     * @param l   level
     * @param msg 信息.
     */
    private static void logFile(String l, String t, String msg) {

        // hh is a 12-hour clock with no AM/PM marker, unlike the HH used in TIME().
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd hh:mm:ss");
        String logtime = sdf.format(new Date());
        PrintWriter pw = null;
        try {
            // The file is opened in append mode and closed again on every call, giving lines such
            // as "[time][D][Net.java]msg".
            pw = new PrintWriter(
                    new BufferedWriter(new FileWriter(LOG_FOLDER + "/log.txt", true)));
            pw.println(String.format("[%s][%s][%s]%s", logtime, l, t, msg));
        } catch (IOException e) {
            // On an I/O error the message is lost; the caller is not told.
            e.printStackTrace();
        } finally {
            if (pw != null) {
                // Closing also flushes the BufferedWriter, so without it the line might never
                // reach the file.
                pw.close();
            }
        }
    }


    /**
     * 获取debug标识文件.
     * @param context 上下文环境 .
     */
    private static synchronized File getLogDebugFull(Context context) {
        try {
            // If getExternalFilesDir returns null, File(null, child) acts like File(child), giving
            // the relative path "debug".
            File dir = context.getExternalFilesDir("");
            return new File(dir, LOG_DEBUG);
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * 检测debug标识文件是否存在，只检测一次 .
     */
    public static synchronized void init(Context context) {
        // The flag is set even when the check fails, so later calls, even with another Context,
        // never check again.
        if (!hasCheckDebugFile) {
            try {
                File f = getLogDebugFull(context);
                if (f != null) {
                    mIsShowLowLogcat = f.exists();
                }
            } catch (Exception e) {
                // Any error while checking leaves Logcat output off.
                mIsShowLowLogcat = false;
            }
            hasCheckDebugFile = true;
        }

    }
}
