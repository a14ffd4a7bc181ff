/*
 * Retry action for a failed device-token init. Confirming reloads config, and the attached
 * callback reruns token init with the arguments and message kept from the first attempt.
 */
package com.nd.union.request;

import com.nd.union.view.RetryDialog;

class InitDeviceTokenRetryCallback implements RetryDialog.RetryCallback {

    final InitDeviceTokenCallback outer;
    final String message;

    InitDeviceTokenRetryCallback(InitDeviceTokenCallback initDeviceTokenCallback, String msg) {
        outer = initDeviceTokenCallback;
        message = msg;
    }

    @Override
    public void confirm() {
        UnionRequestV3.loadConfig(outer.context, true, new DeviceTokenLoadConfigCallback(this));
    }
}
