// Stand-in for com.igexin.sdk.GTIntentService (Getui push SDK): the base of the intent service that the
// game registers with PushManager; the stand-in SDK sends it nothing.
package com.igexin.sdk;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public abstract class GTIntentService extends Service {

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
