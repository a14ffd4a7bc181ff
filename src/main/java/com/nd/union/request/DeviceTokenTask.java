/*
 * Runs on the UI thread once a device token arrives. It logs whether fetching the token succeeded
 * and then uploads it. When isV3 is set the upload goes through the V3 init request; otherwise it
 * goes through UnionRequestV1.initDeviceToken, with a DeviceTokenUploadCallback reporting the
 * final result. All outer state is reached through the DeviceTokenCallback and its
 * DeviceInfoCallback.
 */
package com.nd.union.request;

import android.text.TextUtils;

import com.nd.union.analy.AnalyHelper;

class DeviceTokenTask implements Runnable {
    final DeviceTokenCallback deviceTokenCallback;
    final String data;
    final int callbackCode;

    DeviceTokenTask(DeviceTokenCallback deviceTokenCallback, String data, int callbackCode) {
        this.deviceTokenCallback = deviceTokenCallback;
        this.data = data;
        this.callbackCode = callbackCode;
    }

    @Override
    public void run() {
        String deviceToken = data;
        // A token counts only when the code is 0 and the text is non-empty; in every other case an
        // empty token is uploaded, so a failed fetch still continues to the init request.
        if (callbackCode == 0 && !TextUtils.isEmpty(deviceToken)) {
            AnalyHelper.logGetDeviceTokenSuccess(deviceTokenCallback.deviceInfoCallback.context, "{}");
        } else {
            deviceToken = "";
            AnalyHelper.logGetDeviceTokenFail(deviceTokenCallback.deviceInfoCallback.context, callbackCode, deviceTokenCallback.getMessage());
        }
        // businessId is used only on the V1 path; for any action other than getTDDeviceToken it is
        // empty.
        String businessId = UnionRequest.getTokenBusinessId(deviceTokenCallback.deviceInfoCallback.context, deviceTokenCallback.tokenAction);
        AnalyHelper.logUploadDeviceToken(deviceTokenCallback.deviceInfoCallback.context, "{}");
        if (UnionRequest.isV3) {
            UnionRequest.doInitDeviceTokenV3(deviceTokenCallback.deviceInfoCallback.context, deviceTokenCallback.unionDeviceId, deviceTokenCallback.tokenAction, deviceToken, deviceTokenCallback.deviceInfoCallback.sdk, deviceTokenCallback.deviceInfoCallback.code, deviceTokenCallback.deviceInfoCallback.result, deviceTokenCallback.deviceInfoCallback.message, deviceTokenCallback.deviceInfoCallback.resultCallback);
        }else {
            UnionRequestV1.initDeviceToken(deviceTokenCallback.deviceInfoCallback.context, businessId, deviceTokenCallback.unionDeviceId, "{}", deviceToken, UnionRequest.getTokenSource(deviceTokenCallback.tokenAction), new DeviceTokenUploadCallback(this));
        }
    }
}
