/*
 * Runnable that asks the manager to upload stored database events, passing a null event type
 * instead of naming one.
 */
package com.nd.analytics.sdk.core;

import android.content.Context;

class StartTask implements Runnable {
    final AnalyticsManager engine;
    final Context context;

    StartTask(AnalyticsManager engine, Context context) {
        this.engine = engine;
        this.context = context;
    }

    @Override
    public void run() {
        engine.uploadDbEvents(context, null);
    }
}
