/*
 * Listener for a repeated init request that only logs the outcome through the parent task's
 * context: debug level on success, error level on failure. It neither retries nor changes any
 * manager state.
 */
package com.nd.analytics.sdk.core;

import com.nd.analytics.common.utils.AnalyticsLog;
import com.nd.analytics.network.response.ResponseListener;

class ReinitListener implements ResponseListener {
    final ReinitTask parent;

    ReinitListener(ReinitTask parent) {
        this.parent = parent;
    }

    @Override
    public void onSuccess(String reportType, String msg) {
        AnalyticsLog.logDebug(parent.context, "NdAnalytics", "init again>>onSuccess::state=" + reportType + ";stateMsg=" + msg);
    }

    @Override
    public void onError(int errorResult, Exception exception) {
        AnalyticsLog.logError(parent.context, "NdAnalytics", "init again>>onFailed::errorCode=" + errorResult + ";e=" + exception);
    }
}
