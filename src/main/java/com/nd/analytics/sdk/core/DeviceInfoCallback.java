/*
 * Device-id listener for the path without a referrer. Once DeviceHelper reports the ids, it starts
 * FbReferrerManager with the IMEI and the config's flag, then posts SessionReportTask to the UI
 * thread to finish initialization with an empty referrer.
 */
package com.nd.analytics.sdk.core;

import com.nd.analytics.common.utils.ThreadUtils;
import com.nd.analytics.common.utils.device.DeviceHelper;
import com.nd.analytics.sdk.config.AnalyConfig;
import com.nd.analytics.sdk.fbreferrer.FbReferrerManager;

class DeviceInfoCallback implements DeviceHelper.DeviceIdsListener {
    final InitTask owner;
    final AnalyConfig config;

    DeviceInfoCallback(InitTask owner, AnalyConfig config) {
        this.owner = owner;
        this.config = config;
    }

    @Override
    public void onDeviceIds(String imei, String uuid, String imsi, String deviceId, String uid) {
        FbReferrerManager.getInstance().start(config.isFbReferrerEnable(), owner.context, imei);
        ThreadUtils.runOnUiThread(new SessionReportTask(this));
    }
}
