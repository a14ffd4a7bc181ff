/*
 * Static logging front over android.util.Log with one process-wide minimum level and an optional
 * copy to a text file. Each level method checks the shared level, sends the message to Logcat,
 * then passes it to write() labelled with the level name.
 */
package com.nd.common.utils;

import android.os.Environment;
import android.util.Log;

import java.io.FileWriter;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class LogUtil {

	public static final int VERBOSE = 0;
	public static final int DEBUG = 1;
	public static final int INFO = 2;
	public static final int WARNING = 3;
	public static final int ERROR = 4;
	public static final int NO_LOG = 5;
	/**
	 * A call logs only when this is at or below that call's own level; NO_LOG (5) is above ERROR
	 * (4), so it silences every method. Example: setLogLevel(WARNING) lets w() and e() through and
	 * drops v(), d() and i().
	 */
	private static int LOG_LEVEL = VERBOSE;

	public static boolean writeFile = false;
	/**
	 * Gives the time of day only, as HH:mm:ss, so file lines carry no date.
	 */
	private static String getTimeStr() {
		SimpleDateFormat formatter = new SimpleDateFormat("HH:mm:ss");
		Date curDate = new Date(System.currentTimeMillis());// 获取当前时间	
		String str = formatter.format(curDate);
		return str;
	}

	public static void write(String logFile, String msg){
		if(writeFile) {
			String fileName = Environment.getExternalStorageDirectory()
					+ "/PandaSpace/log.txt";
			FileWriter writer;
			try {
				// The file is opened in append mode for each call; the level name arrives as
				// logFile, giving lines like 12:00:00:WARNING:msg, and the tag is not written.
				writer = new FileWriter(fileName, true);
				String line = getTimeStr() + ":" + logFile + ":" + msg + "\n";
				writer.write(line);
				writer.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}
	
	public static void setLogLevel(int level) {
		LOG_LEVEL = level;
	}
	
	public static void v(String tag, String msg) {
		if (LOG_LEVEL <= VERBOSE) {
			Log.v(tag, msg);
			write("VERBOSE", msg);
		}
	}
	
	public static void d(String tag, String msg) {
		if (LOG_LEVEL <= DEBUG) {
			Log.d(tag, msg);
			write("DEBUG", msg);
		}
	}
	
	public static void i(String tag, String msg) {
		if (LOG_LEVEL <= INFO) {
			Log.d(tag, msg);
			write("INFO", msg);
		}
	}
	
	public static void w(String tag, String msg) {
		if (LOG_LEVEL <= WARNING) {
			Log.w(tag, msg);
			write("WARNING", msg);
		}
	}
	
	public static void e(String tag, String msg) {
		if (LOG_LEVEL <= ERROR) {
			Log.e(tag, msg);
			write("ERROR", msg);
		}
	}
	
}
