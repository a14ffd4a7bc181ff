/*
 * Reads the device log on a background thread, then on the UI thread passes it to
 * CrashExceptionHandler.sendLog, updates and dismisses the progress dialog, and finishes the
 * activity. logcat runs with -d, which dumps the current buffer and exits, so reading its output
 * ends.
 */
package com.tencent.tmgp.cosmobile;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.AsyncTask;
import android.util.Log;
import android.widget.Toast;

import java.io.IOException;
import java.io.InputStream;

class LogTask extends AsyncTask<Void, Void, Void> {
	
	Activity activity;
	Process process;
	ProgressDialog progress;
	String logText;
	
	LogTask(Activity activity, ProgressDialog progress) {
		this.activity = activity;
		this.progress = progress;
	}

	@Override
	protected Void doInBackground(Void... arg0) {
		try {
			Log.e("crash", "doInBackground begin");
			process = Runtime.getRuntime().exec(new String[] { "logcat", "-d", "-v", "threadtime" });
			InputStream ins = process.getInputStream();
			logText = CrashExceptionHandler.readFromLogcat(ins);
			Log.e("crash", "doInBackground end");
		} catch (final IOException e1) {
			e1.printStackTrace();
			// This runs on the background thread, so the Toast is shown on the UI thread.
			activity.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					Toast.makeText(activity, e1.toString(), Toast.LENGTH_LONG).show();
				}
			});
		}
		return null;

	}

	@Override
	protected void onCancelled() {
		Log.e("crash", "onCancelled");
		// Stops the logcat process on cancellation. AsyncTask skips onPostExecute after a cancel,
		// so no log is sent.
		process.destroy();
	}

	@Override
	protected void onPostExecute(Void result) {
		Log.e("crash", "onPostExecute");
		progress.setMessage(activity.getString(R.string.starting_email));
		CrashExceptionHandler.sendLog(logText, activity);
		progress.dismiss();
		activity.finish();
		Log.e("crash", "onPostExecute over");
	}

}
