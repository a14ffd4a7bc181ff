/*
 * Each start logs one line and stops at once, so the service never stays running.
 */
package com.tencent.tmgp.cosmobile.obb;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.tencent.tmgp.cosmobile.tools.Loggers;

/**
 * Expansion-file (obb) downloader service that ObbAlarmReceiver restarts. This build ships its
 * resources in the apk's assets, so there is no expansion file to fetch and the service stops.
 */
public class ObbDownloaderService extends Service {

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		Loggers.writeLog("ObbDownloaderService: no expansion file to download");
		// Stops only if no later start request has arrived, and START_NOT_STICKY keeps the system
		// from recreating the service after it is killed.
		stopSelf(startId);
		return START_NOT_STICKY;
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}
}
