/*
 * Final UI-thread step of the referrer path. When applyConfig has enabled the SDK, it initializes
 * the manager singleton with the context, the config and the referrer; otherwise it logs a warning
 * that parameters are missing.
 */
package com.nd.analytics.sdk.core;

import com.nd.analytics.common.utils.AnalyticsLog;

class ReferrerReportTask implements Runnable {
    final ReferrerCallback callback;

    ReferrerReportTask(ReferrerCallback callback) {
        this.callback = callback;
    }

    @Override
    public void run() {
        final boolean isEnabled = SdkFacade.isEnabled();
        if (isEnabled) {
            AnalyticsManager
                    .getInstance()
                    .initialize(callback.parent.owner.context, callback.parent.config, callback.referrer);
        } else {
            AnalyticsLog.logWarn(callback.parent.owner.context, "NdAnalytics", "未配置统计参数，统计初始化失败");
        }
    }
}
