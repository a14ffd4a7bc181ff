// Stand-in for com.google.android.vending.expansion.downloader.impl.DownloaderService (the Play APK
// expansion downloader fork this program uses): on start it runs the licence check that gives the
// expansion file locations; the licence stand-in refuses, so nothing is ever downloaded.
package com.google.android.vending.expansion.downloader.impl;

import android.app.Service;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;
import android.os.Messenger;
import android.util.Log;

import com.google.android.vending.licensing.LicenseValidator;

public abstract class DownloaderService extends Service {

    public static final String EXTRA_PENDING_INTENT = "EPI";

    /**
     * Messages are ignored here, unlike the library's service, which answers a client update
     * request with the current state and progress.
     */
    private final Messenger serviceMessenger = new Messenger(new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
        }
    });

    @Override
    public void onCreate() {
        super.onCreate();
        DownloadThread.setDownloaderService(this);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (!LicenseValidator.checkAccess(this)) {
            Log.w("LVLDL", "licence refused, no expansion file locations");
            stopSelf();
        }
        return START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return serviceMessenger.getBinder();
    }

    /** The expansion files are in place: the service is done. */
    public void onComplete() {
        stopSelf();
    }

    @Override
    public void onDestroy() {
        DownloadThread.setDownloaderService(null);
        super.onDestroy();
    }
}
