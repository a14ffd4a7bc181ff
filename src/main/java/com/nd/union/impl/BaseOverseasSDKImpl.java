/*
 * Shared base for overseas channel SDKs. init loads ChannelConfig.json from assets, applies its
 * debug, dependency, API host and login-access flags, sends the initNdAnalytics message, then
 * hands off to the subclass's initPlatformSdk and relays that result. onAppCreate(Context,
 * UnionConfig) must run before init for the analytics ids in the config to be sent. Other work
 * goes out as named messages through sendMessage, and redeem-code exchange and the customer
 * service dialog are offered as extra actions.
 */
package com.nd.union.impl;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.nd.device.Md5Utils;
import com.nd.union.BaseSDK;
import com.nd.union.UnionCallback;
import com.nd.union.UnionConfig;
import com.nd.union.model.UnionRoleInfo;
import com.nd.union.model.UnionUserInfo;
import com.nd.union.mvp.manager.DialogManager;
import com.nd.union.mvp.view.CustomerServiceDialog;
import com.nd.union.util.DeviceUtils;
import com.nd.union.util.LogUtils;
import com.nd.union.util.RSAHelper;
import com.nd.union.util.StringUtils;
import com.nd.union.util.UnionTool;
import com.nd.union.view.LoadingDialog;
import com.nd.union.view.UnionToast;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public abstract class BaseOverseasSDKImpl extends BaseSDK {

    protected static final String CHANNEL_CONFIG_FILE = "ChannelConfig.json";
    private static final String INIT_KEY_UNION_API_HOST = "union_api_host";
    /**
     * Static and replaced by the union_api_host config value during init, so the new host applies
     * to every instance in the process.
     */
    private static String PRODUCT_API_HOST = "https://unisdk-api.example/";
    private static final String PRODUCT_API_HOST_NEW = "https://unisdk-api-new.example";

    private static final String SANDBOX_API_HOST = "http://192.168.182.146:8087";
    private static final String SANDBOX_API_HOST_NEW = "http://192.168.182.146:8122";
    protected String channelAppId;
    private static final String INIT_KEY_DEBUG = "debug";
    private static final String INIT_KEY_DEPENDENT_ND_SDK = "depNdSdk";
    private static      final String INIT_KEY_LOGIN_ACCESS_ENABLE = "loginAccessEnable";


    private   UnionConfig mUnionConfig;
    @Override
    protected String getChargeAppId() {
        return channelAppId;
    }

    protected String getProductApiHost() {
        return PRODUCT_API_HOST;
    }

    @Override
    protected String getApiHost() {
        // The debug flag picks the sandbox host over the product host; it is set by setDebug or by
        // the config during init.
        return debug ? SANDBOX_API_HOST : PRODUCT_API_HOST;
    }

    @Override
    protected String getNewApiHost() {
        return debug ? SANDBOX_API_HOST_NEW : PRODUCT_API_HOST_NEW;
    }

    @Override
    public String getAppId() {
        return channelAppId;
    }

    /**
     *
     * @return 1090 渠道的 平台ID
     */
    @Override
    public String getPlatformId() {
        return String.valueOf(1090);
    }

    /**
     * Subclass hook that starts the channel's own SDK; it must call the listener with a code,
     * where 0 means success, and a message.
     */
    protected abstract void initPlatformSdk(Context context, JSONObject configJson, UnionCallback<String> initListener);

    protected boolean depNdSdk;

    @Override
    public final void init(final Context context, final UnionCallback<Void> initListener) {
        JSONObject configJson;
        try {
            String content = UnionTool.readAssets(context, CHANNEL_CONFIG_FILE);
            configJson = new JSONObject(content);
            // A debug flag that is already true is kept, so the config can turn debug on but not
            // off.
            if (!debug) {
                setDebug(configJson.optBoolean(INIT_KEY_DEBUG, false));
            }
            depNdSdk = configJson.optBoolean(INIT_KEY_DEPENDENT_ND_SDK, false);
            String hostUrl = configJson.optString(INIT_KEY_UNION_API_HOST, "");
            if (!TextUtils.isEmpty(hostUrl)) {
                PRODUCT_API_HOST = hostUrl.startsWith("http://") || hostUrl.startsWith("https://") ? hostUrl : "https://" + hostUrl;
            }

            // Login access is enabled when the key is absent.
            isLoginAccessEnable = configJson.optBoolean(INIT_KEY_LOGIN_ACCESS_ENABLE, true);
        } catch (Exception e) {
            LogUtils.e("集成SDK初始化失败：" + e.getMessage());
            initListener.setMessage(e.getMessage());
            initListener.callback(-3, null);
            return;
        }

        //初始化分析ND账号分析SDK
        Bundle bundle = new Bundle();
        bundle.putBoolean("debug", debug);
        bundle.putBoolean("overseas", true);
        bundle.putString("sdkVersion", "2.5.2.220718.220720");
        // mUnionConfig stays null unless onAppCreate(Context, UnionConfig) ran earlier; in that
        // case no analytics ids are added.
        if (mUnionConfig != null) {
            if (!TextUtils.isEmpty(mUnionConfig.getNdAnaAppId())){
                bundle.putString("ndAnaAppId",mUnionConfig.getNdAnaAppId());
            }
            if (!TextUtils.isEmpty(mUnionConfig.getNdAnaAppId())){
                bundle.putString("ndAnaAppKey",mUnionConfig.getNdAnaAppKey());
            }
            if (!TextUtils.isEmpty(mUnionConfig.getNdAnaAppId())){
                bundle.putString("ndAnaChannel",mUnionConfig.getNdAnaChannel());
            }
            if (!TextUtils.isEmpty(mUnionConfig.getNdAnaAppId())){
                bundle.putString("ndAnaAdChannel",mUnionConfig.getNdAnaAdChannel());
            }
        }
        sendMessage(context, "initNdAnalytics", bundle, null);
        initPlatformSdk(context, configJson, new UnionCallback<String>() {
            @Override
            public void callback(int code, String data) {
                // setFcmParam is sent only after the platform SDK reports success; the caller gets
                // the platform's code and message either way, with null data.
                if (code == 0) {
                    Bundle bundle = new Bundle();
                    bundle.putString("appId", getAppId());
                    bundle.putInt("platformId", getChargePlatform());
                    sendMessage(context, "setFcmParam", bundle, null);
                }
                initListener.setMessage(data);
                initListener.callback(code, null);
            }
        });
    }

    @Override
    public void setDebug(boolean debug) {
        this.debug = debug;
    }

    @Override
    public <T> boolean extraAction(Context context, Intent extra, UnionCallback<T> listener) {
        // Actions handled by the base class come first; true means the action was consumed, and
        // false that no handler matched.
        if (super.extraAction(context, extra, listener)) {
            return true;
        }
        if ("REDEEN_EXCHANGE".equals(extra.getAction())) {
            // The listener is treated as a String callback and must not be null, because the
            // exchange result calls it unconditionally.
            redeenExchange(context, extra, (UnionCallback<String>) listener);
            return true;
        } else if ("OPEN_CUSTOMER_SERVICE_CENTER".equals(extra.getAction())) {
            String url = extra.getStringExtra("url");
            String gameParam = extra.getStringExtra("gameParam");
            // The context must be an Activity for the dialog; gameParam is appended as a query
            // string, so url "u" with gameParam "a=1" opens "u?a=1".
            DialogManager.showDialog(CustomerServiceDialog.class, (Activity) context, new Class[]{String.class, String.class}, new Object[]{url + "?" + gameParam, ""});
            if (listener != null) {
                listener.callback(0, null);
            }
            return true;
        }
        return false;
    }

    private void redeenExchange(final Context context, Intent extra, final UnionCallback<String> listener) {
        // With no logged-in user the account id is sent empty.
        final String accountIDTemp = userInfo != null ? userInfo.accountId : "";
        String serverId = extra.getStringExtra("serverId");
        String imei = DeviceUtils.getImei(context);
        String wareType = extra.getStringExtra("wareType");
        String customData = extra.getStringExtra("customData");
        Map<String, String> params = new HashMap<>();
        params.put("appId", getAppId());
        params.put("platformId", String.valueOf(getChargePlatform()));
        params.put("accountId", accountIDTemp);
        params.put("serverId", serverId);
        params.put("deviceCode", imei);
        params.put("wareType", wareType);
        params.put("customData", customData);
        params.put("language", String.valueOf(LanguageUtil.getLanguageCode(context)));
        // The signature is the MD5 of the parameters' sign string, enciphered with RSAHelper. It
        // is computed before "sign" is added, so it covers only the other fields.
        String pwd = Md5Utils.getMD5(StringUtils.getSignParam(params, true));
        params.put("sign", RSAHelper.encipher(pwd));
        final LoadingDialog dialog = new LoadingDialog.Builder(context)
                                                      .setCancelable(true)
                                                      .setCancelOutside(true)
                                                      .create();
        dialog.show();

        final String api = "/jsdk/redeen/exchange";
        postAsyncInfo(context, api, true, params, new UnionCallback<Void>() {
            @Override
            public void callback(int code, Void data) {
                // On failure the error is reported through onException and the caller gets -2 with
                // the server message; in both cases that message is shown as a toast and the
                // loading dialog is closed.
                if (code == 0) {
                    listener.callback(0, null);
                } else {
                    Bundle bundle = new Bundle();
                    bundle.putString("error", "兑换码验证发奖失败\ncode:" + code + "#msg:" + getMessage());
                    bundle.putString("category", "");
                    bundle.putString("userId", accountIDTemp);
                    sendMessage(context, "onException", bundle, null);
                    listener.callback(-2, getMessage());
                }
                UnionToast.showToast(context, getMessage());
                dialog.dismiss();
            }
        });
    }

    @Override
    public void exitGame(Context context, UnionCallback<Boolean> listener) {
        // Always reports code 0 with false.
        listener.callback(0, false);
    }

    protected void setUserInfo(UnionUserInfo userInfo) {
        this.userInfo = userInfo;
    }

    protected void ndLogout(Context context) {
        // Clears the stored user, so later redeem requests send an empty account id.
        this.userInfo = null;
    }

    @Override
    public final String getPlatformSdkVersion(Context context) {
        return "2.5.2.220718.220720";
    }

    @Override
    protected void platformPostRoleInfo(Context context, String platform, UnionRoleInfo roleInfo) {
    }

    @Override
    protected int getChargePlatform() {
        // Same value that getPlatformId returns as a string.
        return 1090;
    }

    @Override
    protected int getRealNameStatus() {
        return 0;
    }

    @Override
    public void onAppCreate(Context context) {
        Bundle bundle = new Bundle();
        // Sends initAppsflyer with an empty bundle, so no key or user id is passed.
        sendMessage(context, "initAppsflyer", bundle, null);
    }

    @Override
    public void onAppCreate(Context context,UnionConfig unionConfig){
        // Kept for init, which reads the analytics ids from it.
        mUnionConfig = unionConfig;
        Bundle bundle = new Bundle();
        if (mUnionConfig != null) {
            bundle.putString("appsflyerKey", mUnionConfig.getAppsflyerKey());
            bundle.putString("appsflyerUserId", mUnionConfig.getAppsflyerUserId());
        }
        sendMessage(context, "initAppsflyer", bundle, null);
    }

    @Override
    public void onRestart(Activity activity) {

    }

    @Override
    public void onStart(Activity activity) {

    }

    @Override
    public void onResume(Activity activity) {

    }

    @Override
    public void onPause(Activity activity) {

    }

    @Override
    public void onStop(Activity activity) {

    }

    @Override
    public void onDestroy(Activity activity) {

    }

    @Override
    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {

    }

    @Override
    public void onNewIntent(Activity activity, Intent data) {

    }

    @Override
    public String getSubChannel() {
        return "NDSDK";
    }

}
