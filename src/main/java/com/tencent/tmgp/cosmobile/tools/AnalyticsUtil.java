/*
 * Records each game event as a single log line carrying its event id, with no other effect.
 */
package com.tencent.tmgp.cosmobile.tools;

import android.content.Context;

/**
 * Game analytics events; no analytics SDK is part of the app, so they go to the log.
 */
public class AnalyticsUtil {
    public static void onEvent(Context context, String eventId) {
        Loggers.writeLog("AnalyticsUtil onEvent: " + eventId);
    }
}
