/*
 * Static logger that writes to logcat and appends lines to a text file under the app's external
 * files directory. Logcat output is on only if a file named "debug" exists in that directory; this
 * is checked once and then cached. File output runs in that case or after
 * setWriteSdcardFlag(true). The log file and its RandomAccessFile are opened lazily on the first
 * write and are shared through static fields. closeLog closes that handle.
 */
package com.nd.overseas.util;

import android.Manifest;
import android.content.Context;
import android.util.Log;

import com.nd.overseas.permission.PermissionHelper2;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.util.Calendar;
import java.util.Date;

public class LogDebug {

	private static final String ND_HW_SDK_TAG = "HW_NdSDK_";
	private static final String LOG_DIR = "nd-os";
	private static final String LOG_FILE = "log.txt";
	private static final String LOG_DEBUG = "debug";

	private static final String TAG = "HW_NdSDK_";

	/**
	 * Cached result of the debug-file check. It is only meaningful once hasCheckDebugFile is true.
	 */
	private static boolean mIsShowLowLogcat = false;
	private static boolean hasCheckDebugFile = false;

	private static File saveFile;
	private static boolean writeSdcardFlag = false;
	private static String sLogPath = null;
	private static RandomAccessFile oSavedFile;

	/**
	 * Checked only when the file is first opened. A file over 1048576 bytes is deleted at that
	 * point, not during later writes.
	 */
	private static final int LIMIT_FILE_SIZE = 1024 * 1024; //1M

	private synchronized static boolean checkIsShowLogcat(Context context) {
		boolean isShowLog = false;
		// Runs once per process, so creating or deleting the debug marker later has no effect
		// until the process restarts.
		if (!hasCheckDebugFile) {
			try {
				File LOG_DEBUG_FULL = getLogDebugFull(context);
				if (LOG_DEBUG_FULL != null) {
					mIsShowLowLogcat = LOG_DEBUG_FULL.exists();
				}
			} catch (Exception e) {
				mIsShowLowLogcat = false;
			}
			hasCheckDebugFile = true;
		}
		isShowLog = mIsShowLowLogcat;
		return isShowLog;
	}

	public static void closeLog() {
		if (oSavedFile != null) {
			try {
				oSavedFile.close();
			} catch (IOException e) {
				Log.e(TAG, "exception occurred:" + e.getMessage());
			}
		}
	}

	/**
	 * Recurses up to the topmost missing ancestor first, so mkdirs runs from the root downward.
	 * Does nothing when the parent is null or already exists.
	 */
	public static void createParentPath(File file) {
		File parent = file.getParentFile();

		if (parent != null && !parent.exists()) {
			createParentPath(parent);
			parent.mkdirs();
		}
	}

	public static void d(String tag, String msg, Context context) {
		if (checkIsShowLogcat(context)) {
			Log.d(ND_HW_SDK_TAG + tag, msg);
		}
		// The file is written even with logcat off if setWriteSdcardFlag(true) was called.
		if (writeSdcardFlag || checkIsShowLogcat(context)) {
			writeLog(tag, msg, context);
		}
	}

	public static void e(String tag, String msg, Context context) {
		if (checkIsShowLogcat(context)) {
			Log.e(ND_HW_SDK_TAG + tag, msg);
		}
		if (writeSdcardFlag || checkIsShowLogcat(context)) {
			writeLog(tag, msg, context);
		}
	}

	private synchronized static File getLogDebugFull(Context context) {
		try {
			File sub = context.getExternalFilesDir("");
			File sub2 = new File(sub, LOG_DEBUG);
			return sub2;
		} catch (Exception e) {
			return null;
		}
	}

	public static String getStringTime() {
		Calendar calendar = Calendar.getInstance();
		Date curTime = new Date(System.currentTimeMillis());
		calendar.setTime(curTime);
		StringBuilder buf = new StringBuilder(20);
		// Fields are not zero-padded and the month is shifted from its 0-based value. For example,
		// month index 2, hour 9 and minute 7 render as "-3-" and "9:7".
		buf.append(calendar.get(Calendar.YEAR)).append("-")
				.append(calendar.get(Calendar.MONTH) + 1).append("-")
				.append(calendar.get(Calendar.DAY_OF_MONTH)).append(" ")
				.append(calendar.get(Calendar.HOUR_OF_DAY)).append(":")
				.append(calendar.get(Calendar.MINUTE)).append(":")
				.append(calendar.get(Calendar.SECOND));
		return buf.toString();
	}

	public static void i(String tag, String msg, Context context) {
		if (checkIsShowLogcat(context)) {
			Log.i(ND_HW_SDK_TAG + tag, msg);
		}
		if (writeSdcardFlag || checkIsShowLogcat(context)) {
			writeLog(tag, msg, context);
		}
	}

	private static boolean initLogFile(Context context) {
		boolean canCreateFile = true;
		try {
			// Returns false without read permission and leaves saveFile null, so every later
			// writeLog call retries this setup.
			if (!PermissionHelper2.hasPermission(context, Manifest.permission.READ_EXTERNAL_STORAGE)) {
				return false;
			}

			sLogPath = context.getExternalFilesDir(null).getPath() + File.separator + LOG_DIR + File.separator + LOG_FILE;

			logToLogcat(context, "sLogPath=" + sLogPath);

			saveFile = new File(sLogPath);

			if (saveFile.exists()) {
				FileInputStream sizeStream = new FileInputStream(saveFile);
				long fileSize = sizeStream.available();
				sizeStream.close();
				logToLogcat(context, "fileSize=" + fileSize);

				// Example: a 1200000-byte file exceeds 1048576, so it is deleted here and
				// recreated empty below.
				if (fileSize > LIMIT_FILE_SIZE) {
					//need clear
					saveFile.delete();
					logToLogcat(context, "delete logfile, limit " + LIMIT_FILE_SIZE);
				}
			}

			if (saveFile != null) {
				createParentPath(saveFile);
				if (!saveFile.exists()) {
					canCreateFile = saveFile.createNewFile();
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		}

		if (!canCreateFile) {
			return false;
		}

		try {
			// UTF-8 byte order mark
			oSavedFile = new RandomAccessFile(sLogPath, "rw");
			// A new RandomAccessFile starts at offset 0, so these bytes land at the start of the
			// file. writeLog seeks to the end before appending.
			oSavedFile.write(0xef);
			oSavedFile.write(0xbb);
			oSavedFile.write(0xbf);
			return true;
		} catch (IOException e) {
			Log.e(TAG, "exception occurred:" + e.getMessage());
			return false;
		}

	}

	public static boolean isWriteSdcardFlag() {
		return writeSdcardFlag;
	}

	private static void logToLogcat(Context context, String msg) {
		if (checkIsShowLogcat(context)) {
			Log.d(TAG, msg);
		}
	}

	public static void setWriteSdcardFlag(boolean writeSdcardFlag) {
		LogDebug.writeSdcardFlag = writeSdcardFlag;
	}

	public static void v(String tag, String msg, Context context) {
		if (checkIsShowLogcat(context)) {
			Log.v(ND_HW_SDK_TAG + tag, msg);
		}
		if (writeSdcardFlag || checkIsShowLogcat(context)) {
			writeLog(tag, msg, context);
		}
	}

	public static void w(String tag, String msg, Context context) {
		if (checkIsShowLogcat(context)) {
			Log.w(ND_HW_SDK_TAG + tag, msg);
		}
		if (writeSdcardFlag || checkIsShowLogcat(context)) {
			writeLog(tag, msg, context);
		}
	}

	private static void writeLog(String tag, String msg, Context context) {
		// saveFile doubles as the setup marker: null means initLogFile has not yet succeeded.
		if (saveFile == null) {
			if (!initLogFile(context)) {
				return;
			}
		}

		// Reopens the handle when setup created saveFile but failed to open the RandomAccessFile.
		if (oSavedFile == null) {
			try {
				oSavedFile = new RandomAccessFile(sLogPath, "rw");
			} catch (FileNotFoundException e) {
				Log.e(TAG, "exception occurred:" + e.getMessage());
				return;
			}
		}

		// Seeks to the current file length so that each entry is appended after the existing
		// content.
		int l = Integer.parseInt(String.valueOf(saveFile.length()));

		try {
			oSavedFile.seek(l);
		} catch (IOException e) {
			Log.e(TAG, "exception occurred:" + e.getMessage());
		}

		try {
			// Locking on saveFile keeps one entry and its CRLF together between threads. Each line
			// has the form time:tag:msg followed by \r\n.
			synchronized (saveFile) {
				String log = (getStringTime() + ":" + tag + ":" + msg);
				oSavedFile.write((log).getBytes());
				oSavedFile.write("\r\n".getBytes());
			}
		} catch (Exception e) {
			Log.e(TAG, "exception occurred:" + e.getMessage());
		}
	}
}
