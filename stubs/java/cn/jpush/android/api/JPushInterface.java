// Stand-in for cn.jpush.android.api.JPushInterface (JPush SDK): answers the registration id it holds
// (none until the push service registers, as with the real SDK before registration) and logs the
// opened-notification reports.
package cn.jpush.android.api;

import android.content.Context;
import android.util.Log;

public class JPushInterface {

    private static final String TAG = "JPush";

    private static String registrationId = "";

    public static String getRegistrationID(Context context) {
        return registrationId;
    }

    /**
     * Only logs the open, whereas the SDK reports it to JPush.
     */
    public static void reportNotificationOpened(Context context, String msgId, byte whichPushSDK) {
        Log.i(TAG, "notification opened " + msgId + " from " + whichPushSDK);
    }
}
