/*
 * Sends act 1 at protocol version 0 with a public key, an encrypted stored key, device and screen
 * details, network state and the unified device id given to the constructor. The reply sets
 * NdSdkCore's session id, fills the shared login cache and may turn on token-login support in app
 * info. It then calls callbackError with code 0 and dispatches the init-finished callback.
 * AuthorizationRequest reads that same support flag when it is constructed, so an instance built
 * before this reply is parsed keeps the earlier value.
 */
package com.nd.overseas.request.act;

import android.content.Context;
import android.os.Build;

import com.nd.overseas.internal.LoginResult;
import com.nd.overseas.internal.NdSdkCore;
import com.nd.overseas.internal.SdkCallbacks;
import com.nd.overseas.request.http.HttpResponse;
import com.nd.overseas.request.sdk.NetworkInfo2;
import com.nd.overseas.request.util.CryptoUtil;
import com.nd.overseas.sdk.NdCallbackListener;
import com.nd.overseas.util.LogDebug;
import com.nd.overseas.util.SdkUtil;

import java.util.HashMap;

/**
 * Init Act request
 */
public class UnionDeviceIdRequest extends BaseRequest<Void> {

    private String uniDeviceId;

    public UnionDeviceIdRequest(Context context, String uniId, NdCallbackListener<Void> callback) {
        super(context, callback);
        uniDeviceId = uniId;
    }

    public int execute() {
        return send();
    }

    @Override
    protected HashMap<String, String> buildParams() {
        HashMap<String, String> params = new HashMap<>();

        // Several parameter names are produced at run time by CryptoUtil.xorDecode instead of
        // being written as plain text.
        params.put(CryptoUtil.xorDecode("AF8A9DB49A86"), CryptoUtil.getPublicKeyString(context));
        // The key from CryptoUtil.loadStoredKey is sent only in the form produced by
        // encryptToString.
        params.put(CryptoUtil.xorDecode("AC969891"), CryptoUtil.encryptToString(context, CryptoUtil.loadStoredKey(context)));
        params.put(CryptoUtil.xorDecode("B6B2ACB6"), "");
        params.put(CryptoUtil.xorDecode("B6B2BAB6"), SdkUtil.getDeviceId(context));
        params.put(CryptoUtil.xorDecode("AF939E8B99908D92"), "8");
        params.put(CryptoUtil.xorDecode("AC9C8D9A9A91A8969B8B97"), String.valueOf(SdkUtil.getScreenWidth(context)));
        params.put(CryptoUtil.xorDecode("AC9C8D9A9A91B79A9698978B"), String.valueOf(SdkUtil.getScreenHeight(context)));
        params.put(CryptoUtil.xorDecode("AF9790919AAB868F9A"), Build.MODEL);
        // The app key is encrypted the same way. App info is read here without a null check, so it
        // must already be loaded.
        params.put(CryptoUtil.xorDecode("AC8C560FC0325CAA6049"), CryptoUtil.encryptToString(context, NdSdkCore.getInstance().getAppInfo().getAppKey().getBytes()));
        params.put(CryptoUtil.xorDecode("AF939E8B99908D92A99A8D8C969091"), "3.3.6.25032801");
        params.put("OpenAppTime", String.valueOf(System.currentTimeMillis()));
        // Ip is taken from the map NetworkInfo2 returns and cast to String.
        params.put("Ip", (String) NetworkInfo2.getNetworkInfo(context).get("Ip"));
        params.put("NetType", String.valueOf(NetworkInfo2.getNetType(context)));
        // "Android" and the OS release are joined with no separator, so release 13 gives
        // "Android13".
        params.put("ReleaseVersion", "Android" + Build.VERSION.RELEASE);
        params.put("AppVersion", SdkUtil.getVersionName(context));
        params.put("MCC", "");
        params.put("MNC", "");
        params.put("UniDeviceId", uniDeviceId);
        LogDebug.d("", this.toString() + "##InitializeAct's reqParam:" + params.toString(), context);
        return params;
    }

    @Override
    protected boolean parseResponse(HttpResponse response) {
        NdSdkCore.getInstance().setSessionId(response.getString("SessionId"));

        if (NdSdkCore.getInstance().isLoggedIn()) {
            LogDebug.e("", "NdInternalSDK.getInstance().setUserInfo5", context);
        }

        LoginResult loginCache = NdSdkCore.getInstance().getLoginCache();
        // The reply's ServerTime and AppName fill the cache's uin and token, the same mapping
        // AuthorizationRequest uses.
        loginCache.uin = response.getString("ServerTime");
        loginCache.token = response.getString("AppName");
        loginCache.title = response.getString("ProtocolUrl");
        // enabled is set true on every parse. The flags below default to false when absent, except
        // retry, which defaults to true because IsRegisterVerifyEmail falls back to 1.
        loginCache.enabled = true;
        loginCache.confirmed = response.getInt("AnalyFlag", 0) == 1;
        loginCache.retry = response.getInt("IsRegisterVerifyEmail", 1) == 1;
        loginCache.required = response.getInt("CanUploadCustomPhoto", 0) == 1;
        loginCache.message = response.getString("CloseUserProtocolUrl");
        loginCache.url = response.getString("GameEndUserAgreeUrl");
        loginCache.extra = response.getString("GamePrivacyProtocolUrl");

        if (NdSdkCore.getInstance().getAppInfo() != null) {
            boolean isSupport = NdSdkCore.getInstance().getAppInfo().isSupportTokenLogin();
            // The reply is OR-ed with the stored value, so once support is true it stays true; a
            // reply of 0 never turns it off.
            NdSdkCore.getInstance().getAppInfo().setSupportTokenLogin(isSupport || response.getInt("IsSupportTokenLogin", 0) == 1);
        }

        callbackError(response, 0, null);
        // The init-finished dispatch comes after callbackError, so the request's own listener is
        // called before the global notice.
        SdkCallbacks.dispatchInitFinish();
        return true;
    }

    @Override
    protected int getProtocolVersion() {
        return 0;
    }

    @Override
    protected short getActCode() {
        return 1;
    }
}
