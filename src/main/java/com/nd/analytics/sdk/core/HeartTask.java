/*
 * Self-rescheduling heartbeat. Each run uploads the manager's extra JSON under the event name and
 * posts itself again on the manager's handler. The loop ends when the forbid map marks "heart" as
 * true.
 */
package com.nd.analytics.sdk.core;

import android.content.Context;

import com.nd.analytics.common.utils.AnalyticsLog;
import com.nd.analytics.constant.ConstantParam;

/**
 * 心跳上报
 */
class HeartTask implements Runnable {
    final AnalyticsManager engine;
    final Context context;
    final String eventName;
    final int intervalSeconds;

    HeartTask(AnalyticsManager engine, Context context, String eventName, int intervalSeconds) {
        this.engine = engine;
        this.context = context;
        this.eventName = eventName;
        this.intervalSeconds = intervalSeconds;
    }

    @Override
    public void run() {

        // When forbidden, the task clears the running flag and removes any pending post of this
        // runnable, so the loop stops instead of posting again.
        boolean isHeartForbid = SdkFacade.isForbidden("heart");
        if (isHeartForbid) {
            AnalyticsLog.logInfo(context, "NdAnalytics", "心跳上报已被禁止");
            engine.heartbeatRunning = false;
            engine.handler.removeCallbacks(this);
            return;
        }

        engine.uploadExtraJson(context, eventName);
        // Seconds are converted to milliseconds, so 30 becomes 30000. A value of 0 or less uses
        // ConstantParam.heart_interval instead, and the int product overflows above 2147483
        // seconds.
        if (intervalSeconds > 0) {
            engine.handler.postDelayed(this, intervalSeconds * 1000);
        } else {
            engine.handler.postDelayed(this, ConstantParam.heart_interval * 1000);
        }
    }
}
