/*
 * Ends the V1 device-token chain: it closes the loading dialog and hands the originally captured
 * code, result and message to resultCallback whatever the upload outcome, then logs the upload's
 * success or failure.
 */
package com.nd.union.request;

import com.nd.union.UnionCallback;
import com.nd.union.analy.AnalyHelper;
import com.nd.union.mvp.manager.DialogManager;

class DeviceTokenUploadCallback extends UnionCallback<String> {
    final DeviceTokenTask deviceTokenTask;

    DeviceTokenUploadCallback(DeviceTokenTask deviceTokenTask) {
        this.deviceTokenTask = deviceTokenTask;
    }

    @Override
    public void callback(int code, String data) {
        DialogManager.hideLoadingDialog();
        // The upload's own code never reaches the caller; only the analytics log below sees it.
        if (deviceTokenTask.deviceTokenCallback.deviceInfoCallback.resultCallback != null) {
            deviceTokenTask.deviceTokenCallback.deviceInfoCallback.resultCallback.setMessage(deviceTokenTask.deviceTokenCallback.deviceInfoCallback.message);
            deviceTokenTask.deviceTokenCallback.deviceInfoCallback.resultCallback.callback(deviceTokenTask.deviceTokenCallback.deviceInfoCallback.code, deviceTokenTask.deviceTokenCallback.deviceInfoCallback.result);
        }
        if (code == 0) {
            AnalyHelper.logUploadDeviceTokenSuccess(deviceTokenTask.deviceTokenCallback.deviceInfoCallback.context, data);
        } else {
            AnalyHelper.logUploadDeviceTokenFail(deviceTokenTask.deviceTokenCallback.deviceInfoCallback.context, code, getMessage());
        }
    }
}
