/*
 * Base for channel SDKs that drives initialization in a fixed order. It reads the channel config
 * and applies it to the request layer, loads remote config, requests a device token, runs the
 * subclass platform init and then reports to the caller. A config failure ends init at once with
 * -3. The invitation code is fetched either at the start or after init reports, depending on
 * shouldReportAnalytics, and either way it leads to initNdAnalytics. Redeem-exchange actions fetch
 * a device ID and post a signed request.
 */
package com.nd.union.impl;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import com.nd.device.NdDeviceUtils;
import com.nd.union.BaseSDK;
import com.nd.union.UnionCallback;
import com.nd.union.UnionConfig;
import com.nd.union.UnionGameSDK;
import com.nd.union.component.ComponentManager;
import com.nd.union.config.LoadConfigData;
import com.nd.union.model.UnionRoleInfo;
import com.nd.union.model.UnionUserInfo;
import com.nd.union.request.UnionRequest;
import com.nd.union.request.UnionTokenManager;
import com.nd.union.util.ChannelConfigManager;
import com.nd.union.util.LogUtils;
import com.nd.union.util.SdkPreferences;
import com.nd.union.util.UnionLanguageManager;
import com.nd.union.util.UnionTool;
import com.nd.union.view.AlertDialog;
import com.nd.union.view.callback.AlertCallback;

import org.json.JSONObject;

/**
 * @描述 sdk对外统一接口抽象类<br>
 */
public abstract class UnionChannelSdk extends BaseSDK {

    /**
     * These are set by init from the channel config. An empty platformId makes getPlatformId and
     * getChargePlatform fall back to 1090.
     */
    protected String uniAppId;
    protected String platformId;
    protected String subChannelCode;

    /**
     * This is read from the isUploadTraceroute key, default true, and pushed to UnionRequest
     * during init, as userOkHttp is from isOkHttp.
     */
    protected boolean uploadTraceroute;

    protected boolean userOkHttp;

    /**
     * 充值appid
     */
    protected String chargeAppId;

    /**
     * mdShadowEnabled comes from the x-md-shadow key, default false. When it is true, init holds
     * back its result until a warning dialog is confirmed.
     */
    protected boolean mdShadowEnabled;
    protected boolean depNdSdk;

    @Override
    public String getUniAppId() {
        return uniAppId;
    }

    @Override
    protected String getApiHost() {
        return UnionRequest.getApiHost();
    }

    @Override
    public String getPlatformId() {
        // An empty or null platformId gives "1090". Otherwise the raw string is returned even if
        // it is not numeric, unlike getChargePlatform.
        return !TextUtils.isEmpty(platformId) ? platformId : String.valueOf(1090);
    }

    @Override
    public String getSubChannel() {
        if (!TextUtils.isEmpty(subChannelCode)) {
            return subChannelCode;
        }
        return "";
    }

    @Override
    protected int getChargePlatform() {
        // This parses platformId as an int, and both empty and unparseable values give 1090. For
        // example, "1220" gives 1220 and "abc" gives 1090.
        if (!TextUtils.isEmpty(platformId)) {
            try {
                return Integer.parseInt(platformId);
            } catch (Exception e) {
                return 1090;
            }
        }
        return 1090;
    }

    @Override
    protected String getChargeAppId() {
        return chargeAppId;
    }

    @Override
    public abstract String getAppId();

    @Override
    public final String getPlatformSdkVersion(Context context) {
        // This returns the same fixed version string that getSdkVersion and initNdAnalytics use.
        return "3.3.6.25032801.25051201";
    }

    @Override
    protected int getRealNameStatus() {
        return 0;
    }

    /**
     * SDK初始化
     */
    @Override
    public final void init(final Context context, final UnionCallback<Void> callback) {
        // The context is stored before any step that can throw, so it is set even when init
        // returns early with -3.
        mContext = context;

        JSONObject channelConfigJson = null;

        try {
            // 解析配置文件
            channelConfigJson = ChannelConfigManager.getInstance().getJson(context);

            // A debug flag already switched on by setDebug takes precedence. The config value can
            // only turn debug on, never off.
            if (!debug) {
                setDebug(ChannelConfigManager.getInstance().readDebug(context));
            }

            // uniAppId depends on debug, so the debug flag must be settled before this call.
            uniAppId = ChannelConfigManager.getInstance().getUniAppId(context, debug);
            platformId = ChannelConfigManager.getInstance().optString(context, "platformId", "");
            subChannelCode = ChannelConfigManager.getInstance().optString(context, "platformCode", "");
            chargeAppId = ChannelConfigManager.getInstance().optString(context, getChargeAppIdKey());

            depNdSdk = ChannelConfigManager.getInstance().optBoolean(context, "depNdSdk", false);

            // 设置网络请求地址的域名
            UnionRequest.setServerHost(context, debug);
            SdkPreferences.setDebug(context, debug);

            isLoginAccessEnable = ChannelConfigManager.getInstance().optBoolean(context, "loginAccessEnable", true);

            closeLoginLoading = ChannelConfigManager.getInstance().optBoolean(context, "closeLoginLoading", false);

            mdShadowEnabled = ChannelConfigManager.getInstance().optBoolean(context, "x-md-shadow", false);
            UnionRequest.setMdShadow(mdShadowEnabled);

            userOkHttp = ChannelConfigManager.getInstance().optBoolean(context, "isOkHttp", true);
            UnionRequest.setUserOKHttp(userOkHttp);

            uploadTraceroute = ChannelConfigManager.getInstance().optBoolean(context, "isUploadTraceroute", true);
            UnionRequest.setUploadTraceroute(uploadTraceroute);

            // tokenExpireTime defaults to 0 when the key is absent.
            UnionTokenManager.getInstance().init(ChannelConfigManager.getInstance().optInt(context, "tokenExpireTime", 0));

        } catch (Exception e) {
            // Any exception in the config block ends init with code -3. If the config JSON was
            // never obtained, the message becomes a fixed hint about the config file; otherwise
            // the exception message is kept.
            String msg = e.getMessage();
            if (channelConfigJson == null) {
                msg = "ChannelConfig.json is not configured or has a format problem, please check!";
            }
            LogUtils.w(msg);

            final String errMsg = msg;

            callback.setMessage(errMsg);
            callback.callback(-3, null);
            return;
        }

        // 初始化回调
        final JSONObject jsonObject = channelConfigJson;
        // This is the single exit of the asynchronous chain: a failed config load, and the normal
        // end through PlatformInitCallback, both land here. It copies the message and error codes
        // onto the caller's callback, then either shows the shadow warning first or reports at
        // once, and fetches the invitation code when it was deferred.
        UnionCallback<Void> initCallback = new UnionCallback<Void>() {
            @Override
            public void callback(int code, Void aVoid) {
                if (callback != null) {
                    callback.setMessage(getMessage());
                    callback.setErrorCode(getResultCode(), getUnionErrorCode());
                }
                if (mdShadowEnabled) {
                    showTestWarning(context, callback, code, aVoid);
                } else {
                    if (callback != null) {
                        callback.callback(code, aVoid);
                    }
                    // 邀请码获取在showTestWarning里面已处理
                    if (!shouldReportAnalytics()) {
                        fetchInvitationCode(context);
                    }
                }
            }
        };

        // 加载配置
        LogUtils.d("loadConfig start!!!");
        // A failed config load goes straight to initCallback with its code and error details.
        // Success moves on to the device-token step, which leads to platform init through
        // DeviceTokenCallback and PlatformInitCallback.
        UnionRequest.loadConfig(context, new UnionCallback<String>() {
            @Override
            public void callback(int code, String json) {
                Log.d("hwsdk", "loadConfig->code=" + code + ", data=" + json);
                if (code != 0) {
                    initCallback.setMessage(getMessage());
                    initCallback.setErrorCode(getResultCode(), getUnionErrorCode());
                    initCallback.callback(code, null);
                } else {
                    LogUtils.d("loadConfig success!!!");
                    initDeviceToken(context, jsonObject, initCallback);
                }
            }

        });

        // When shouldReportAnalytics is true, the invitation code is requested here without
        // waiting for the config chain. Otherwise initCallback requests it after init reports.
        if (shouldReportAnalytics()) {
            fetchInvitationCode(context);
        }

        // Channel initialization is called directly by init with the parsed config, separately
        // from the loadConfig chain.
        initChannelSdk(context, channelConfigJson); // 渠道初始化
    }

    protected abstract void initChannelSdk(Context context, JSONObject channelConfigJson);

    private void initDeviceToken(Context context, JSONObject jsonObject, UnionCallback<Void> initCallback) {
        // Whatever the token result, DeviceTokenCallback then runs initPlatformSdk with the same
        // config and initCallback.
        UnionRequest.initDeviceToken(context, this, new DeviceTokenCallback(this, context, jsonObject, initCallback),
                0, null, "success");
    }

    /**
     * Its callback result decides the final init code, because PlatformInitCallback forwards that
     * code and message to init's caller and sends setFcmParam only on 0.
     */
    protected abstract void initPlatformSdk(Context context, JSONObject configJson,
                                            UnionCallback<String> callback);

    @Override
    protected String getApiHostV3() {
        return UnionRequest.getApiHostV3();
    }

    @Override
    protected String getNewApiHost() {
        return UnionRequest.getNewApiHost();
    }

    @Override
    public boolean isDebug() {
        return debug;
    }

    @Override
    public void setDebug(boolean debug) {
        // This only sets the flag. The request host and preferences take the debug value during
        // init.
        this.debug = debug;
    }

    @Override
    public void onResume(Activity activity) {
        // The language is refreshed on resume only when isNdChannel is false, the same rule
        // onConfigurationChanged follows.
        if (activity != null && !isNdChannel()) {
            UnionLanguageManager.getInstance().updateLanguage(activity);
        }
    }

    @Override
    public void onRestart(Activity activity) {
    }

    @Override
    public void onNewIntent(Activity activity, Intent intent) {
    }

    @Override
    public void onConfigurationChanged(Activity activity, Configuration newConfig) {
        if (!isNdChannel()) {
            UnionLanguageManager.getInstance().updateLanguage(activity);
        }
    }

    /**
     * 获取充值appId的渠道Key
     */
    public abstract String getChargeAppIdKey();

    @Override
    public void exitGame(Context context, UnionCallback<Boolean> callback) {
        // This reports code 0 with false and shows nothing.
        callback.callback(0, false);
    }

    /**
     * This is package-private so InvitationRunnable can set it. It is empty when the deep-link
     * component is absent, and it goes into the analytics extra only when non-empty.
     */
    String invitationCode;

    @Override protected void platformPostRoleInfo(Context context, String eventType, UnionRoleInfo unionRoleInfo) {

    }

    /**
     * This is called on the UI thread with the fetched code, before analytics is initialized.
     */
    protected abstract void onInvitationCodeChanged(String invitationCode);

    private void fetchInvitationCode(final Context context) {
        String pId = getPlatformId();
        if (pId == null) {
            return;
        }

        // With the deep-link component present, the code arrives asynchronously through
        // InvitationCallback. Without it, analytics starts at once with an empty code. Both paths
        // end in initNdAnalytics.
        if (ComponentManager.getInstance().checkComponent("com.nd.union.component.deeplink.DeepLinkComponent")) {
            UnionGameSDK.sendMessage(context, "getInvitationCode",
                    null, new InvitationCallback(this, context));
        } else {
            invitationCode = "";
            initNdAnalytics(context);
        }
    }

    void initNdAnalytics(Context context) {
        Bundle bundle = new Bundle();
        bundle.putBoolean("debug", debug);
        bundle.putBoolean("overseas", true);
        bundle.putString("sdkVersion", "3.3.6.25032801.25051201");
        UnionConfig unionConfig = UnionGameSDK.getUnionConfig();

        // ndAnaAppId and ndAnaAppKey each prefer the UnionConfig value and fall back to the
        // remotely loaded values. The key is omitted if both are empty, while the channel fields
        // come only from UnionConfig.
        if (unionConfig != null && !TextUtils.isEmpty(unionConfig.getNdAnaAppId())) {
            bundle.putString("ndAnaAppId", unionConfig.getNdAnaAppId());
        } else {
            String staAppId = LoadConfigData.getStaAppId();
            if (!TextUtils.isEmpty(staAppId)) {
                bundle.putString("ndAnaAppId", staAppId);
            }
        }
        if (unionConfig != null && !TextUtils.isEmpty(unionConfig.getNdAnaAppKey())) {
            bundle.putString("ndAnaAppKey", unionConfig.getNdAnaAppKey());
        } else {
            String staAppKey = LoadConfigData.getStaAppKey();
            if (!TextUtils.isEmpty(staAppKey)) {
                bundle.putString("ndAnaAppKey", staAppKey);
            }
        }
        if (unionConfig != null && !TextUtils.isEmpty(unionConfig.getNdAnaChannel())) {
            bundle.putString("ndAnaChannel", unionConfig.getNdAnaChannel());
        }
        if (unionConfig != null && !TextUtils.isEmpty(unionConfig.getNdAnaAdChannel())) {
            bundle.putString("ndAnaAdChannel", unionConfig.getNdAnaAdChannel());
        }
        // extra carries platformId and any invitation code, so this needs invitationCode to be
        // assigned first.
        bundle.putString("extra", buildExtraInfo());
        sendMessage(context, "initNdAnalytics", bundle, null);
    }

    private boolean shouldReportAnalytics() {
        // This is false for platform ID 1220 whatever the analytics params say. The result decides
        // whether the invitation code is fetched at the start of init or after init reports.
        return !getPlatformId().equals(String.valueOf(1220))
                && UnionTool.checkAnalyticsParams();
    }

    /**
     * 显示测试警告
     */
    private void showTestWarning(final Context context, final UnionCallback<Void> initCallback, final int code, final Void aVoid) {
        if (isNdChannel()) {
            Bundle bundle = new Bundle();
            bundle.putString("title", "警告");
            bundle.putString("content", "该包配置了影子链路标识，只能用作内部测试使用！");
            bundle.putString("confirmText", "确认");
            UnionGameSDK.sendMessage(context, "show_alert_dialog", bundle, new UnionCallback<String>() {
                @Override
                public void callback(int code1, String s) {
                    if (initCallback != null) {
                        initCallback.callback(code, aVoid);
                    }
                    if (!shouldReportAnalytics()) {
                        fetchInvitationCode(context);
                    }
                }
            });
        } else {
            new AlertDialog(context,
                    "警告",
                    "该包配置了影子链路标识，只能用作内部测试使用！",
                    "确认",
                    new AlertCallback() {

                        @Override
                        public void confirm() {
                            if (initCallback != null) {
                                initCallback.callback(code, aVoid);
                            }
                            if (!shouldReportAnalytics()) {
                                fetchInvitationCode(context);
                            }
                        }

                        @Override
                        public boolean closable() {
                            return true;
                        }
                    }).show();
        }
    }

    /**
     * This returns JSON such as {"platformId":"1090"}, plus invitationCode when it is non-empty.
     * If a put throws, the trace is printed and the object built so far is still returned.
     */
    protected String buildExtraInfo() {
        JSONObject o = new JSONObject();
        try {
            o.put("platformId", getPlatformId());
            if (!TextUtils.isEmpty(invitationCode)) {
                o.put("invitationCode", invitationCode);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return o.toString();
    }

    @Override
    public String getSdkVersion(Context context) {
        return "3.3.6.25032801.25051201";
    }

    @Override
    public <T> boolean extraAction(Context context, Intent intent, UnionCallback<T> callback) {
        // The base class is asked first. Only when it declines is REDEEN_EXCHANGE handled here,
        // with an unchecked cast of the callback to UnionCallback<String>, and any other action
        // returns false.
        if (!super.extraAction(context, intent, callback)) {
            if ("REDEEN_EXCHANGE".equals(intent.getAction())) {
                redeemExchange(context, intent, (UnionCallback<String>) callback);
                return true;
            }
        } else {
            return true;
        }

        return false;
    }

    private void redeemExchange(final Context context, final Intent intent, final UnionCallback<String> callback) {
        UnionUserInfo userInfo = this.userInfo;
        // With no logged-in user, accountId is empty rather than null, and the request still goes
        // ahead once the device ID is fetched.
        final String accountId = userInfo != null ? userInfo.accountId : "";
        NdDeviceUtils.getUnionDeviceId(context, new RedeemDeviceCallback(this, intent, accountId, context, callback));
    }
}
