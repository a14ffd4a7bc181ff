/*
 * Receives the device token from the component message and replays it on the UI thread as a
 * DeviceTokenTask, which keeps the action, device id and outer callback reachable.
 */
package com.nd.union.request;

import com.nd.union.UnionCallback;
import com.nd.union.util.ThreadUtils;

class DeviceTokenCallback extends UnionCallback<String> {
    final DeviceInfoCallback deviceInfoCallback;
    final String tokenAction;
    final String unionDeviceId;

    DeviceTokenCallback(DeviceInfoCallback deviceInfoCallback, String tokenAction, String unionDeviceId) {
        this.deviceInfoCallback = deviceInfoCallback;
        this.tokenAction = tokenAction;
        this.unionDeviceId = unionDeviceId;
    }

    @Override
    public void callback(int callbackCode, String data) {
        ThreadUtils.runOnUiThread(new DeviceTokenTask(this, data, callbackCode));
    }
}
