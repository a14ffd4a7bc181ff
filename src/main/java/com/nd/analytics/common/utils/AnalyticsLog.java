/*
 * Gate in front of android.util.Log. Each call logs when enabled is true, or when its own number
 * on the scale is at least level. With level fixed at 4, only errors get through while logging is
 * disabled.
 */
package com.nd.analytics.common.utils;

import android.content.Context;
import android.util.Log;

public class AnalyticsLog {

    // own level scale: 1 debug, 2 info, 3 warn, 4 error
    private static int level = 4;
    private static boolean enabled = false;
    public static void logDebug(Context context, String nameSpace, String message){
        // With level 4, 1 < 4 holds, so debug output is dropped unless setEnabled(true) was
        // called.
        if (!isEnabled() && 1 < level){
            return;
        }
        Log.d(nameSpace, message);
    }

    public static void logError(Context context, String nameSpace, String message){
        // 4 < 4 is false, so errors reach Log.e whatever the enabled flag says.
        if (!isEnabled() && 4 < level){
            return;
        }
        Log.e(nameSpace, message);
    }

    public static void logInfo(Context context, String nameSpace, String message){
        if (!isEnabled() && 2 < level){
            return;
        }
        // Info messages are written at debug priority through Log.d.
        Log.d(nameSpace, message);
    }

    public static void logWarn(Context context, String nameSpace, String message){
        if (!isEnabled() && 3 < level){
            return;
        }
        Log.w(nameSpace, message);
    }

    private static synchronized boolean isEnabled() {
        return enabled;
    }

    public static void setEnabled(boolean enabled){
        AnalyticsLog.enabled = enabled;
    }
}
