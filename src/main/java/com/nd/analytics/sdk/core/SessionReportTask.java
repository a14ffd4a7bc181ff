/*
 * UI-thread end of the plain device-id path. With the SDK enabled it initializes the manager
 * singleton with an empty referrer; otherwise it logs that parameters are missing, at error level
 * rather than the referrer path's warning.
 */
package com.nd.analytics.sdk.core;

import com.nd.analytics.common.utils.AnalyticsLog;

class SessionReportTask implements Runnable {
    final DeviceInfoCallback callback;

    SessionReportTask(DeviceInfoCallback callback) {
        this.callback = callback;
    }

    @Override
    public void run() {
        final boolean isEnabled = SdkFacade.isEnabled();
        if (isEnabled) {
            AnalyticsManager
                .getInstance()
                .initialize(callback.owner.context, callback.config, "");
        } else {
            AnalyticsLog.logError(callback.owner.context, "NdAnalytics", "未配置统计参数，统计初始化失败");
        }
    }
}
