/*
 * Each start command puts the service in the foreground with a silent notification before it calls
 * ScreenRecordHolder.onStart. This order matters because recent Android versions refuse a media
 * projection unless such a foreground service is already running.
 */
package org.galdavan.lib;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Intent;
import android.content.pm.ServiceInfo;
import android.os.Build;
import android.os.IBinder;

/**
 * The foreground service a screen capture needs from Android 8 on: it takes the consent result
 * ("code" and "data" extras) from ScreenRecordHolder.onActivityResult and starts the capture
 * while it runs in the foreground.
 */
public class CaptureScreenService extends Service {

    private static final String CHANNEL_ID = "screen_record";
    private static final int NOTIFICATION_ID = 8192;

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        NotificationManager nm = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
        // NotificationChannel and this Notification.Builder need API 26; creating a channel that
        // already exists has no further effect, so repeated start commands reuse it.
        nm.createNotificationChannel(new NotificationChannel(CHANNEL_ID, "Screen recording", NotificationManager.IMPORTANCE_LOW));
        // Falls back to a system icon when the app's icon id is 0.
        Notification notification = new Notification.Builder(this, CHANNEL_ID)
                .setSmallIcon(getApplicationInfo().icon != 0 ? getApplicationInfo().icon : android.R.drawable.presence_video_online)
                .setContentTitle("Screen recording")
                .build();
        // From Android 10 the foreground type must name media projection for the capture to be
        // allowed.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            startForeground(NOTIFICATION_ID, notification, ServiceInfo.FOREGROUND_SERVICE_TYPE_MEDIA_PROJECTION);
        } else {
            startForeground(NOTIFICATION_ID, notification);
        }
        if (intent != null) {
            // A missing extra gives code 0 and data null, and both go to onStart unchanged.
            int code = intent.getIntExtra("code", 0);
            Intent data = intent.getParcelableExtra("data");
            ScreenRecordHolder.getInstance().onStart(code, data);
        }
        // The service is not restarted after its process is killed, because the consent intent
        // would not be delivered again.
        return START_NOT_STICKY;
    }

    @Override
    public void onDestroy() {
        // Removes the notification as the service ends.
        stopForeground(STOP_FOREGROUND_REMOVE);
        super.onDestroy();
    }
}
