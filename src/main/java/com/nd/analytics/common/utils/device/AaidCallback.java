/*
 * Reaches the helper, context and final listener through the DeviceIdCallback it was created from,
 * so every step of the chain fills the same helper.
 */
package com.nd.analytics.common.utils.device;

import com.nd.analytics.common.utils.ThreadUtils;
import com.nd.analytics.sdk.core.ResultCallback2;

/**
 * Receives the advertising id, stores it on the helper, then chains into reading the Reyun id;
 * the forwarder at the end of that chain reports all ids.
 */
class AaidCallback implements ResultCallback2 {
    final DeviceIdCallback parent;

    AaidCallback(DeviceIdCallback parent) {
        this.parent = parent;
    }

    @Override
    public void onResult(String aaid) {
        // The aaid is stored before the next step starts. The Reyun read then runs on the
        // ThreadUtils pool, not on the thread that delivered this result.
        parent.helper.aaid = aaid;
        ThreadUtils.runOnSubThread(new ReyunIdRunnable(parent.context,
                new DeviceIdForwarder(parent.helper, parent.callback)));
    }
}
