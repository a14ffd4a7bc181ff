/*
 * Handles the config-load response: it decrypts the access secret, checks the checksum, applies
 * the server config to shared SDK state and reports the dsid. Any failure, including a parse error
 * or a missing dsid or secret, ends in one of three outcomes: an exit-only alert for result code
 * 4823, a retry dialog, or a -2 result to the caller when showErrorDialog is false.
 */
package com.nd.union.request;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import com.nd.union.R;
import com.nd.union.UnionCallback;
import com.nd.union.UnionGameSDK;
import com.nd.union.analy.AnalyHelper;
import com.nd.union.config.LoadConfigData;
import com.nd.union.config.SdkConfig;
import com.nd.union.util.EncryptTool;
import com.nd.union.util.LanguageUtil;
import com.nd.union.view.AlertDialog;
import com.nd.union.view.RetryDialog;
import com.nd.union.view.callback.AlertCallback;

import java.io.File;

import org.json.JSONObject;

class LoadConfigCallback extends UnionCallback<String> {

    final Context context;
    final String configKey;
    final UnionCallback callback;
    final boolean showErrorDialog;

    LoadConfigCallback(Context context, String configKey, UnionCallback callback, boolean showErrorDialog) {
        this.context = context;
        this.configKey = configKey;
        this.callback = callback;
        this.showErrorDialog = showErrorDialog;
    }

    @Override
    public void callback(int code, String result) {
        String msg = getMessage();
        int errorCode = getResultCode();
        Log.d("hwsdk", "loadConfg->code=" + code + ",msg=" + getMessage());
        // Success is sent to analytics before parsing, so a body that later fails to parse still
        // counts as a success there. Only a non-zero code or an empty body uploads a failure.
        if (code == 0 && !TextUtils.isEmpty(result)) {
            try {
                AnalyHelper.uploadLoadConfigSuccess(context, String.valueOf(code), result);
                JSONObject jsonObject = new JSONObject(result);

                UnionRequestV3.mDsid = jsonObject.getString("dsid");
                // The server secret is decrypted with configKey and stored before the checksum
                // check runs.
                UnionRequestV3.mAccessSecret = new String(EncryptTool.AesDecryptWithKey(jsonObject.getString("secret"), configKey));
                // On a failed checksum the method returns without calling the callback or showing
                // any dialog of its own.
                if (!UnionRequestV3.checkSumIsValid(context, jsonObject, configKey, true, true)) {
                    return;
                }

                JSONObject json = jsonObject.optJSONObject("config");
                LoadConfigData.setData(jsonObject, UnionRequestV3.mAccessSecret);

                // Stays -1 when there is no config object or it lacks admobPreLoadAdCacheTime; the
                // value is sent to the SDK either way.
                int admobPreLoadAdCacheTime = -1;
                if (json != null) {
                    SdkConfig.getInstance().parseConfig(json.toString());
                    UnionRequest.setIsV3Api(SdkConfig.isV3Api());
                    if (context != null) {
                        // A file named ForceSdkV3 in the app's external files directory overrides
                        // the server flag and forces the V3 API.
                        File forceSdkV3 = new File(context.getExternalFilesDir(""), "ForceSdkV3");
                        boolean forceV3 = forceSdkV3.exists();
                        Log.d("sdk", "ForceSdkV3=" + forceV3);
                        if (forceV3) {
                            UnionRequest.setIsV3Api(true);
                        }
                    }
                    String requestTestUrls = json.optString("requestTestUrls");
                    if (!TextUtils.isEmpty(requestTestUrls)) {
                        // The value is a comma-separated list, so "a,b" becomes two entries.
                        UnionRequestV3.requestTestUrls(requestTestUrls.split(","));
                    }
                    if (json.has("admobPreLoadAdCacheTime")) {
                        admobPreLoadAdCacheTime = json.optInt("admobPreLoadAdCacheTime");
                    }
                }

                if (jsonObject.has("maRegion")) {
                    UnionRequestV3.xMaRegion = jsonObject.optString("maRegion");
                }

                Bundle data = new Bundle();
                data.putInt("admobPreLoadAdCacheTime", admobPreLoadAdCacheTime);
                UnionGameSDK.sendMessage(context, "setPreloadAdCacheTime", data, null);

                // Success is reported only when both dsid and secret are non-empty; otherwise
                // control falls through to the error handling below.
                if (!TextUtils.isEmpty(UnionRequestV3.mDsid) && !TextUtils.isEmpty(UnionRequestV3.mAccessSecret)) {
                    callback.callback(0, UnionRequestV3.mDsid);
                    return;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            AnalyHelper.uploadLoadConfigFail(context, String.valueOf(code), result, getMessage());
        }

        if (TextUtils.isEmpty(msg)) {
            msg = LanguageUtil.getString(UnionGameSDK.getContext(), R.string.nd_union_net_error) +
                    LanguageUtil.getString(UnionGameSDK.getContext(), R.string.nd_union_error_code, Integer.valueOf(6310000));
            errorCode = 6310000;
        }
        if (showErrorDialog) {
            // The 4823 check uses the original result code, not the fallback code. On either
            // channel, its dialog only ends the process when confirmed.
            if (getResultCode() == 4823) {
                if (UnionGameSDK.isNdChannel()) {
                    final Bundle data = new Bundle();
                    data.putString("title", "");
                    data.putString("content", msg);
                    data.putString("confirmText", "");
                    UnionGameSDK.sendMessage(context, "show_alert_dialog", data, new UnionCallback<String>() {
                        @Override
                        public void callback(int code, String result) {
                            System.exit(0);
                        }
                    });
                } else {
                    AlertDialog alertDialog = new AlertDialog(context, "", msg, "", new AlertCallback() {
                        @Override
                        public void confirm() {
                            System.exit(0);
                        }

                        @Override
                        public boolean closable() {
                            return true;
                        }
                    });
                    alertDialog.show();
                }
            } else {
                // Confirming the dialog passes the original downstream callback to a new config
                // load.
                RetryDialog retryDialog = new RetryDialog((Activity) context, 5, msg, new RetryLoadConfigCallback(this));
                retryDialog.show();
            }
        } else {
            // Without dialogs, the caller gets -2, an empty result and the error code, which is
            // 6310000 when the fallback message was used.
            callback.setErrorCode(errorCode, getUnionErrorCode());
            callback.setMessage(msg);
            callback.callback(-2, "");
        }
    }

}
