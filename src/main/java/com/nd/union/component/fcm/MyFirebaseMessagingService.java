/*
 * Receives Firebase Cloud Messaging callbacks in a service. A new token goes to FcmComponent as a
 * "setFcmToken" component message. An incoming message with a notification part is shown as a
 * system notification; tapping it opens the app's launch activity with the message data as extras.
 * After each processed message it asks FcmComponent through "updateFcmTokenAgain" to read and
 * upload the token again.
 */
package com.nd.union.component.fcm;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.media.RingtoneManager;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;

import androidx.core.app.NotificationCompat;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.nd.union.component.ComponentManager;
import com.nd.union.util.LogUtils;

import java.util.Map;
import java.util.Random;
import java.util.Set;

public class MyFirebaseMessagingService extends FirebaseMessagingService {

    private static final String TAG = "MyFirebaseMsgService";
    /**
     * Counts notifications shown by this service instance and supplies the badge number. It starts
     * again from 0 whenever the service is recreated.
     */
    private int numMessages = 0;

    @Override
    public void onNewToken(String token) {
        super.onNewToken(token);
        sendRegistrationToServer(token);
    }

    private void sendRegistrationToServer(String token) {
        Log.d("FcmComponent", "sendRegistrationToServer's token=" + token);
        Bundle bundle = new Bundle();
        bundle.putString("token", token);
        ComponentManager.getInstance().sendComponentMessage(getApplicationContext(), "setFcmToken", bundle);
    }

    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        if (remoteMessage == null) {
            return;
        }
        // Messages with this data key return before logging, notification or the token refresh.
        if (remoteMessage.getData().containsKey("af-uinstall-tracking")) {
            return;
        }
        Map<String, String> messageData = remoteMessage.getData();
        LogUtils.d("FcmComponent onMessageReceived " + messageData.toString());
        RemoteMessage.Notification notification = remoteMessage.getNotification();
        // Data-only messages show no notification, but they still trigger the token refresh below.
        if (notification != null) {
            sendNotification(notification, messageData);
        }
        ComponentManager.getInstance().sendComponentMessage(getApplicationContext(), "updateFcmTokenAgain", new Bundle());
    }

    private void handleMessage(Map<String, String> messageData) {
        handleMoreTypeMsg(messageData);
    }

    private void handleMoreTypeMsg(Map<String, String> messageData) {
    }

    /**
     * Exceptions thrown while the base class processes the intent are printed and dropped instead
     * of ending the service.
     */
    @Override
    public void handleIntent(Intent intent) {
        try {
            super.handleIntent(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void sendNotification(RemoteMessage.Notification notification, Map<String, String> data) {

        Context context = getBaseContext();
        Bundle uin_bundle = new Bundle();
        if (data != null && !data.isEmpty()) {
            Set<String> ketSet = data.keySet();
            if (ketSet != null && !ketSet.isEmpty()) {
                for (String fcmKey : ketSet) {
                    uin_bundle.putString(fcmKey, data.get(fcmKey));
                }
            }
        }
        // The launch intent is used without a null check, so the app must declare a launcher
        // activity.
        Intent intent = context.getPackageManager().getLaunchIntentForPackage(getPackageName());
        intent.putExtras(uin_bundle);
        Random r = new Random();
        // nextInt(1000) gives 0 to 999, so the request code is a multiple of 1000 from 1000 to
        // 1000000. Separate notifications therefore usually get distinct PendingIntents that keep
        // their own extras.
        int intRandom = r.nextInt(1000) + 1;
        PendingIntent pendingIntent = PendingIntent.getActivity(this, intRandom * 1000, intent, PendingIntent.FLAG_IMMUTABLE);
        // Looks up a drawable named ic_notification in the app's resources. getIdentifier returns
        // 0 when no such drawable exists.
        int iconId = context.getResources().getIdentifier("ic_notification", "drawable", context.getPackageName());
        String channelId = "default";
        NotificationCompat.Builder notificationBuilder =
                new NotificationCompat.Builder(this, channelId)
                        .setContentTitle(notification.getTitle())
                        .setContentText(notification.getBody())
                        .setAutoCancel(true)
                        .setSound(RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION))
                        .setContentIntent(pendingIntent)
                        .setContentInfo("Hello")
                        .setLights(Color.RED, 1000, 300)
                        .setDefaults(Notification.DEFAULT_VIBRATE)
                        .setNumber(++numMessages)
                        .setSmallIcon(iconId);

        NotificationManager notificationManager =
                (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);

// Since android Oreo notification channel is needed.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // Creating a channel that already exists only updates its name and description, so the
            // other settings here take effect only when the channel is first created.
            NotificationChannel channel = new NotificationChannel(channelId,
                    "FCM",
                    NotificationManager.IMPORTANCE_DEFAULT);
            channel.setDescription("Firebase Cloud Messaging");
            channel.setShowBadge(true);
            channel.canShowBadge();
            channel.enableLights(true);
            channel.setLightColor(Color.RED);
            channel.enableVibration(true);
            channel.setVibrationPattern(new long[]{100, 200, 300, 400, 500});
            notificationManager.createNotificationChannel(channel);
        }

        // The notification id is drawn separately from the request code, so each message usually
        // posts a new notification instead of replacing the previous one.
        notificationManager.notify((r.nextInt(1000) + 1) * 1000, notificationBuilder.build());
    }
}
