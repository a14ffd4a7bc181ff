/*
 * Makes the first attempt at the Reyun device id. A usable value is reported and then saved under
 * deviceInfo/reyun_id, and otherwise the timer-based retries in DeviceUtils start with a count of
 * 5.
 */
package com.nd.analytics.common.utils.device;

import android.content.Context;
import android.text.TextUtils;

import com.nd.analytics.sdk.core.ResultCallback2;
import com.nd.analytics.common.utils.SPSecuredUtils;

class ReyunIdRunnable implements Runnable {
    final Context context;
    final ResultCallback2 callback;

    ReyunIdRunnable(Context context, ResultCallback2 callback) {
        this.context = context;
        this.callback = callback;
    }

    @Override
    public void run() {
        DeviceUtils.mReyunId = DeviceUtils.getReyunDeviceId(context);

        if (!TextUtils.isEmpty(DeviceUtils.mReyunId) && !"unknown".equals(DeviceUtils.mReyunId)) {
            // callback must not be null here, because this path calls it directly.
            callback.onResult(DeviceUtils.mReyunId);
            SPSecuredUtils.putString(context, "deviceInfo", "reyun_id", DeviceUtils.mReyunId);
        } else {
            DeviceUtils.loadReyunIdTimer(context, 5, callback);
        }

    }
}
