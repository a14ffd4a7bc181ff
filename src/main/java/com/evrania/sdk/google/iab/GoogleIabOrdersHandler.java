/*
 * Re-sends the stored pay results from a background thread and drops each one the server accepts.
 */
package com.evrania.sdk.google.iab;

import android.content.Context;

import com.evrania.sdk.google.iab.entity.R2PayResult;
import com.evrania.sdk.google.iab.utils.GoogleIabLogger;

/**
 * Sends the stored pay results again, once each, on a worker thread; the ones the server accepts
 * leave the database. One sending thread runs at a time.
 */
public class GoogleIabOrdersHandler {

	/**
	 * Guarded by the class lock. It stays true while a sending thread is alive, so a second start
	 * returns at once.
	 */
	private static boolean running = false;

	public static synchronized void start(Context context) {
		if (running) {
			return;
		}
		running = true;
		// Keeps only the application context, so the thread does not hold the caller's activity.
		final Context appContext = context.getApplicationContext();
		new Thread() {
			@Override
			public void run() {
				try {
					PayResultDbHelper db = new PayResultDbHelper(appContext);
					for (R2PayResult result : db.getAllPayResults()) {
						if (PayResultSender.notifySdkServer(result, appContext)) {
							db.deletePayResult(result);
						} else {
							// A rejected result stays in the table and is tried again on the next
							// start.
							GoogleIabLogger.e("pay result of cno " + result.cno + " is still not accepted");
						}
					}
				} finally {
					// Cleared in finally, so a failure while sending still allows a later start.
					synchronized (GoogleIabOrdersHandler.class) {
						running = false;
					}
				}
			}
		}.start();
	}
}
