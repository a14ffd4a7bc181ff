/*
 * Receives the referrer string from the device SDK initializer, then asks DeviceHelper for device
 * ids and passes the referrer to ReferrerCallback so that initialization can carry it forward.
 */
package com.nd.analytics.sdk.core;

import com.nd.analytics.common.utils.device.DeviceHelper;
import com.nd.analytics.sdk.config.AnalyConfig;

class ConfigResultCallback implements ResultCallback2 {
    final InitTask owner;
    final AnalyConfig config;

    ConfigResultCallback(InitTask owner, AnalyConfig config) {
        this.owner = owner;
        this.config = config;
    }

    @Override
    public void onResult(String referrer) {
        DeviceHelper.getInstance().init(owner.context, new ReferrerCallback(this, referrer));
    }
}
