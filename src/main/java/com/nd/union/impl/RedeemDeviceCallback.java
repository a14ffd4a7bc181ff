/*
 * Builds and sends the redeem-exchange request once a device identifier is available. It gathers
 * purchase fields from the intent, the account and the SDK config, signs them, shows a cancelable
 * loading dialog and posts them to the exchange endpoint. The dialog goes to RedeemResultCallback,
 * which dismisses it and reports the outcome to the caller's callback.
 */
package com.nd.union.impl;

import android.content.Context;
import android.content.Intent;

import com.nd.device.DeviceCallback;
import com.nd.union.util.Md5Utils;
import com.nd.union.UnionCallback;
import com.nd.union.util.LanguageUtil;
import com.nd.union.util.LogUtils;
import com.nd.union.secure.RsaCipher;
import com.nd.union.util.StringUtils;
import com.nd.union.util.UnionLanguageManager;
import com.nd.union.view.LoadingDialog;

import java.util.HashMap;
import java.util.Map;

class RedeemDeviceCallback implements DeviceCallback {
    final UnionChannelSdk channelSdk;
    final Intent intent;
    final String accountId;
    final Context context;
    final UnionCallback<String> callback;

    RedeemDeviceCallback(UnionChannelSdk channelSdk, Intent intent, String accountId, Context context, UnionCallback<String> callback) {
        this.channelSdk = channelSdk;
        this.intent = intent;
        this.accountId = accountId;
        this.context = context;
        this.callback = callback;
    }

    @Override
    public void onResult(String deviceCode) {
        final String wareType = intent.getStringExtra("wareType");
        final String customData = intent.getStringExtra("customData");
        // getStringExtra returns null for a missing extra, and that value is put into the map
        // unchanged.
        String serverId = intent.getStringExtra("serverId");
        Map<String, String> params = new HashMap<>();
        params.put("appId", channelSdk.getAppId());
        params.put("platformId", String.valueOf(channelSdk.getChargePlatform()));
        params.put("accountId", accountId);
        params.put("serverId", serverId);
        params.put("deviceCode", deviceCode);
        params.put("osType", "2");
        params.put("wareType", wareType);
        params.put("customData", customData);
        // The language is sent as a numeric code derived from the SDK's current language setting,
        // not as a locale string.
        String languageCodeStr = String.valueOf(LanguageUtil.getLanguageCode(UnionLanguageManager.getInstance().getNdLanguage(context)));
        LogUtils.d("redeenExchange language:" + languageCodeStr);
        params.put("language", languageCodeStr);

        // 数字签名
        params.put("sign", RsaCipher.encrypt(Md5Utils.getMD5(StringUtils.getSignParam(params, true))));

        final LoadingDialog progressDialog = new LoadingDialog.Builder(context).setCancelable(true)
                .setCancelOutside(true).create();
        progressDialog.show();
        channelSdk.postAsyncInfo(context, "/jsdk/redeen/exchange", true, params,
                new RedeemResultCallback(this, progressDialog));
    }
}
