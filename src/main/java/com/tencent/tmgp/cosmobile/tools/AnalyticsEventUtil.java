/*
 * Records the start of an authorisation attempt as a single log line that carries the platform
 * name.
 */
package com.tencent.tmgp.cosmobile.tools;

import android.content.Context;

/**
 * Login funnel events; no analytics SDK is part of the app, so they go to the log.
 */
public class AnalyticsEventUtil {
    // 上报调起授权开始
    public static void onAuthBeginEvent(Context context, String platform) {
        Loggers.writeLog("AnalyticsEventUtil onAuthBeginEvent: " + platform);
    }
}
