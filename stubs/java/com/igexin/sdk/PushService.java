// Stand-in for com.igexin.sdk.PushService (Getui push SDK's own service): there is no push connection
// here, so the service runs and binds nothing.
package com.igexin.sdk;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public class PushService extends Service {

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
