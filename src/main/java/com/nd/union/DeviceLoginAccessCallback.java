/*
 * Receives the device id during a login access check and sends the risk request to the new-API
 * host. It holds the login state from checkLoginAccess (user, whether the login came from cache,
 * the login result code, the callback) so LoginAccessRiskCallback can resume the flow when the
 * server answers.
 */
package com.nd.union;

import android.content.Context;
import android.text.TextUtils;

import com.nd.device.DeviceCallback;
import com.nd.union.model.UnionUserInfo;
import com.nd.union.request.UnionRequest;
import com.nd.union.util.DeviceUtils;

class DeviceLoginAccessCallback implements DeviceCallback {
    final Context context;
    final UnionUserInfo userInfo;
    final boolean fromCache;
    final int code;
    final UnionCallback<UnionUserInfo> callback;
    final BaseSDK sdk;

    DeviceLoginAccessCallback(BaseSDK sdk, Context context, UnionUserInfo userInfo, boolean fromCache, int code,UnionCallback<UnionUserInfo> callback) {
        this.sdk = sdk;
        this.context = context;
        this.userInfo = userInfo;
        this.fromCache = fromCache;
        this.code = code;
        this.callback = callback;
    }

    @Override
    public void onResult(String deviceId) {
        // An empty device id falls back to the IMEI; a null user sends an empty account id.
        final String actualDeviceId = TextUtils.isEmpty(deviceId) ? DeviceUtils.getImei(context) : deviceId;
        String userId = userInfo != null ? userInfo.accountId : "";
        LoginAccessRiskCallback apiCallback = new LoginAccessRiskCallback(this, userId);
        UnionRequest.loginLimit(sdk.getNewApiHost() + "/jsdk/orderRisk/checkLoginAccess", sdk.getPlatformId(), sdk.getAppId(), userId, actualDeviceId, apiCallback);
    }
}
