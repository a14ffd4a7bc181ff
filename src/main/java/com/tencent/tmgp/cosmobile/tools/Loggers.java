/*
 * Sends every line to logcat under the tag "Loggers" and, once a file has been chosen, appends the
 * same line to that file with a timestamp. Both methods lock the class, so choosing the file and
 * writing to it never overlap, and lines written from different threads come out whole and in call
 * order.
 */
package com.tencent.tmgp.cosmobile.tools;

import android.util.Log;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Writes log lines to android.util.Log and, once initLog has named a file, appends them to it.
 */
public class Loggers {
    private static final String TAG = "Loggers";
    /**
     * Stays null until initLog runs; while it is null, writeLog stops after logcat and nothing
     * reaches disk.
     */
    private static File mLogFile = null;

    public static synchronized void initLog(String strLogDir, String strFileName) {
        File dir = new File(strLogDir);
        if (!dir.exists()) {
            dir.mkdirs();
        }
        mLogFile = new File(dir, strFileName);
    }

    public static synchronized void writeLog(String strLog) {
        Log.i(TAG, strLog);
        if (mLogFile == null) {
            return;
        }
        FileWriter writer = null;
        try {
            // The file is opened in append mode and closed in finally on every call, so earlier
            // lines are kept and no handle stays open between calls. If opening or writing fails,
            // the stack trace is printed and the line is missing only from the file.
            writer = new FileWriter(mLogFile, true);
            // The time uses the default locale and time zone, to the millisecond; one space
            // separates it from the text, and each line ends with "\n".
            String time = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS", Locale.getDefault()).format(new Date());
            writer.write(time + " " + strLog + "\n");
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (writer != null) {
                try {
                    writer.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }
}
