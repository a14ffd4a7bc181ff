/*
 * Receives a broadcast and passes its context and intent, with the ObbDownloaderService class, to
 * c.a, printing the stack trace if NameNotFoundException is thrown.
 */
package com.tencent.tmgp.cosmobile.obb;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;

import com.google.android.vending.expansion.downloader.c;

public class ObbAlarmReceiver extends BroadcastReceiver {
	@Override
	public void onReceive(Context context, Intent intent) {
		try {
			c.a(context, intent, ObbDownloaderService.class);
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
	}
}
