/*
 * Appends timestamped log lines to a text file under the app's external files directory, and can
 * also pass each message to an INotifyUploadLog listener. The level methods d, w, e, i and v all
 * call writeLog. On the first call, writeLog runs initLogFile, which builds the path, deletes a
 * file over 1 MB, creates the folders and the file, and opens a shared RandomAccessFile. Every
 * call shares the static fields sLogPathFull, saveFile and oSavedFile, so setLogPath only changes
 * where the file is created if it is called before the first write.
 */
package com.nd.paysdk.utils;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.nd.paysdk.model.INotifyUploadLog;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.util.Calendar;
import java.util.Date;

/**
 * 路径:/Android/data/<package name>/files/
 */
public class LogFileUtil {

    private static final String TAG = "HW_NdPayLog";
    /**
     * 创建日志文件夹名nd-os
     */
    private static final String LOG_DIR = "nd-os";
    /**
     * 创建日志文件名paylog.txt
     */
    private static final String LOG_FILE = "paylog.txt";

    /**
     * Full path of the log file; it is either set by setLogPath or built from the context in
     * initLogFile.
     */
    private static String sLogPathFull;

    private static boolean logFlag = true;

    /**
     * Single handle used for every write; it is opened in initLogFile, or reopened in writeLog if
     * it is null.
     */
    private static RandomAccessFile oSavedFile;

    private static File saveFile;

    private static INotifyUploadLog mNotifyUploadLog;
    /**
     * 日志文件大小限制1M byte
     */
    private static final int LIMIT_FILE_SIZE = 1024 * 1024;

    private static void logToLogcat(String message) {
        if (LogUtil.isDebug()) {
            Log.d(TAG, message);
        }
    }

    private static boolean initLogFile(Context context) {

        boolean isFileExist = false;
        try {
            // The default path is built only when none was set, so a path from setLogPath wins.
            if (TextUtils.isEmpty(sLogPathFull)) {
                sLogPathFull = context.getExternalFilesDir(null).getAbsolutePath() + File.separator +
                        LOG_DIR + File.separator + LOG_FILE;
            }

            logToLogcat("sLogPathFull=" + sLogPathFull);

            // saveFile is assigned before any step that can fail, so after a failed init writeLog
            // skips initLogFile and tries to open the file directly.
            saveFile = new File(sLogPathFull);
            if (saveFile != null && saveFile.exists()) {
                // 这里传递文件路径
                FileInputStream fis = new FileInputStream(saveFile);
                // The size is read with available() on a fresh stream; anything above 1048576
                // bytes deletes the file, and it is recreated empty further down.
                long fileSize = fis.available();
                logToLogcat("fileSize=" + fileSize);
                // 文件大于指定大小删除文件
                if (fileSize > LIMIT_FILE_SIZE) {
                    saveFile.delete(); // 删除文件
                    logToLogcat("delete logfile, limit " + LIMIT_FILE_SIZE);
                }
            }
            if (saveFile != null) {
                // The parent folders must exist before createNewFile, otherwise it throws and init
                // returns false.
                createParentPath(saveFile);
                if (!saveFile.exists()) {
                    isFileExist = saveFile.createNewFile();
                } else {
                    isFileExist = true;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            return false;

        }

        if (isFileExist) {
            try {
                oSavedFile = new RandomAccessFile(sLogPathFull, "rw");
                // A new RandomAccessFile starts at offset 0, so these three fixed bytes go at the
                // very start of the file; writeLog later seeks to the end before it appends.
                oSavedFile.write(new byte[]{(byte) 239});
                oSavedFile.write(new byte[]{(byte) 187});
                oSavedFile.write(new byte[]{(byte) 191});
            } catch (IOException e) {
                Log.e(TAG, "exception occurred:" + e.getMessage());
                return false;
            }
            return true;
        }
        return false;
    }

    /**
     * create parent path
     *
     * @param file input
     */
    public static void createParentPath(File file) {
        File parentFile = file.getParentFile();
        if (parentFile != null && !parentFile.exists()) {
            // Recursion creates the higher-level folders first, then this level.
            LogFileUtil.createParentPath(parentFile);
            parentFile.mkdirs();
        }
    }


    /**
     * Log for debug.
     *
     * @param tag TAG
     * @param msg info
     */
    public static void d(String tag, String msg, Context context) {
        // Every level method follows the same pattern and differs only in the level constant
        // passed to writeLog.
        if (!logFlag) {
            return;
        }
        writeLog(Log.DEBUG, tag, msg, context);
    }

    /**
     * Log for warning.
     *
     * @param TAG TAG
     * @param msg info
     */
    public static void w(String TAG, String msg, Context context) {
        if (!logFlag) {
            return;
        }
        writeLog(Log.WARN, TAG, msg, context);
    }


    /**
     * @param TAG TAG
     * @param msg info
     */
    public static void e(String TAG, String msg, Context context) {
        if (!logFlag) {
            return;
        }
        writeLog(Log.ERROR, TAG, msg, context);
    }


    /**
     * @param TAG TAG
     * @param msg info
     */
    public static void i(String TAG, String msg, Context context) {
        if (!logFlag) {
            return;
        }
        writeLog(Log.INFO, TAG, msg, context);

    }

    /**
     * @param TAG TAG
     * @param msg info
     */
    public static void v(String TAG, String msg, Context context) {
        if (!logFlag) {
            return;
        }
        writeLog(Log.VERBOSE, TAG, msg, context);
    }


    private static void writeLog(int level, String tag, String msg, Context context) {

        if (mNotifyUploadLog != null) {
            // Only ERROR maps to "Error" and every other level maps to "Info"; the upload happens
            // before the file is set up, so it still happens when the file cannot be opened.
            mNotifyUploadLog.upload("PayEvent", tag, msg, Log.ERROR == level ? "Error" : "Info");
        }

        if (saveFile == null) {
            boolean ret = initLogFile(context);
            if (!ret) {
                return;
            }
        }

        if (oSavedFile == null) {
            try {
                oSavedFile = new RandomAccessFile(sLogPathFull, "rw");

            } catch (FileNotFoundException e) {
                Log.e(TAG, "exception occurred:" + e.getMessage());
                return;
            }
        }

        // Seeking to the current length makes each write append after the existing lines.
        int fileLength = Integer.parseInt(String.valueOf(saveFile.length()));
        try {
            oSavedFile.seek(fileLength);
        } catch (IOException e) {
            Log.e(TAG, "exception occurred:" + e.getMessage());
        }

        try {
            // Locking on the shared File keeps each message and its CRLF terminator together
            // between threads; the bytes use the platform default charset.
            synchronized (saveFile) {
                String additionalMsg = getStringTime() + ':' + tag + ':' + msg;
                oSavedFile.write(additionalMsg.getBytes());
                oSavedFile.write("\r\n".getBytes());
            }
        } catch (Exception e) {
            Log.e(TAG, "exception occurred:" + e.getMessage());
        }
    }

    /**
     * Fields are not zero-padded and MONTH is zero-based, so a month index of 2 with minute 7
     * prints as "-3-" and ":7".
     */
    public static String getStringTime() {
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(new Date(System.currentTimeMillis()));

        StringBuilder strBuf = new StringBuilder(20);
        strBuf.append(calendar.get(Calendar.YEAR));
        strBuf.append('-');
        strBuf.append(calendar.get(Calendar.MONTH) + 1);
        strBuf.append('-');
        strBuf.append(calendar.get(Calendar.DAY_OF_MONTH));
        strBuf.append(' ');
        strBuf.append(calendar.get(Calendar.HOUR_OF_DAY));
        strBuf.append(':');
        strBuf.append(calendar.get(Calendar.MINUTE));
        strBuf.append(':');
        strBuf.append(calendar.get(Calendar.SECOND));
        return strBuf.toString();
    }


    public static void setLogPath(String path) {
        sLogPathFull = path;
        Log.d(TAG, "setLogPath=" + sLogPathFull);
    }

    public static void setNotifyUploadLog(INotifyUploadLog notifyUploadLog) {
        mNotifyUploadLog = notifyUploadLog;
    }

}
