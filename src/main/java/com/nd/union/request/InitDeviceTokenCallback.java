/*
 * Handles the device-token init response. A good JSON body fills the shared device state in
 * UnionRequestV3 and reports the dsid to the wrapped callback. A failed call, an empty body, or
 * any parse or decrypt error leads either to a retry dialog or to a -2 result, depending on
 * showRetry.
 */
package com.nd.union.request;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.nd.union.R;
import com.nd.union.UnionCallback;
import com.nd.union.UnionGameSDK;
import com.nd.union.util.EncryptTool;
import com.nd.union.util.LanguageUtil;
import com.nd.union.view.RetryDialog;

import org.json.JSONObject;

class InitDeviceTokenCallback extends UnionCallback<String> {

    final UnionCallback callback;
    final boolean showRetry;
    final Context context;
    final String appKey;
    final String deviceId;
    final String channel;

    InitDeviceTokenCallback(UnionCallback callback, boolean showRetry, Context context, String appKey, String deviceId, String channel) {
        this.callback = callback;
        this.showRetry = showRetry;
        this.context = context;
        this.appKey = appKey;
        this.deviceId = deviceId;
        this.channel = channel;
    }

    @Override
    public void callback(int initCode, String initResult) {
        String msg = getMessage();
        int errorCode = getResultCode();
        if (initCode == 0 && !TextUtils.isEmpty(initResult)) {
            try {
                JSONObject jsonObject = new JSONObject(initResult);
                UnionRequestV3.mDsid = jsonObject.getString("dsid");
                // The returned secret is decrypted with the current mAccessSecret as the key, so
                // that field must already hold a key, as a config load sets it. If this line
                // throws, dsid has already been overwritten.
                UnionRequestV3.mAccessSecret = new String(EncryptTool.AesDecryptWithKey(jsonObject.getString("secret"), UnionRequestV3.mAccessSecret));
                // optString leaves deviceIdentifier empty instead of failing when the key is
                // absent.
                UnionRequestV3.deviceIdentifier = jsonObject.optString("deviceIdentifier");
                UnionRequestV3.initDeviceTokenSucess = true;
                callback.callback(0, UnionRequestV3.mDsid);
                return;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // Without a server message, the fallback joins the network-error text with the error-code
        // text for 6310000, and that code also replaces the reported one.
        if (TextUtils.isEmpty(msg)) {
            msg = LanguageUtil.getString(UnionGameSDK.getContext(), R.string.nd_union_net_error) +
                    LanguageUtil.getString(UnionGameSDK.getContext(), R.string.nd_union_error_code, Integer.valueOf(6310000));
            errorCode = 6310000;
        }

        if (showRetry) {
            // The context must be an Activity here because of the cast. Confirming the dialog
            // reloads config before retrying token init.
            RetryDialog retryDialog = new RetryDialog((Activity) context, 5, msg, new InitDeviceTokenRetryCallback(this, msg));
            retryDialog.show();
        } else {
            callback.setErrorCode(errorCode, getUnionErrorCode());
            callback.setMessage(msg);
            callback.callback(-2, "");
        }
    }
}
