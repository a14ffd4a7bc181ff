// Stand-in for com.igexin.sdk.GTIntentService (Getui push SDK): the base of the intent service that the
// game registers with PushManager. The push SDK (a host) delivers the client id and the pass-through
// messages to its two callbacks; the stand-in SDK sends it nothing by itself.
package com.igexin.sdk;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;

import com.igexin.sdk.message.GTTransmitMessage;

/**
 * Only two callbacks are declared; Getui's class has more, such as onReceiveOnlineState and
 * onReceiveServicePid.
 */
public abstract class GTIntentService extends Service {

    public abstract void onReceiveClientId(Context context, String clientid);

    public abstract void onReceiveMessageData(Context context, GTTransmitMessage msg);

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
