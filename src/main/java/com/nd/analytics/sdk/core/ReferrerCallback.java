/*
 * Device-id listener for the referrer path. It starts FbReferrerManager with the IMEI and the
 * config's flag, then posts ReferrerReportTask to the UI thread so that initialization continues
 * with the referrer captured by ConfigResultCallback.
 */
package com.nd.analytics.sdk.core;

import com.nd.analytics.common.utils.ThreadUtils;
import com.nd.analytics.common.utils.device.DeviceHelper;
import com.nd.analytics.sdk.fbreferrer.FbReferrerManager;

class ReferrerCallback implements DeviceHelper.DeviceIdsListener {
    final ConfigResultCallback parent;
    final String referrer;

    ReferrerCallback(ConfigResultCallback parent, String referrer) {
        this.parent = parent;
        this.referrer = referrer;
    }

    @Override
    public void onDeviceIds(String imei, String uuid, String imsi, String deviceId, String uid) {
        FbReferrerManager.getInstance().start(parent.config.isFbReferrerEnable(), parent.owner.context, imei);
        ThreadUtils.runOnUiThread(new ReferrerReportTask(this));
    }
}
