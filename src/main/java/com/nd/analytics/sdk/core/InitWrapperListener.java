/*
 * Wraps a caller's listener for the init request. On success it uploads stored events with a null
 * type and cancels any pending retry before notifying the caller. On error it notifies the caller
 * first, then schedules a retry for the stored device id.
 */
package com.nd.analytics.sdk.core;

import android.content.Context;

import com.nd.analytics.network.response.ResponseListener;

class InitWrapperListener implements ResponseListener {
    final AnalyticsManager engine;
    final Context context;
    final ResponseListener listener;
    final String deviceId;

    InitWrapperListener(AnalyticsManager engine, Context context, ResponseListener listener, String deviceId) {
        this.engine = engine;
        this.context = context;
        this.listener = listener;
        this.deviceId = deviceId;
    }

    @Override
    public void onSuccess(String reportType, String msg) {
        engine.uploadDbEvents(context, null);
        engine.cancelRetry();
        listener.onSuccess(reportType, msg);
    }

    @Override
    public void onError(int errorResult, Exception exception) {
        listener.onError(errorResult, exception);
        engine.scheduleRetry(context, deviceId);
    }
}
