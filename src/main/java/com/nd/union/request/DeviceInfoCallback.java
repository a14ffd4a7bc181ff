/*
 * Receives the union device id and carries device initialisation on from there. It first sends a
 * patch and plugin info message that carries that id. It then asks the configured component for a
 * device token through DeviceTokenCallback, or goes straight to the V3 init request with an empty
 * token. Outside V3 it instead closes the loading dialog and hands the stored code, result and
 * message to resultCallback at once.
 */
package com.nd.union.request;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import com.nd.device.DeviceCallback;
import com.nd.union.IGameSDK;
import com.nd.union.UnionCallback;
import com.nd.union.UnionGameSDK;
import com.nd.union.component.ComponentManager;
import com.nd.union.mvp.manager.DialogManager;
import com.nd.union.util.LogUtils;
import com.nd.union.util.UnionTool;

import org.json.JSONObject;

class DeviceInfoCallback implements DeviceCallback {
    final Context context;
    final JSONObject json;
    final IGameSDK sdk;
    final UnionCallback resultCallback;
    /**
     * code, result and message hold the outcome captured before device setup began; every later
     * step passes them to resultCallback unchanged, except a failed V3 init request, which
     * substitutes its own code and message.
     */
    final int code;
    final Void result;
    final String message;

    DeviceInfoCallback(Context context, JSONObject json, IGameSDK sdk, int code, Void result, String message, UnionCallback resultCallback) {
        this.context = context;
        this.json = json;
        this.sdk = sdk;
        this.resultCallback = resultCallback;
        this.code = code;
        this.result = result;
        this.message = message;
    }

    @Override
    public void onResult(String unionDeviceId) {

        Bundle bundle = new Bundle();
        bundle.putString("appId", UnionGameSDK.getAppId());
        bundle.putString("platformId", UnionGameSDK.getPlatformId());
        bundle.putString("unionDeviceId", unionDeviceId);
        ComponentManager.getInstance().sendComponentMessage(context, "getPatchAndPluginInfo", bundle);

        // A missing key gives the empty default, meaning no token is requested; the empty value
        // also keeps the later equals calls in getTokenSource and getTokenBusinessId away from
        // null.
        String deviceTokenAction = json.optString("deviceTokenAction", "");
        boolean isExistClass = UnionTool.isExistClass("com.nd.union.component.tddevice.TDDeviceComponent");

        // This only warns; with the component class absent the else branch below runs exactly as
        // if no action were configured.
        if (!TextUtils.isEmpty(deviceTokenAction) && !isExistClass) {
            LogUtils.w("Failed to obtain Tongdun's device. Please check whether Tongdun's components are referenced！");
        }
        if (!TextUtils.isEmpty(deviceTokenAction) && isExistClass) {
            UnionGameSDK.sendMessage(context, deviceTokenAction, new Bundle(), new DeviceTokenCallback(this, deviceTokenAction, unionDeviceId));
        } else {
            // With no token to fetch, V3 still sends the init request with an empty device token,
            // while V1 reports the stored result immediately.
            if (UnionRequest.isV3) {
                UnionRequest.doInitDeviceTokenV3(context, unionDeviceId, deviceTokenAction, "", sdk, code, result, message, resultCallback);
            } else {
                DialogManager.hideLoadingDialog();
                if (resultCallback != null) {
                    resultCallback.setMessage(message);
                    resultCallback.callback(code, result);
                }
            }
        }
    }
}
