/*
 * Worker-thread body of SDK init. It first applies the config to shared constants, then tries the
 * device SDK initializer with a referrer callback. If that returns false, it asks DeviceHelper for
 * device ids directly, which picks either the referrer path or the plain device-id path.
 */
package com.nd.analytics.sdk.core;

import android.content.Context;

import com.nd.analytics.common.utils.device.DeviceHelper;
import com.nd.analytics.sdk.config.AnalyConfig;

class InitTask implements Runnable {
    final AnalyConfig config;
    final Context context;

    InitTask(AnalyConfig config, Context context) {
        this.config = config;
        this.context = context;
    }

    @Override
    public void run() {
        final AnalyConfig cfg = SdkFacade.applyConfig(config);
        final boolean isSdkInit = DeviceSdkInitializer.initDeviceSdk(
                context,
                cfg,
                new ConfigResultCallback(this, cfg));
        if (!isSdkInit) {
            DeviceHelper.getInstance().init(context, new DeviceInfoCallback(this, cfg));
        }
    }
}
