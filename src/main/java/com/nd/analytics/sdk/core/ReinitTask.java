/*
 * Runnable that sends the manager's init request again with the stored key, reporting the result
 * only to the logging ReinitListener.
 */
package com.nd.analytics.sdk.core;

import android.content.Context;

class ReinitTask implements Runnable {
    final AnalyticsManager engine;
    final Context context;
    final String key;

    ReinitTask(AnalyticsManager engine, Context context, String key) {
        this.engine = engine;
        this.context = context;
        this.key = key;
    }

    @Override
    public void run() {
        engine.requestInit(context, key, new ReinitListener(this));
    }
}
