/*
 * Singleton front for the SDK that passes each IGameSDK call to a channel implementation loaded by
 * reflection on first use. Most user-facing calls are posted to the UI thread and wrap the
 * caller's callback, so the channel's message and error codes are copied over before the result is
 * forwarded. When no channel can be loaded, callers get -2 with a "not found" message, or the call
 * does nothing. Init runs an optional hotfix step, sets up app components once, shows dialogs and
 * records initSuccess, which login and switchAccount check under the V3 API.
 */
package com.nd.union.internal;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;

import com.nd.device.DeviceCallback;
import com.nd.device.NdDeviceUtils;
import com.nd.union.IGameSDK;
import com.nd.union.R;
import com.nd.union.UnionCallback;
import com.nd.union.UnionConfig;
import com.nd.union.analy.AnalyHelper;
import com.nd.union.component.ComponentManager;
import com.nd.union.model.UnionPayInfo;
import com.nd.union.model.UnionUserInfo;
import com.nd.union.mvp.manager.DialogManager;
import com.nd.union.mvp.view.BaseDialog;
import com.nd.union.request.UnionRequest;
import com.nd.union.request.UnionRequestV3;
import com.nd.union.request.UnionTokenManager;
import com.nd.union.util.ChannelConfigManager;
import com.nd.union.util.ChannelSdkInfoManager;
import com.nd.union.util.ExtraActionManager;
import com.nd.union.util.LanguageUtil;
import com.nd.union.util.LogUtils;
import com.nd.union.util.SdkPreferences;
import com.nd.union.util.ThreadUtils;
import com.nd.union.util.TransactionId;
import com.nd.union.util.UnionTool;

import java.util.Map;

public class SdkManager implements IGameSDK {
    /**
     * Written only by InitRunnable on the UI thread. It is false until an init reports 0, and a
     * later failed init clears it again.
     */
    static boolean initSuccess;
    /**
     * Makes initAppComponents run its body only once per instance. It is set inside that
     * synchronized method.
     */
    protected boolean appCreated = false;
    /**
     * Kept here so isDebug can answer before the channel loads and so initSdk can push the value
     * into the channel just before its init.
     */
    private boolean debug;
    /**
     * Set only by onAppCreate(Context, UnionConfig). While it is null, initAppComponents sends the
     * components an empty bundle.
     */
    private UnionConfig config;
    /**
     * Stays null while GameSDKImpl cannot be loaded. In that case each getChannelSdk call tries
     * loading again.
     */
    private IGameSDK channelSdk;
    /**
     * Set once the channel's init has been called, whatever its result. Later initSdk calls then
     * report 0 without calling the channel again.
     */
    private boolean initCalled;
    /**
     * Replaced with the caller's callback each time login or switchAccount reaches the channel.
     */
    private UnionCallback<UnionUserInfo> loginCallback;
    private static SdkManager instance;

    private SdkManager() {
    }

    public static SdkManager getInstance() {
        // Creates the instance on the first call; later calls return that stored instance.
        if (instance == null) {
            synchronized (SdkManager.class) {
                instance = new SdkManager();
            }
        }
        return instance;
    }

    public String getSessionId(){
        // Only the V3 API has a session id; otherwise the result is an empty string.
        if(isV3Api()){
            return UnionRequestV3.getUniSessionId();
        }
        else{
            return "";
        }
    }

    @Override
    public void charge(final Context context, final UnionPayInfo payInfo, final UnionCallback<String> unionCallback) {

        ThreadUtils.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                getUserInfo();
                IGameSDK impl = getChannelSdk(context);
                // A missing channel reports -2 to the caller right away.
                if (impl == null) {
                    unionCallback.setMessage("sdk channel implementation not found");
                    unionCallback.callback(-2, null);
                } else {
                    // Copies the channel's error codes and message onto the caller's callback
                    // before forwarding, so both results come back in the same form.
                    UnionCallback<String> callback = new UnionCallback<String>() {
                        @Override
                        public void callback(int resultCode, String o) {
                            if (unionCallback != null) {
                                unionCallback.setErrorCode(getResultCode(), getUnionErrorCode());
                                unionCallback.setMessage(getMessage());
                                unionCallback.callback(resultCode, o);
                            }
                        }
                    };
                    impl.charge(context, payInfo, callback);
                }
            }
        });
    }

    @Override
    public void checkLoginAccess(Context context, UnionUserInfo data, int loginCallbackCode, boolean fromLogin, UnionCallback<UnionUserInfo> callback) {
        IGameSDK impl = getChannelSdk(context);
        // Runs on the calling thread. With no channel the call does nothing and the callback is
        // never invoked.
        if (impl != null) {
            impl.checkLoginAccess(context, data, loginCallbackCode, fromLogin, callback);
        }
    }

    public UnionConfig getConfig() {
        return config;
    }

    public boolean isV3Api() {
        return UnionRequest.isV3Api();
    }

    @Override
    public void executeUnionCallbackListener(int resultCode, String msg) {
        // Like the other plain forwards that test the field, this does not load the channel; it
        // acts only if the channel is already loaded.
        if (channelSdk != null) {
            channelSdk.executeUnionCallbackListener(resultCode, msg);
        }
    }

    @Override
    public void exitGame(final Context context, final UnionCallback<Boolean> callback) {
        ThreadUtils.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                IGameSDK impl = getChannelSdk(context);
                // Exit is logged after each result is forwarded, including the -2 path below.
                UnionCallback<Boolean> cb = new UnionCallback<Boolean>() {
                    @Override
                    public void callback(int resultCode, Boolean value) {
                        if (callback != null) {
                            callback.setMessage(getMessage());
                            callback.setErrorCode(getResultCode(), getUnionErrorCode());
                            callback.callback(resultCode, value);
                        }
                        AnalyHelper.logOnExitGame(context, "{}");
                    }
                };
                if (impl == null) {
                    cb.setMessage("sdk channel implementation not found");
                    cb.callback(-2, null);
                } else {
                    impl.exitGame(context, cb);
                }
            }
        });
    }

    @Override
    public <T> boolean extraAction(Context context, Intent intent, UnionCallback<T> callback) {
        // Returns at once; the real outcome arrives later through the callback, via
        // ExtraActionRunnable on the UI thread.
        ThreadUtils.runOnUiThread(new ExtraActionRunnable(this, intent, callback, context));
        return false;
    }

    @Override
    public String getAppId() {
        return channelSdk != null ? channelSdk.getAppId() : null;
    }

    @Override
    public Context getContext() {
        return channelSdk != null ? channelSdk.getContext() : null;
    }

    @Override
    public UnionCallback<UnionUserInfo> getLoginSuccessListener(Context context, UnionCallback<UnionUserInfo> callback) {
        IGameSDK impl = getChannelSdk(context);
        if (impl != null) {
            return impl.getLoginSuccessListener(context, callback);
        }
        return null;
    }

    @Override
    public String getLoginTransId() {

        UnionUserInfo userInfo = getUserInfo();
        // A present user info wins even if its loginTransId is null; the channel's id is used only
        // when there is no user info.
        if (userInfo != null) {
            return userInfo.loginTransId;
        }
        return channelSdk != null ? channelSdk.getLoginTransId() : null;
    }

    @Override
    public String getPlatformId() {
        return channelSdk != null ? channelSdk.getPlatformId() : null;
    }

    @Override
    public String getSdkVersion(Context context) {
        // Before the channel loads, the version comes from ChannelSdkInfoManager instead of null.
        return channelSdk != null ? channelSdk.getSdkVersion(context) : ChannelSdkInfoManager.getInstance().getSdkVersion(context);
    }

    @Override
    public String getSubChannel() {
        return channelSdk != null ? channelSdk.getSubChannel() : null;
    }

    @Override
    public String getUniAppId() {
        return channelSdk != null ? channelSdk.getUniAppId() : null;
    }

    @Override
    public UnionUserInfo getUserInfo() {
        return channelSdk != null ? channelSdk.getUserInfo() : null;
    }

    @Override
    public void init(final Context context, final UnionCallback<Void> callback) {
        boolean inited = false;
        // With the hotfix component present, initSdk runs inside the hotfix callback after the
        // channel config is reloaded, whatever result code comes back. Otherwise initSdk runs at
        // once.
        if (ComponentManager.getInstance().checkComponent("com.nd.union.component.hotfix.HotFixComponent")) {
            inited = true;
            final Bundle data = new Bundle();
            // The local flag is used only when it is true. For example, without setDebug(true) the
            // value is read from the channel config.
            data.putBoolean("debug", this.debug ? this.debug : ChannelConfigManager.getInstance().readDebug(context));
            data.putString("sdkVersion", getSdkVersion(context));
            ComponentManager.getInstance().sendComponentMessage(context, "intHotFix", data, new UnionCallback<String>() {
                @Override
                public void callback(int resultCode, String o) {
                    ChannelConfigManager.getInstance().updateConfig(context);
                    initSdk(context, callback);
                }
            });
        }
        if (!inited) {
            initSdk(context, callback);
        }
    }

    @Override
    public boolean isDebug() {
        // After the channel loads, its own flag is the answer, not the local one.
        return channelSdk != null ? channelSdk.isDebug() : debug;
    }

    @Override
    public boolean isNdChannel() {
        return channelSdk != null ? channelSdk.isNdChannel() : false;
    }

    @Override
    public void login(final Context context, final UnionCallback<UnionUserInfo> callback) {
        // Before the channel loads, getPlatformId returns null, which is not "1090", so a new
        // login transaction id is still made.
        if (!"1090".equals(getPlatformId())) {
            TransactionId.generateLoginTransId(context);
        }
        LogUtils.d("SDKManager login start!!!");
        ThreadUtils.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Under the V3 API, login is refused with -2 until an init has reported 0.
                if (UnionRequest.isV3Api() && !initSuccess) {
                    if (callback != null) {
                        callback.setMessage(LanguageUtil.getString(context, R.string.nd_union_login_error_uninited));
                        callback.callback(-2, null);
                    }
                    return;
                }
                IGameSDK impl = getChannelSdk(context);
                if (impl == null) {
                    callback.setMessage("sdk channel implementation not found");
                    callback.callback(-2, null);
                } else {
                    // The context must be an Activity here, because it is cast to show the mask
                    // dialog.
                    DialogManager.showMaskDialog(((Activity) context));
                    LogUtils.d("SDKManager login");
                    // Because impl is non-null, this is the channel's own listener wrapping the
                    // caller's callback.
                    UnionCallback<UnionUserInfo> cb = getLoginSuccessListener(context, callback);

                    impl.login(context, cb);
                    loginCallback = callback;
                    AnalyHelper.logLogin(context, "{}");
                }
            }
        });
    }

    @Override
    public void logout(final Context context) {
        // Logs out with no caller callback.
        logout(context, null);
    }

    @Override
    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        // The channel sees the result first, then the dialog that is showing, if any.
        if (channelSdk != null) {
            channelSdk.onActivityResult(activity, requestCode, resultCode, data);
        }
        BaseDialog baseDialog = DialogManager.getCurrent();
        if (baseDialog != null) {
            baseDialog.onActivityResult(activity, requestCode, resultCode, data);
        }
    }

    @Override
    public void onAppAttachBaseContext(Context context) {
        // Unlike most lifecycle forwards, this one loads the channel first, so it exists before
        // later calls.
        getChannelSdk(context);
        if (channelSdk != null) {
            channelSdk.onAppAttachBaseContext(context);
        }
    }

    @Override
    public void onAppCreate(Context context) {
        // App components are set up before the channel's onAppCreate. The guard keeps them from
        // being set up twice.
        initAppComponents(context);
        IGameSDK channelSdk = getChannelSdk(context);
        if (channelSdk != null) {
            channelSdk.onAppCreate(context);
        }
    }

    @Override
    public void onAppTerminate(Context context) {
        if (channelSdk != null) {
            channelSdk.onAppTerminate(context);
        }
    }

    @Override
    public void onBackPressed(Activity activity) {
        if (channelSdk != null) {
            channelSdk.onBackPressed(activity);
        }
    }

    @Override
    public void onConfigurationChanged(Activity activity, Configuration newConfig) {
        if (channelSdk != null) {
            channelSdk.onConfigurationChanged(activity, newConfig);
        }
    }

    @Override
    public void onCreate(Activity activity, Bundle savedInstanceState) {
        // The activity lifecycle forwards below reach the channel only if it was already loaded,
        // for example by onAppCreate or init.
        if (channelSdk != null) {
            channelSdk.onCreate(activity, savedInstanceState);
        }
    }

    @Override
    public void onDestroy(Activity activity) {
        if (channelSdk != null) {
            channelSdk.onDestroy(activity);
        }
    }

    @Override
    public boolean onKeyDown(Activity activity, int keyCode, KeyEvent event) {
        if (channelSdk != null) {
            return channelSdk.onKeyDown(activity, keyCode, event);
        }
        // Without a channel the key is reported as not handled.
        return false;
    }

    @Override
    public void onLowMemory() {
        if (channelSdk != null) {
            channelSdk.onLowMemory();
        }
    }

    @Override
    public void onNewIntent(Activity activity, Intent intent) {
        if (channelSdk != null) {
            channelSdk.onNewIntent(activity, intent);
        }
    }

    @Override
    public void onPause(Activity activity) {
        if (channelSdk != null) {
            channelSdk.onPause(activity);
        }
    }

    @Override
    public void onRequestPermissionResult(Activity activity, int requestCode, String[] permissions, int[] grantResults) {
        if (channelSdk != null) {
            channelSdk.onRequestPermissionResult(activity, requestCode, permissions, grantResults);
        }
    }

    @Override
    public void onRestart(Activity activity) {
        if (channelSdk != null) {
            channelSdk.onRestart(activity);
        }
    }

    @Override
    public void onRestoreInstanceState(Activity activity, Bundle savedInstanceState) {
        if (channelSdk != null) {
            channelSdk.onRestoreInstanceState(activity, savedInstanceState);
        }
    }

    @Override
    public void onResume(Activity activity) {
        if (channelSdk != null) {
            channelSdk.onResume(activity);
        }
    }

    @Override
    public void onSaveInstanceState(Activity activity, Bundle outState) {
        if (channelSdk != null) {
            channelSdk.onSaveInstanceState(activity, outState);
        }
    }

    @Override
    public void onStart(Activity activity) {
        if (channelSdk != null) {
            channelSdk.onStart(activity);
        }
    }

    @Override
    public void onStop(Activity activity) {
        if (channelSdk != null) {
            channelSdk.onStop(activity);
        }
    }

    @Override
    public void onTrimMemory(int level) {
        if (channelSdk != null) {
            channelSdk.onTrimMemory(level);
        }
    }

    @Override
    public <T> void sendMessage(final Context context, final String action, final Bundle data, final UnionCallback<T> callback) {
        ThreadUtils.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Forwards the channel's or component's error codes and message with the result.
                UnionCallback cb = new UnionCallback<T>() {
                    @Override
                    public void callback(int resultCode, T o) {
                        if (callback != null) {
                            callback.setErrorCode(getResultCode(), getUnionErrorCode());
                            callback.setMessage(getMessage());
                            callback.callback(resultCode, o);
                        }
                    }
                };
                IGameSDK impl = getChannelSdk(context);
                if (impl == null) {
                    // With no channel, the message goes to the component manager instead.
                    ComponentManager.getInstance().sendComponentMessage(context, action, data, cb);
                } else {
                    impl.sendMessage(context, action, data, cb);
                }
            }
        });
    }

    @Override
    public void setDebug(boolean debug) {
        this.debug = debug;
        // If the channel is not loaded yet, the stored flag reaches it at init time.
        if (channelSdk != null) {
            channelSdk.setDebug(debug);
        }
    }

    @Override
    public void switchAccount(final Context context, final UnionCallback<UnionUserInfo> callback) {
        if (!"1090".equals(getPlatformId())) {
            TransactionId.generateLoginTransId(context);
        }
        ThreadUtils.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Same V3 gate as login. If the channel is missing after the gate, nothing is
                // reported back.
                if (UnionRequest.isV3Api() && !initSuccess) {
                    if (callback != null) {
                        callback.setMessage(LanguageUtil.getString(context, R.string.nd_union_login_error_uninited));
                        callback.callback(-2, null);
                    }
                    return;
                }
                IGameSDK impl = getChannelSdk(context);
                if (impl != null) {
                    DialogManager.showMaskDialog(((Activity) context));
                    UnionCallback<UnionUserInfo> cb = getLoginSuccessListener(context, callback);
                    impl.switchAccount(context, cb);
                    loginCallback = callback;
                    AnalyHelper.logSwitchAccount(context, "{}");
                }
            }
        });
    }

    @Override
    public void trackEvent(final Context context, final String eventId, final Bundle data) {
        ThreadUtils.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                IGameSDK impl = getChannelSdk(context);
                if (impl != null) {
                    impl.trackEvent(context, eventId, data);
                    // The account id, or "" with no user info, goes to analytics only when a
                    // channel is present.
                    String loginId = getUserInfo() != null ? getUserInfo().accountId : "";
                    AnalyHelper.logTrackEvent(context, loginId, eventId, data);
                }
            }
        });
    }

    @Override
    public void trackEventWithNd(final Context context, final String eventId, final Bundle data) {
        ThreadUtils.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                IGameSDK impl = getChannelSdk(context);
                if (impl != null) {
                    impl.trackEventWithNd(context, eventId, data);
                }
            }
        });
    }

    @Override
    public void logout(final Context context, final UnionCallback<String> callback) {
        ThreadUtils.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // The token is cleared even with no channel. The stored user info is cleared only
                // when a channel handles the logout, and it gets the caller's callback unwrapped.
                UnionTokenManager.getInstance().clean();
                IGameSDK impl = getChannelSdk(context);
                if (impl != null) {
                    AnalyHelper.logLogout(context, "{}");
                    SdkPreferences.setUnionUserInfo(context, null);
                    impl.logout(context, callback);
                }
            }
        });
    }

    @Override
    public void onAppCreate(Context context, UnionConfig config) {
        // Stored before initAppComponents so its keys go into the component bundle. If components
        // were already set up, for example by onAppCreate(Context), the keys are not sent.
        this.config = config;
        initAppComponents(context);
        IGameSDK channelSdk = getChannelSdk(context);
        if (channelSdk != null) {
            channelSdk.onAppCreate(context, config);
        }
    }

    final IGameSDK getChannelSdk(Context context) {
        if (channelSdk == null) {
            // The check is repeated inside the lock, so two threads that both saw null load the
            // class only once.
            synchronized (this) {
                if (channelSdk == null) {
                    try {
                        // Loaded by name and made with its no-argument constructor. Any failure is
                        // only logged, and null is returned.
                        Class<?> clazz = Class.forName("com.nd.union.impl.GameSDKImpl");
                        channelSdk = (IGameSDK) clazz.newInstance();
                    } catch (Exception e) {
                        LogUtils.w("load com.nd.union.impl.GameSDKImpl fail：" + e.getMessage());
                    }

                }
            }
        }
        return channelSdk;
    }

    public void getDeviceId(Context context, UnionCallback<String> unionCallback) {
        NdDeviceUtils.getUnionDeviceId(context, new DeviceCallback() {
            @Override
            public void onResult(String result) {
                if (null != unionCallback) {
                    // The device id is always reported with code 0.
                    unionCallback.callback(0, result);
                }
            }
        });
    }

    @Override
    public void login(final Context context, final Bundle data, final UnionCallback<UnionUserInfo> callback) {
        // Same flow as login(Context, callback), but the Bundle is also passed to the channel.
        if (!"1090".equals(getPlatformId())) {
            TransactionId.generateLoginTransId(context);
        }
        LogUtils.d("SDKManager login start!!!");
        ThreadUtils.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (UnionRequest.isV3Api() && !initSuccess) {
                    if (callback != null) {
                        callback.setMessage(LanguageUtil.getString(context, R.string.nd_union_login_error_uninited));
                        callback.callback(-2, null);
                    }
                    return;
                }
                IGameSDK impl = getChannelSdk(context);
                if (impl == null) {
                    callback.setMessage("sdk channel implementation not found");
                    callback.callback(-2, null);
                } else {
                    DialogManager.showMaskDialog(((Activity) context));
                    LogUtils.d("SDKManager login");
                    UnionCallback<UnionUserInfo> cb = getLoginSuccessListener(context, callback);

                    impl.login(context, data, cb);
                    loginCallback = callback;
                    AnalyHelper.logLogin(context, "{}");
                }
            }
        });
    }

    private void sendDeviceTokenAction(Context context) {
        // Defaults to "", which skips the step. The action is sent only when the device component
        // exists, and its result is ignored.
        String deviceTokenAction = ChannelConfigManager.getInstance().optString(context, "deviceTokenAction", "");
        if (!TextUtils.isEmpty(deviceTokenAction)) {
            if (ComponentManager.getInstance().checkComponent("com.nd.union.component.tddevice.TDDeviceComponent")) {
                ComponentManager.getInstance().sendComponentMessage(context, deviceTokenAction, new Bundle(), new UnionCallback<String>() {
                    @Override
                    public void callback(int resultCode, String o) {

                    }
                });
            }
        }
    }

    /**
     * Synchronized together with the appCreated flag, so its body runs once even if onAppCreate
     * and initSdk both call it.
     */
    protected synchronized void initAppComponents(Context context) {
        if (appCreated) {
            return;
        }
        appCreated = true;
        ExtraActionManager.init(context);
        sendDeviceTokenAction(context);
        Bundle data = new Bundle();
        if (config != null) {
            data.putString("appsflyerKey", config.getAppsflyerKey());
            data.putString("appsflyerUserId", config.getAppsflyerUserId());
            data.putString("adjustAppToken", config.getAdjustAppToken());
        }
        // Every component init gets the same bundle and no callback. That bundle is empty when no
        // config was given.
        ComponentManager.getInstance().sendComponentMessage(context, "initAppsflyer", data, null);
        ComponentManager.getInstance().sendComponentMessage(context, "initAdjust", data, null);
        ComponentManager.getInstance().sendComponentMessage(context, "initBugly", data, null);
        ComponentManager.getInstance().sendComponentMessage(context, "initAirbridge", data, null);
        ComponentManager.getInstance().sendComponentMessage(context, "aysInit", data, null);

    }

    private void initSdk(final Context context, final UnionCallback<Void> callback) {
        // A null init callback is rejected at once, because every init path ends by calling it.
        if (callback == null) {
            throw new RuntimeException("init callback should not be null");
        }
        if (!appCreated) {
            try {
                // Covers apps that never called onAppCreate. It uses the application context, and
                // any failure is only logged so init can go on.
                initAppComponents(context.getApplicationContext());
            } catch (Exception e) {
                LogUtils.w("do Init initComponent e:" + e.getMessage());
            }
        }
        boolean closeInitLoading = false;
        try {
            // If the config cannot be read, the value stays false, so the loading dialog is shown.
            closeInitLoading = ChannelConfigManager.getInstance().optBoolean(context, "closeInitLoading", false);
        } catch (Exception ignore) {
        }

        UnionCallback cb = new InitCallback(this, closeInitLoading, context, callback);
        if (!closeInitLoading) {
            // The context must be an Activity whenever the loading dialog is shown.
            DialogManager.showLoadingDialog(((Activity) context));
        }
        IGameSDK impl = getChannelSdk(context);
        if (impl == null) {
            cb.setMessage("sdk channel implementation not found");
            // Goes through InitCallback so the dialogs are still hidden and initSuccess is
            // cleared.
            cb.callback(-2, null);

        } else if (initCalled) {
            // A repeat init reports 0 through InitCallback without calling the channel, which sets
            // initSuccess to true again.
            cb.callback(0, null);
        } else {
            // The debug flag is pushed just before the channel's init, so the channel sees the
            // value set before init.
            impl.setDebug(debug);
            impl.init(context, cb);
            initCalled = true;
        }
        // Logged on every path, right after the result or channel init has been started.
        AnalyHelper.logInit(context, "{}");

    }

    public <T> void sendMessageMap(Context context, String action, Map<String, Object> data, UnionCallback<T> unionCallback) {
        // Converts the map to a Bundle and then follows the same path as sendMessage.
        sendMessage(context, action, UnionTool.mapToBundle(data), unionCallback);
    }
}
