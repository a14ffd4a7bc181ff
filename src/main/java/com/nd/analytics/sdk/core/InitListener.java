/*
 * Response listener for the init request that only logs. On success it logs the reply type and
 * data at debug level; on failure it prints the stack trace, then logs the error code and
 * exception at error level.
 */
package com.nd.analytics.sdk.core;

import android.content.Context;

import com.nd.analytics.common.utils.AnalyticsLog;
import com.nd.analytics.network.response.ResponseListener;

class InitListener implements ResponseListener {
    final AnalyticsManager engine;
    final Context context;

    InitListener(AnalyticsManager engine, Context context) {
        this.engine = engine;
        this.context = context;
    }

    @Override
    public void onSuccess(String replyType, String data) {
        AnalyticsLog.logDebug(context, "NdAnalytics", "init>>onSuccess::state=" + replyType + ";stateMsg=" + data);
    }

    @Override
    public void onError(int errorResult, Exception exception) {
        // onError calls a method on the exception, so it expects a non-null one.
        exception.printStackTrace();
        AnalyticsLog.logError(context, "NdAnalytics", "init>>onFailed::errorCode=" + errorResult + ";e=" + exception);
    }
}
