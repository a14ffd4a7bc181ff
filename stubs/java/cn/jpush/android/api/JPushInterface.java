// Stand-in for cn.jpush.android.api.JPushInterface (JPush SDK): answers the registration id it holds
// (none until the push service registers, as with the real SDK before registration) and keeps the
// opened-notification reports in memory.
package cn.jpush.android.api;

import android.content.Context;
import android.util.Log;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class JPushInterface {

    private static final String TAG = "JPush";

    private static String registrationId = "";
    private static final List<String> openedReports = Collections.synchronizedList(new ArrayList<String>());

    public static String getRegistrationID(Context context) {
        return registrationId;
    }

    /** Keeps "msgId:platform" for each opened notification reported. */
    public static void reportNotificationOpened(Context context, String msgId, byte whichPushSDK) {
        openedReports.add(msgId + ":" + whichPushSDK);
        Log.i(TAG, "notification opened " + msgId + " from " + whichPushSDK);
    }

    /** The opened-notification reports kept so far (stand-in only). */
    public static List<String> getOpenedReports() {
        synchronized (openedReports) {
            return new ArrayList<String>(openedReports);
        }
    }
}
