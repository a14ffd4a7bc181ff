/*
 * Holds a context and an optional config so that SdkFacade.init runs later, on whichever thread
 * executes this runnable.
 */
package com.nd.analytics.sdk;

import android.content.Context;

import com.nd.analytics.sdk.config.AnalyConfig;
import com.nd.analytics.sdk.core.SdkFacade;

class InitRunnable implements Runnable {
    final Context context;
    final AnalyConfig config;

    InitRunnable(Context context, AnalyConfig config) {
        this.context = context;
        this.config = config;
    }

    @Override
    public void run() {
        SdkFacade.init(context, config);
    }
}
