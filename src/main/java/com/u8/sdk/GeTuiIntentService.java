/*
 * Receives Getui callbacks and stores what they carry in static fields of UGetuiSDK, where other
 * code reads them.
 */
package com.u8.sdk;

import android.content.Context;
import android.util.Log;

import com.igexin.sdk.GTIntentService;
import com.igexin.sdk.message.GTTransmitMessage;

/**
 * The intent service that UGetuiSDK registers with Getui (PushManager.registerPushIntentService).
 * Keeps the client id and pass-through messages in UGetuiSDK, as JPushIntentReceiver does for
 * JPush; the task id goes on to the listener.
 */
public class GeTuiIntentService extends GTIntentService {

    @Override
    public void onReceiveClientId(Context context, String clientid) {
        Log.d("s6", "getui clientid " + clientid);
        // Each new id replaces the previous one, so the latest client id wins.
        UGetuiSDK.clientID = clientid;
    }

    @Override
    public void onReceiveMessageData(Context context, GTTransmitMessage msg) {
        // The task id and the decoded payload are stored before the listener is told, so a
        // listener that reads UGetuiSDK.getuiMsg sees this message. new String decodes the bytes
        // with the platform default charset. With no listener set, the message is only stored.
        UGetuiSDK.taskID = msg.getTaskId();
        UGetuiSDK.getuiMsg = new String(msg.getPayload());
        if (UGetuiSDK.getInstance().getGetuiListener() != null) {
            UGetuiSDK.getInstance().getGetuiListener().onReceiveTaskId(UGetuiSDK.taskID);
        }
    }
}
