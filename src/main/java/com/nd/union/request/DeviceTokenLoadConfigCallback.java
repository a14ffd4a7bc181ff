/*
 * Handles the config reload started from the device-token retry dialog. On success it reruns token
 * init with the original arguments; otherwise it fails through the original callback.
 */
package com.nd.union.request;

import com.nd.union.UnionCallback;

class DeviceTokenLoadConfigCallback extends UnionCallback<String> {

    final InitDeviceTokenRetryCallback retryCallback;

    DeviceTokenLoadConfigCallback(InitDeviceTokenRetryCallback initDeviceTokenRetryCallback) {
        retryCallback = initDeviceTokenRetryCallback;
    }

    @Override
    public void callback(int configCode, String configResult) {
        if (configCode == 0) {
            InitDeviceTokenCallback tokenCallback = retryCallback.outer;
            UnionRequestV3.initDeviceToken(tokenCallback.context, tokenCallback.appKey, tokenCallback.deviceId, tokenCallback.channel, true, tokenCallback.callback);
        } else {
            // Error codes come from this config load, but the message is the one saved from the
            // first token failure, and the result is -2 with an empty string.
            retryCallback.outer.callback.setErrorCode(getResultCode(), getUnionErrorCode());
            retryCallback.outer.callback.setMessage(retryCallback.message);
            retryCallback.outer.callback.callback(-2, "");
        }
    }
}
