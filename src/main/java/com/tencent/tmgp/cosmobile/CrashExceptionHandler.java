/*
 * Turns a crash log into a mail draft: readFromLogcat drains a stream into one string, and sendLog
 * puts that string into a send intent that the user completes in a mail app they pick from a
 * chooser.
 */
package com.tencent.tmgp.cosmobile;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

/**
 * The crash mailer of LogTask: reads a logcat dump and hands it to a mail app.
 */
public class CrashExceptionHandler {

	/**
	 * Each line gets a trailing '\n', including the last one. Closing the reader also closes in,
	 * and an empty stream yields an empty string.
	 */
	public static String readFromLogcat(InputStream in) throws IOException {
		BufferedReader reader = new BufferedReader(new InputStreamReader(in));
		StringBuilder log = new StringBuilder();
		String line;
		while ((line = reader.readLine()) != null) {
			log.append(line).append('\n');
		}
		reader.close();
		return log.toString();
	}

	/**
	 * Opens a mail app with the log as the body; without a mail app nothing is sent.
	 */
	public static void sendLog(String logText, Activity activity) {
		Intent intent = new Intent(Intent.ACTION_SEND);
		intent.setType("text/plain");
		intent.putExtra(Intent.EXTRA_SUBJECT, activity.getPackageName() + " crash log");
		// A null log is sent as an empty body rather than left out of the intent.
		intent.putExtra(Intent.EXTRA_TEXT, logText == null ? "" : logText);
		try {
			activity.startActivity(Intent.createChooser(intent, activity.getString(R.string.starting_email)));
		} catch (ActivityNotFoundException e) {
			e.printStackTrace();
		}
	}
}
