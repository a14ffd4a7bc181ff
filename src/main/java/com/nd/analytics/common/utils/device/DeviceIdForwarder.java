/*
 * Ends the device-id chain: once the Reyun id arrives, it reports that id together with the ids
 * already stored on DeviceHelper to the listener in a single call.
 */
package com.nd.analytics.common.utils.device;

import com.nd.analytics.sdk.core.ResultCallback2;

class DeviceIdForwarder implements ResultCallback2 {

    final DeviceHelper.DeviceIdsListener callback;
    final DeviceHelper helper;

    DeviceIdForwarder(DeviceHelper helper, DeviceHelper.DeviceIdsListener callback) {
        this.helper = helper;
        this.callback = callback;
    }


    @Override
    public void onResult(String reyunId) {
        if(callback!=null){
            // Any helper field not yet filled is passed through as it is. A null listener drops
            // the result.
            callback.onDeviceIds(helper.unionDeviceId, helper.oaid, helper.androidId, helper.aaid, reyunId);
        }
    }

}
