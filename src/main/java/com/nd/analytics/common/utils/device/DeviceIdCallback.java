/*
 * Starts the device-id chain. When the unified device id arrives, it is stored on the shared
 * DeviceHelper and the Google advertising id lookup begins, with this object passed on so the next
 * step can reach the same helper, context and listener.
 */
package com.nd.analytics.common.utils.device;

import android.content.Context;

import com.nd.analytics.common.utils.AnalyticsLog;
import com.nd.analytics.constant.Constant;
import com.nd.device.DeviceCallback;

class DeviceIdCallback implements DeviceCallback {

    /**
     * Package-private so that code holding this object can read the context, listener and helper.
     */
    final Context context;
    final DeviceHelper.DeviceIdsListener callback;
    final DeviceHelper helper;

    DeviceIdCallback(DeviceHelper helper, Context context, DeviceHelper.DeviceIdsListener callback) {
        this.helper = helper;
        this.context = context;
        this.callback = callback;
    }

    @Override
    public void onResult(String s) {
        AnalyticsLog.logDebug(context, Constant.LOG_TAG, "DeviceHelper getInnerUnionDeviceId success");
        this.helper.unionDeviceId = s;
        DeviceUtils.loadGoogleAdId(context, new AaidCallback(this));
    }
}
