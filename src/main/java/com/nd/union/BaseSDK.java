/*
 * Shared base for channel game SDKs: it runs login, charging, event tracking, extra actions and
 * messages, and leaves channel-specific steps to subclasses (platformLogin, platformPay,
 * platformPostRoleInfo, hosts, charge ids, pay checks). A channel login result passes through
 * checkLoginAccess, which verifies a cached token, refreshes an expired one or requests a new
 * union token, optionally after a risk check, before the game callback fires. Charging checks the
 * login and pay info, fills missing ids from the role recorded by trackEvent, creates an order
 * once a device id is known, then calls platformPay. Flows share userInfo, roleInfo, isTokenExpire
 * and listeners registered through extraAction.
 */
package com.nd.union;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;

import com.nd.device.DeviceCallback;
import com.nd.device.NdDeviceUtils;
import com.nd.union.analy.AnalyHelper;
import com.nd.union.component.ComponentManager;
import com.nd.union.model.UnionOrderInfo;
import com.nd.union.model.UnionPayInfo;
import com.nd.union.model.UnionRoleInfo;
import com.nd.union.model.UnionUserInfo;
import com.nd.union.mvp.manager.DialogManager;
import com.nd.union.request.UnionRequest;
import com.nd.union.request.UnionRequestV3;
import com.nd.union.request.UnionTokenManager;
import com.nd.union.util.ChannelConfigManager;
import com.nd.union.util.DesHelper;
import com.nd.union.util.DeviceUtils;
import com.nd.union.util.ExtraActionManager;
import com.nd.union.util.IUnionCallback;
import com.nd.union.util.JSONObjectUtils;
import com.nd.union.util.LanguageUtil;
import com.nd.union.util.LogUtils;
import com.nd.union.util.SdkPreferences;
import com.nd.union.util.TransactionId;
import com.nd.union.util.UnionTool;
import com.nd.union.util.advert.AdvertisingIdClient;
import com.nd.union.view.AlertDialog;
import com.nd.union.view.LoadingDialog;
import com.nd.union.view.UnionToast;
import com.nd.union.view.callback.AlertCallback;

import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 基础SDK
 */
public abstract class BaseSDK implements IGameSDK {
    /**
     * Appended to getApiHost() by createOrder when no explicit url is given; the multi-product
     * suffix below is chosen when payInfo.productList is non-empty.
     */
    private static final String CREATE_ORDER_SUFFIX = "/Order/Create.html";
    private static final String CREATE_ORDER_MULTI_SUFFIX = "/OrderMultiple/Create.html";
    private static final String CHECK_LOGIN_ACCESS = "/jsdk/orderRisk/checkLoginAccess";
    /**
     * isNdChannel matches any platform id that starts with these digits, so "1090" and "109001"
     * both count as the Nd channel.
     */
    public static final int ND_PLATFORM = 1090;
    public static final int PLATFORM_2K = 1220;

    /**
     * Selects the DES key that postAsyncInfo uses to encrypt the info parameter.
     */
    protected boolean debug;
    /**
     * When false, checkLoginAccess skips the device id lookup and risk request and goes straight
     * to token verification or a token request.
     */
    protected boolean isLoginAccessEnable = false;// 是否开启登录放通检测接口，默认关闭
    /**
     * Never assigned in this class; getContext, notifyLogout and doVerifyUnionToken all read it,
     * so a subclass has to set it before those run.
     */
    protected Context mContext;
    /**
     * Serves as the logged-in marker: charge refuses with -5 while it is null, and sendMessage
     * uses its accountId as the default userId for onEvent messages.
     */
    protected UnionUserInfo userInfo;
    /**
     * Filled by buildRoleInfo on role events and by charge when absent; charge copies server, role
     * and zone ids from it into payInfo fields that are empty.
     */
    protected UnionRoleInfo roleInfo;
    /**
     * Set by the SET_PAY_SUCCESS_LISTENER extra action; login installs an empty one when none
     * exists, and charge fires it with code 1001 after a successful payment.
     */
    protected UnionCallback<String> mPaySuccessExtraListener = null;
    /**
     * When true, the login flow neither shows nor hides the loading dialog; the mask dialog is
     * still hidden by hideLoginLoadingAndMastDialog.
     */
    protected boolean closeLoginLoading;

    /**
     * Static, so one SET_UNION_CALLBACK_LISTENER registration serves every instance and a later
     * registration replaces it; notifyLogout and executeUnionCallbackListener deliver to it.
     */
    private static UnionCallback<String> mUnionCallbackListener;
    private boolean isNotifyLogout = false;
    /**
     * Package-visible so LoginAccessRiskCallback can read it. It is reset on every login result
     * and set true only when a cached token turns out expired, which makes requestUnionToken
     * refresh the token instead of requesting a new one.
     */
    boolean isTokenExpire;

    /**
     * 返回支付渠道标识
     */
    protected abstract int getChargePlatform();

    /**
     * 返回充值用的appId
     *
     * @return 充值用的appId
     */
    protected abstract String getChargeAppId();

    /**
     * Prefix for new-style endpoints: postAsync with isNewApi and the login risk request both
     * build their urls on it.
     */
    protected abstract String getNewApiHost();

    /**
     * Prefix for older endpoints, including order creation when createOrder gets no explicit url.
     */
    protected abstract String getApiHost();

    protected abstract String getApiHostV3();

    /**
     * charge goes on to the role check and order creation only when this returns true; false ends
     * the charge with code -3.
     */
    protected abstract boolean checkPayInfo(UnionPayInfo payInfo);

    /**
     * Sent as realNameStatus, converted to a string, in the order extra data.
     */
    protected abstract int getRealNameStatus();

    /**
     * Both app-create hooks are empty here, so any channel setup has to come from a subclass
     * override.
     */
    @Override
    public void onAppCreate(Context context) {

    }

    @Override
    public void onAppCreate(Context context, UnionConfig unionConfig) {

    }

    @Override
    public UnionUserInfo getUserInfo() {
        return userInfo;
    }

    /**
     * Returns the field itself, so changes made through it also change the ids charge later copies
     * into payInfo.
     */
    public UnionRoleInfo getRoleInfo() {
        return roleInfo;
    }

    /**
     * A subclass can return a JSON object to seed the order extra data; getPlatformPayExtraData
     * adds its common keys to that same object, and null means start from an empty one.
     */
    protected JSONObject onPlatformPayExtra() {
        return null;
    }

    /**
     * Dispatches on the intent action. true means the action was handled here and the callback is
     * (or will be) answered by this code or its helpers; false covers the listener registrations,
     * dialog clearing, NOTIFY_LOGOUT, unknown actions and SET_LANGUAGE on the Nd channel.
     */
    @Override
    public <T> boolean extraAction(final Context context, Intent intent, final UnionCallback<T> callback) {
        if (callback == null) {
            throw new RuntimeException("extra action callback is null");
        }
        // A null intent is answered with -3 and still counts as handled.
        if (intent == null) {
            callback.callback(-3, null);
            return true;
        }
        if ("SET_PAY_SUCCESS_LISTENER".equals(intent.getAction())) {
            // Nothing is called now: the wrapper is stored and copies its own codes and message
            // onto the caller's callback before every later delivery; the method then returns
            // false.
            mPaySuccessExtraListener = new UnionCallback<String>() {
                @Override
                public void callback(int resultCode, String resultData) {
                    if (callback != null) {
                        callback.setErrorCode(getResultCode(), getUnionErrorCode());
                        callback.setMessage(getMessage());
                        callback.callback(resultCode, (T) resultData);
                    }
                }
            };
        } else if ("GET_ONETIME_TOKEN".equals(intent.getAction())) {
            UnionRequest.getOneTimeToken(context, intent, userInfo, (UnionCallback) callback);
            return true;
        } else if ("GET_UNION_TOKEN".equals(intent.getAction())) {
            UnionRequest.getUnionToken(context, userInfo, (UnionCallback) callback);
            return true;
        } else if ("GET_GOOGLE_ADID".equals(intent.getAction())) {
            // The advertising id result arrives through IUnionCallback and is passed on unchanged,
            // code and text alike.
            DeviceUtils.getGoogleAdId(context, new IUnionCallback() {
                @Override
                public void onResult(int resultCode, String resultData) {
                    if (callback != null) {
                        callback.callback(resultCode, (T) resultData);
                    }
                }
            });
            return true;
        } else if ("SET_UNION_CALLBACK_LISTENER".equals(intent.getAction())) {
            // Replaces the static listener that notifyLogout and executeUnionCallbackListener use;
            // like the pay listener it only registers and returns false.
            mUnionCallbackListener = new UnionCallback<String>() {
                @Override
                public void callback(int resultCode, String resultData) {
                    if (callback != null) {
                        callback.setErrorCode(getResultCode(), getUnionErrorCode());
                        callback.setMessage(getMessage());
                        callback.callback(resultCode, (T) resultData);
                    }
                }
            };
        } else if ("CLOSE_SDK_ALL_DIALOG".equals(intent.getAction())) {
            // Closes every SDK dialog and returns false.
            DialogManager.clear();
        } else if ("SET_LANGUAGE".equals(intent.getAction())) {
            // The third argument differs by channel, and only the non-Nd path reports the action
            // as handled.
            if (!isNdChannel()) {
                ExtraActionManager.setLanguage(context, intent, true, callback);
                return true;
            } else {
                ExtraActionManager.setLanguage(context, intent, false, callback);
                return false;
            }
        } else if ("OPEN_CUSTOMER_SERVICE_CENTER".equals(intent.getAction())) {
            ExtraActionManager.openCustomerServiceCenter(context, this, intent, callback);
            return true;
        } else if ("OPEN_CUSTOMER_SERVICE_CENTER_WITHOUT_LOGIN_V2".equals(intent.getAction())) {
            ExtraActionManager.openCustomerServiceWithoutLoginV2(context, this, intent, callback);
            return true;
        } else if ("OPEN_CUSTOMER_SERVICE_CENTER_V2".equals(intent.getAction())) {
            // Nd and non-Nd channels open different customer service entry points, both with the
            // current userInfo, which may be null before login.
            if (isNdChannel()) {
                ExtraActionManager.openCustomerServiceWithNDLoginV2(context, this, userInfo, intent, callback);
            } else {
                ExtraActionManager.openCustomerServiceWithLoginV2(context, this, userInfo, intent, callback);
            }
            return true;
        } else if ("NOTIFY_LOGOUT".equals(intent.getAction())) {
            // Starts the logout flow but still returns false.
            notifyLogout();
        } else if ("GET_SYSTEM_INFO".equals(intent.getAction())) {
            // These query and update actions give the callback to helper classes, so they complete
            // it, and true is returned at once.
            ExtraActionManager.getSystemInfo(context, (UnionCallback) callback);
            return true;
        } else if ("GET_USER_ROLE_LIST".equals(intent.getAction())) {
            ExtraActionManager.getUserRoleList(context, userInfo, intent, (UnionCallback) callback);
            return true;
        } else if ("SET_USER_ROLE_INFO".equals(intent.getAction())) {
            ExtraActionManager.setUserRoleInfo(context, userInfo, intent, (UnionCallback) callback);
            return true;
        } else if ("GET_ROLL_ANNOUNCE".equals(intent.getAction())) {
            ExtraActionManager.getRollAnnounce(context, intent, (UnionCallback) callback);
            return true;
        } else if ("GET_ONLINE_AND_SERVER_LIST".equals(intent.getAction())) {
            ExtraActionManager.getOnlineAndServerList(context, intent, (UnionCallback) callback);
            return true;
        }
        return false;
    }

    /**
     * @see IGameSDK#trackEvent(Context, String, Bundle)
     */
    @Override
    public void trackEvent(Context context, String eventType, Bundle eventParams) {
        // Role events first update roleInfo from the params and pass it to the channel; every
        // non-null event is then sent as a trackEvent message, so role events go both ways.
        if (eventType != null) {
            switch (eventType) {
                // 上报角色相关信息
                case "create_role":
                case "enter_game":
                case "upgrade_level":
                    // Updates the shared roleInfo in place and creates it on first use, so a later
                    // charge can fill missing ids from it.
                    buildRoleInfo(roleInfo, eventParams);
                    // 上报渠道角色信息
                    platformPostRoleInfo(context, eventType, roleInfo);
                    break;
                default:
                    break;
            }
            // 上报联运信息
            Bundle bundle = new Bundle();
            bundle.putString("eventType", eventType);
            bundle.putBundle("eventParams", eventParams);
            sendMessage(context, "trackEvent", bundle, null);
        } else {
            LogUtils.w("trackEvent eventType is null");
        }
    }

    /**
     * @see {@link IGameSDK#trackEventWithNd(Context, String, Bundle)}
     */
    @Override
    @Deprecated
    public void trackEventWithNd(Context context, String eventType, Bundle eventParams) {
        // Runs normal tracking first, then defaults eventCode to the event type and sends the same
        // bundle as onEvent; eventParams must not be null, because getString is called on it
        // directly.
        trackEvent(context, eventType, eventParams);
        if (TextUtils.isEmpty(eventParams.getString("eventCode"))) {
            eventParams.putString("eventCode", eventType);
        }
        UnionGameSDK.sendMessage(context, "onEvent", eventParams, null);
    }

    /**
     * After this, the next charge builds a new roleInfo from its own payInfo ids.
     */
    public void clearRoleInfo(){
        this.roleInfo = null;
    }

    /**
     * @see IGameSDK#getLoginTransId()
     */
    @Override
    public String getLoginTransId() {
        return TransactionId.getLoginTransId();
    }

    /**
     * 退出账号
     */
    public synchronized void notifyLogout() {
        // On the Nd channel logout is carried out as an account switch: a new user gives 1007 with
        // the user's string form, -11 is only logged, and any other outcome gives 1005.
        if (isNdChannel()) {
            UnionGameSDK.switchAccount(mContext, new UnionCallback<UnionUserInfo>() {
                @Override
                public void callback(int resultCode, UnionUserInfo resultData) {
                    if (resultCode == 0 && resultData != null) {
                        if (mUnionCallbackListener != null) {
                            mUnionCallbackListener.callback(1007, resultData.toString());
                        }
                    } else if (resultCode == -11) {
                        LogUtils.d("notifyLogout switchAccount TERMINATE");
                    } else {
                        if (mUnionCallbackListener != null) {
                            mUnionCallbackListener.callback(1005, null);
                        }
                    }
                }
            });
        } else {
            // Off the Nd channel nothing happens without a listener; the logout result is ignored
            // and the listener always gets 1005 with an empty string and a fixed message.
            if (mUnionCallbackListener != null) {
                UnionGameSDK.logout(mContext, new UnionCallback<String>() {
                    @Override
                    public void callback(int resultCode, String resultData) {
                        mUnionCallbackListener.setMessage("账号已登出");
                        mUnionCallbackListener.callback(1005, "");
                    }
                });
            }
        }
    }

    @Override
    public void executeUnionCallbackListener(int resultCode, String resultData) {
        if (mUnionCallbackListener != null) {
            mUnionCallbackListener.callback(resultCode, resultData);
        }
    }

    /**
     * Serialises the pay info fields into JSON and passes it to the listener with code 1001; if
     * building the JSON throws, the listener still fires with null data.
     */
    protected void notifyPaySuccessExtraCallback(UnionPayInfo payInfo) {
        if (mPaySuccessExtraListener != null) {
            String extraData = null;
            try {
                JSONObject jsonObject = new JSONObject();
                jsonObject.put("roleId", payInfo.roleId);
                jsonObject.put("amount", payInfo.amount);
                jsonObject.put("count", payInfo.count);
                jsonObject.put("price", payInfo.price);
                jsonObject.put("currency", payInfo.currency);
                jsonObject.put("description", payInfo.description);
                jsonObject.put("extra", payInfo.extra);
                jsonObject.put("orderId", payInfo.orderId);
                jsonObject.put("productId", payInfo.productId);
                jsonObject.put("description", payInfo.description);
                jsonObject.put("region", payInfo.region);
                jsonObject.put("serverId", payInfo.serverId);
                extraData = jsonObject.toString();
            } catch (Exception e) {
                e.printStackTrace();
            }
            mPaySuccessExtraListener.callback(1001, extraData);
        }
    }

    /**
     * 渠道登录
     */
    public abstract void platformLogin(Context activity, UnionCallback<UnionUserInfo> callback);

    /**
     * The default does nothing and never calls the callback, so the Bundle form of login only
     * completes for channels that override it.
     */
    public void platformLogin(Context activity, Bundle bundle, UnionCallback<UnionUserInfo> callback) {

    }

    /**
     * 渠道支付
     */
    public abstract void platformPay(Context activity, UnionPayInfo payInfo, UnionOrderInfo orderInfo, UnionCallback<String> callback);

    /**
     * 渠道上报角色信息
     */
    protected abstract void platformPostRoleInfo(Context activity, String eventType, UnionRoleInfo roleInfo);

    /**
     * The lifecycle hooks from here on are empty defaults for subclasses; onKeyDown returns false,
     * reporting the key as not handled.
     */
    @Override
    public void onAppAttachBaseContext(Context base) {

    }

    @Override
    public void onLowMemory() {

    }

    @Override
    public void onTrimMemory(int level) {

    }

    @Override
    public void onAppTerminate(Context context) {

    }

    @Override
    public void onConfigurationChanged(Activity activity, Configuration newConfig) {

    }

    @Override
    public void onCreate(Activity activity, Bundle bundle){

    }

    @Override
    public void onSaveInstanceState(Activity activity, Bundle bundle){

    }

    @Override
    public void onRestoreInstanceState(Activity activity, Bundle bundle){

    }

    @Override
    public void onRequestPermissionResult(Activity activity, int requestCode, String[] permissions, int[] grantResults) {

    }

    @Override
    public boolean onKeyDown(Activity activity, int keyCode, KeyEvent event) {
        return false;
    }

    @Override
    public void onBackPressed(Activity activity) {

    }

    /**
     * 渠道登录返回结果回调
     *
     * @param resultCode  登录返回结果码
     * @param userInfo    登录返回用户信息
     */
    protected void onChannelLoginRsp(int resultCode, UnionUserInfo userInfo){}

    /**
     * True only for a non-empty id that starts with ND_PLATFORM's digits; for example "1090" and
     * "109001" match, while "2109", "" and null do not.
     */
    public boolean isNdChannel(String platformId) {
        if (!TextUtils.isEmpty(platformId) && platformId.startsWith(String.valueOf(ND_PLATFORM))) {
            return true;
        }
        return false;
    }

    /**
     * Applies the prefix test to getPlatformId(); every other channel check in this class goes
     * through this method.
     */
    @Override
    public boolean isNdChannel() {
        return isNdChannel(getPlatformId());
    }

    public abstract String getPlatformSdkVersion(Context context);

    /**
     * Final so that every channel login, once platformLogin returns (not when its result arrives),
     * also registers an empty pay-success listener if none exists; a listener the game set earlier
     * is kept.
     */
    @Override
    public final void login(Context context, UnionCallback<UnionUserInfo> callback) {
        LogUtils.d("BaseSDK login");
        platformLogin(context, callback);
        LogUtils.d("platformLogin end");
        if (mPaySuccessExtraListener == null) {
            LogUtils.d("platformLogin mPaySuccessExtraListener success");
            Intent intent = new Intent();
            intent.setAction("SET_PAY_SUCCESS_LISTENER");
            extraAction(context, intent, new UnionCallback<String>() {
                @Override
                public void callback(int resultCode, String resultData) {
                }
            });
        }
        LogUtils.d("BaseSDK login end");
    }

    /**
     * Same as the other overload, but the Bundle goes to the Bundle form of platformLogin.
     */
    @Override
    public final void login(Context context, Bundle bundle, UnionCallback<UnionUserInfo> callback) {
        LogUtils.d("BaseSDK login");
        platformLogin(context, bundle, callback);
        LogUtils.d("platformLogin end");
        if (mPaySuccessExtraListener == null) {
            LogUtils.d("platformLogin mPaySuccessExtraListener success");
            Intent intent = new Intent();
            intent.setAction("SET_PAY_SUCCESS_LISTENER");
            extraAction(context, intent, new UnionCallback<String>() {
                @Override
                public void callback(int resultCode, String resultData) {
                }
            });
        }
        LogUtils.d("BaseSDK login end");
    }

    /**
     * 实现UnionGamesSDK接口的登录成功回调和登录数据缓存
     */
    @Override
    public UnionCallback<UnionUserInfo> getLoginSuccessListener(final Context context, final UnionCallback<UnionUserInfo> callback) {
        // loginCallback is the last stage: it delivers to the game, calls onChannelLoginRsp and
        // logs analytics. The callback returned below runs first and decides what token work must
        // finish before loginCallback fires.
        final UnionCallback<UnionUserInfo> loginCallback = new UnionCallback<UnionUserInfo>() {
            @Override
            public void callback(int resultCode, UnionUserInfo userInfo) {
                if (callback != null) {
                    callback.setMessage(getMessage());
                    callback.setUnionErrorCode(getUnionErrorCode());
                    callback.setErrorCode(getResultCode(), getUnionErrorCode());
                    callback.callback(resultCode, userInfo);
                }
                onChannelLoginRsp(resultCode, userInfo);
                // Only on success: analytics are logged and, when the channel config flag
                // isLoginSyncRoleList is on, the user's role list is synced.
                if (resultCode == 0) {
                    AnalyHelper.logOnLoginSuccess(context, userInfo);
                    // 是否注册登录成功后同步角色
                    if (ChannelConfigManager.getInstance().optBoolean(context, "isLoginSyncRoleList", false)) {
                        UnionRequestV3.syncUserRoleList(context, 1, 100, userInfo);
                    }
                } else if (!isChannelCallback()) {
                    if (resultCode == -1) {
                        AnalyHelper.logOnLoginCancel(context, String.valueOf(getResultCode()), getUnionErrorCode(), BaseSDK.this.getSubChannel(), "");
                    } else {
                        AnalyHelper.logOnLoginFail(context, resultCode, getUnionErrorCode(), String.valueOf(getResultCode()), BaseSDK.this.getSubChannel(), getMessage());
                    }
                }
            }
        };
        return new UnionCallback<UnionUserInfo>() {
            @Override
            public void callback(int resultCode, UnionUserInfo userInfo) {
                String message = getMessage();
                int errCode = getResultCode();
                // Reset on every result, so a value left over from an earlier login does not send
                // this one to a refresh.
                isTokenExpire = false;
                if (userInfo != null && resultCode == 0) {
                    LogUtils.d("getLoginSuccessListener callback!!!");
                    // A cached login first updates the token manager from the stored user, so
                    // isExpireIn can report whether the token has expired.
                    if (userInfo.isCacheLogin) {
                        // 用于刷新token和验证token的过期时间
                        UnionTokenManager.getInstance().updateTokenV3(userInfo);
                        // Unexpired cache: the user is saved and the game told at once, then
                        // checkLoginAccess runs with a null callback, so a later verify or risk
                        // failure can only reach the game through notifyLogout.
                        if (!UnionTokenManager.getInstance().isExpireIn()) {
                            isTokenExpire = false;
                            SdkPreferences.setUnionUserInfo(context, userInfo);
                            if (loginCallback != null) {
                                loginCallback.setErrorCode(errCode, getUnionErrorCode());
                                loginCallback.setMessage(message);
                                loginCallback.callback(resultCode, userInfo);
                                loginCallback.setUnionErrorCode(getUnionErrorCode());
                            }
                            hideLoginLoadingAndMastDialog();
                            checkLoginAccess(context, userInfo, resultCode, true, null);
                        } else {
                            // Expired cache: the game waits while the loading dialog shows and the
                            // token is refreshed through checkLoginAccess, which delivers to
                            // loginCallback.
                            isTokenExpire = true;
                            if (!closeLoginLoading) {
                                DialogManager.showLoadingDialog((Activity) context);
                            }
                            checkLoginAccess(context, userInfo, resultCode, true, loginCallback);
                        }
                    } else {
                        // Fresh, non-cached login: a new union token is requested before the game
                        // hears of success.
                        checkLoginAccess(context, userInfo, resultCode, false, loginCallback);
                    }
                } else if (resultCode == -11) {
                    LogUtils.d("callback UnionStateCode.TERMINATE");
                    hideLoginLoadingAndMastDialog();
                } else {
                    if (loginCallback != null) {
                        loginCallback.setMessage(message);
                        loginCallback.setErrorCode(getResultCode(), getUnionErrorCode());
                        // Marks the failure as a channel callback on the Nd channel, which makes
                        // loginCallback skip its failure analytics.
                        loginCallback.setChannelCallback(BaseSDK.this.isNdChannel());
                        loginCallback.callback(resultCode, userInfo);
                    }
                    hideLoginLoadingAndMastDialog();
                }
            }
        };
    }

    /**
     * Writes to the roleInfo field, creating it if absent; every listed key is overwritten, so a
     * key missing from eventParams leaves that field null.
     */
    private void buildRoleInfo(UnionRoleInfo roleInfo, Bundle eventParams) {
        if (this.roleInfo == null) {
            this.roleInfo = new UnionRoleInfo();
        }
        this.roleInfo.roleId = eventParams.getString("roleId");
        this.roleInfo.roleName = eventParams.getString("roleName");
        this.roleInfo.roleLevel = eventParams.getString("roleLevel");
        this.roleInfo.serverId = eventParams.getString("serverId");
        this.roleInfo.serverName = eventParams.getString("serverName");
        this.roleInfo.zoneId = eventParams.getString("zoneId");
        this.roleInfo.zoneName = eventParams.getString("zoneName");
        this.roleInfo.roleCreateTime = eventParams.getString("roleCreateTime");
        this.roleInfo.roleVipLevel = eventParams.getString("roleVipLevel");
    }

    /**
     * With isTokenExpire set the existing token is refreshed, otherwise a new union token is
     * requested. Both replies are handled alike: a non-empty token with code 0 is stored on the
     * user, saved, and passed on with the original login resultCode; anything else shows the
     * server message or, unless the code is -11 or -12, a network-error toast, then logs out and
     * forwards the failing code.
     */
    public void requestUnionToken(final Context context, final UnionUserInfo userInfo, final int resultCode, final UnionCallback<UnionUserInfo> callback) {
        if (isTokenExpire) {
            UnionTokenManager.getInstance().refreshToken(context, new UnionCallback<String>() {
                @Override
                public void callback(int code, String extraString) {
                    if ((!TextUtils.isEmpty(extraString)) && code == 0) {
                        userInfo.token = extraString;
                        SdkPreferences.setUnionUserInfo(context, userInfo);
                        if (callback != null) {
                            callback.callback(resultCode, userInfo);
                        }
                        hideLoginLoadingAndMastDialog();
                    } else {
                        if (!TextUtils.isEmpty(getMessage())) {
                            UnionToast.showToast(context, getMessage());
                        } else if (code != -11 && code != -12) {
                            UnionToast.showToast(context, R.string.nd_union_net_error);
                        }
                        BaseSDK.this.logout(context);
                        if (callback != null) {
                            callback.setErrorCode(getResultCode(), getUnionErrorCode());
                            callback.setMessage(getMessage());
                            callback.callback(code, userInfo);
                        }
                        hideLoginLoadingAndMastDialog();
                    }
                }
            });
        } else {
            UnionRequest.requestUnionToken(context, userInfo, null, new UnionCallback<String>() {
                @Override
                public void callback(int code, String extraString) {
                    if ((!TextUtils.isEmpty(extraString)) && code == 0) {
                        userInfo.token = extraString;
                        SdkPreferences.setUnionUserInfo(context, userInfo);
                        if (callback != null) {
                            callback.callback(resultCode, userInfo);
                        }
                        hideLoginLoadingAndMastDialog();
                    } else {
                        if (!TextUtils.isEmpty(getMessage())) {
                            UnionToast.showToast(context, getMessage());
                        } else if (code != -11 && code != -12) {
                            UnionToast.showToast(context, R.string.nd_union_net_error);
                        }
                        BaseSDK.this.logout(context);
                        if (callback != null) {
                            callback.setErrorCode(getResultCode(), getUnionErrorCode());
                            callback.setMessage(getMessage());
                            callback.callback(code, userInfo);
                        }
                        hideLoginLoadingAndMastDialog();
                    }
                }
            });
        }
    }

    /**
     * Mirrors how the dialogs are shown: the loading dialog is only hidden when closeLoginLoading
     * is false, while the mask dialog is always hidden.
     */
    final void hideLoginLoadingAndMastDialog() {
        if (!closeLoginLoading) {
            DialogManager.hideLoadingDialog();
        }
        DialogManager.hideMaskDialog();
    }

    /**
     * 联运统一token验证接口
     */
    final void doVerifyUnionToken() {
        // Verifies the token of the userInfo field using mContext, so both must be set first.
        // Start, success and failure are each reported as onEvent messages in category
        // tokenVerify. On success the user is saved and the token manager updated; on failure a
        // toast is shown and notifyLogout informs the shared listener.
        final Context context = getContext();
        Bundle bundle = new Bundle();
        bundle.putString("category", "tokenVerify");
        bundle.putString("eventCode", "request_union_token_verify");
        bundle.putString("eventName", "开始请求tokenVerify接口");
        bundle.putString("extra", "{}");
        UnionGameSDK.sendMessage(context, "onEvent", bundle, null);
        UnionRequest.verifyUnionToken(context, userInfo, new UnionCallback<String>() {
            @Override
            public void callback(int resultCode, String resultData) {
                if (resultCode == 0) {
                    SdkPreferences.setUnionUserInfo(context, userInfo);
                    // 用于刷新token和验证token的过期时间
                    UnionTokenManager.getInstance().updateTokenV3(userInfo);
                    Bundle bundle = new Bundle();
                    bundle.putString("category", "tokenVerify");
                    bundle.putString("eventCode", "request_union_token_verify_success");
                    bundle.putString("eventName", "请求tokenVerify接口成功");
                    bundle.putString("extra", "{}");
                    UnionGameSDK.sendMessage(context, "onEvent", bundle, null);
                } else {
                    Bundle bundle = new Bundle();
                    bundle.putString("category", "tokenVerify");
                    bundle.putString("eventCode", "request_union_token_verify_fail");
                    bundle.putString("eventName", "请求tokenVerify接口失败");
                    bundle.putString("extra", "{\"errorMessage\":\"" + getMessage() + "\"}");
                    UnionGameSDK.sendMessage(context, "onEvent", bundle, null);


                    if (!TextUtils.isEmpty(getMessage())) {
                        UnionToast.showToast(context, getMessage());
                    } else if (resultCode != -11 && resultCode != -12) {
                        UnionToast.showToast(context, R.string.nd_union_net_error);
                    }
                    notifyLogout();
                }
            }
        });
    }

    /**
     * 登录权限控制
     *
     * @param isTokenRequest 是否为缓存登录
     */
    @Override
    public void checkLoginAccess(final Context context, final UnionUserInfo userInfo, final int resultCode, final boolean isTokenRequest, final UnionCallback<UnionUserInfo> callback) {
        // Fresh logins show the loading dialog here; cached logins rely on
        // getLoginSuccessListener, which shows it only for an expired token. With the access check
        // off, an unexpired cached token is only verified and the callback is not used; fresh
        // logins and expired tokens go to requestUnionToken. With it on, the device id is fetched
        // first and DeviceLoginAccessCallback runs the risk check before the same choice.
        if (!isTokenRequest && !closeLoginLoading) {
            DialogManager.showLoadingDialog((Activity) context);
        }
        if (!isLoginAccessEnable) {
            if (isTokenRequest && !isTokenExpire) {
                doVerifyUnionToken();
            } else {
                requestUnionToken(context, userInfo, resultCode, callback);
            }
            return;
        }
        NdDeviceUtils.getUnionDeviceId(context, new DeviceLoginAccessCallback(this, context, userInfo, isTokenRequest, resultCode, callback));
    }


    /**
     * Shows a localised risk alert, as an Nd show_alert_dialog message or a local AlertDialog. On
     * confirm with a callback, the user is logged out and the callback gets the given codes and
     * message with a null user; without one, notifyLogout informs the shared listener. The Nd path
     * acts only when the dialog reports 0 and passes that 0, while the local dialog passes the
     * resultCode argument.
     */
    final void showRiskDialog(final Context context, int resultCode, final int resultCode1, final int resultCode2, String message, final UnionCallback<UnionUserInfo> callback) {
        String title = LanguageUtil.getString(context, R.string.nd_union_login_with_risky_title);
        String content = LanguageUtil.getString(context, R.string.nd_union_login_with_risky_content);
        String confirmText = LanguageUtil.getString(context, R.string.nd_union_login_with_risky_confirm_btn);
        if (isNdChannel()) {
            Bundle bundle = new Bundle();
            bundle.putString("title", title);
            bundle.putString("content", content);
            bundle.putString("confirmText", confirmText);
            UnionGameSDK.sendMessage(context, "show_alert_dialog", bundle, new UnionCallback<String>() {
                @Override
                public void callback(int resultCode, String resultData) {
                    if (resultCode == 0) {
                        if (callback != null) {
                            BaseSDK.this.logout(context);
                            callback.setErrorCode(resultCode1, resultCode2);
                            callback.setMessage(message);
                            callback.callback(resultCode, null);
                        } else {
                            notifyLogout();
                        }
                    }
                }
            });
        } else {
            new AlertDialog(context, title, content, confirmText, new AlertCallback() {
                @Override
                public boolean closable() {
                    return true;
                }

                @Override
                public void confirm() {
                    if (callback != null) {
                        BaseSDK.this.logout(context);
                        callback.setErrorCode(resultCode1, resultCode2);
                        callback.setMessage(message);
                        callback.callback(resultCode, null);
                    } else {
                        notifyLogout();
                    }
                }
            }).show();
        }
    }

    /**
     * Posts to the new or old host and normalises the reply. A new-API body with code 1 yields its
     * data array or object as a JSON string; an old-API body with Result "0" yields null data;
     * both succeed with the transport code 0. Every other outcome, including parse errors and
     * transport failures, ends with -2.
     */
    public <T> void postAsync(final Context context, String requestUrl, final boolean isNewApi, Map<String, String> params, final UnionCallback callback) {
        String url = isNewApi ? (getNewApiHost() + requestUrl) : (getApiHost() + requestUrl);
        UnionRequest.postAsync(url, params, new UnionCallback<String>() {
            @Override
            public void callback(int resultCode, String resultData) {
                String msg = getMessage();
                int errorCode = getResultCode();
                if (resultCode == 0) {
                    if (isNewApi) {
                        try {
                            JSONObject jsonObject = new JSONObject(resultData);
                            // msg falls back to the raw body when the reply has no msg field.
                            msg = jsonObject.optString("msg", resultData);
                            errorCode = jsonObject.optInt("code");
                            if(errorCode == 1) {
                                JSONArray jsonArray = jsonObject.optJSONArray("data");
                                // Array data wins over object data; if neither is present data
                                // stays null but the call still succeeds.
                                JSONObject jsonData = jsonArray == null ? jsonObject.optJSONObject("data") : null;
                                String data = null;
                                if (jsonArray != null) {
                                    data = jsonArray.toString();
                                } else if (jsonData != null) {
                                    data = jsonData.toString();
                                }
                                callback.setMessage(msg);
                                callback.setErrorCode(errorCode, getUnionErrorCode());
                                callback.callback(resultCode, data);
                                return;
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    } else {
                        try {
                            JSONObject jsonObject = new JSONObject(resultData);
                            msg = jsonObject.optString("Msg", resultData);
                            String Result = jsonObject.optString("Result");
                            if ("0".equals(Result)) {
                                callback.setMessage(msg);
                                callback.callback(resultCode, null);
                                return;
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                } else {
                    // Transport failures always use the network-error text, replacing any message
                    // the listener held.
                    msg = LanguageUtil.getString(context, R.string.nd_union_net_error);
                }
                // Only an empty msg gets the fallback: a body that is not JSON keeps msg from
                // getMessage(), and if that is empty the text becomes the network error plus code
                // 6310000, which is also reported as the error code.
                if (TextUtils.isEmpty(msg)) {
                    msg = LanguageUtil.getString(context, R.string.nd_union_net_error) + LanguageUtil.getString(context, R.string.nd_union_error_code, Integer.valueOf(6310000));
                    errorCode = 6310000;
                }
                callback.setMessage(msg);
                callback.setErrorCode(errorCode, getUnionErrorCode());
                callback.callback(-2, null);
            }
        });
    }

    /**
     * Replaces all params with one info entry holding the DES-encrypted JSON of the originals,
     * keyed by debug. The caller's map is cleared and reused, so it must be mutable; if encryption
     * throws, the map stays empty and the request is still sent.
     */
    public <T> void postAsyncInfo(final Context context, String requestUrl, final boolean isNewApi, Map<String, String> params, final UnionCallback callback) {
        JSONObject jsonObject = new JSONObject(params);
        String info = jsonObject.toString();
        params.clear();
        try {
            info = DesHelper.encrypt(info, DesHelper.getDesKey(debug));
            params.put("info", info);
        } catch (Exception e) {
        }
        postAsync(context, requestUrl, isNewApi, params, callback);
    }

    /**
     * 渠道支付接口
     */
    @Override
    public final void charge(final Context context, final UnionPayInfo payInfo, final UnionCallback<String> callback) {
        // accId is read once for logCharge and the analytics in chargeCallback; an empty string
        // stands for no logged-in user.
        String accId = getUserInfo() != null ? getUserInfo().accountId : "";
        final String finalAccId = accId;
        // chargeCallback is the single exit: it forwards to the game, fires the pay-success
        // listener on code 0, and logs success, cancel (-1) or failure with productId, or
        // productList when productId is empty, as the item code.
        final UnionCallback<String> chargeCallback = new UnionCallback<String>() {
            @Override
            public void callback(int resultCode, String resultData) {
                if (callback != null) {
                    callback.setErrorCode(getResultCode(), getUnionErrorCode());
                    callback.setMessage(getMessage());
                    callback.callback(resultCode, resultData);
                }
                if (resultCode == 0 && mPaySuccessExtraListener != null) {
                    notifyPaySuccessExtraCallback(payInfo);
                }
                String itemCode = "";
                if (payInfo != null) {
                    if (!TextUtils.isEmpty(payInfo.productId)) {
                        itemCode = payInfo.productId;
                    } else if (!TextUtils.isEmpty(payInfo.productList)) {
                        itemCode = payInfo.productList;
                    }
                }
                if (resultCode == 0) {
                    AnalyHelper.logOnChargeSuccess(context, finalAccId, resultData, itemCode);
                } else if (resultCode == -1) {
                    AnalyHelper.logOnChargeCancel(context, finalAccId, resultData, itemCode);
                } else {
                    AnalyHelper.logOnChargeFail(context, finalAccId, resultCode, getResultCode(), getUnionErrorCode(), resultData, itemCode, getMessage());
                }
            }
        };
        // Checks run in order: no user gives -5, failing checkPayInfo gives -3, and a role id
        // still missing after filling gives -6; only then is an order created.
        if (getUserInfo() == null) {
            LogUtils.e("未登录，无法唤起充值");
            chargeCallback.setMessage("未登录，无法唤起充值");
            chargeCallback.callback(-5, null);
        } else if (checkPayInfo(payInfo)) {
            // 填充角色信息如果未赋值角色信息
            if (roleInfo != null) {
                if (TextUtils.isEmpty(payInfo.serverId)) {
                    payInfo.serverId = roleInfo.serverId;
                }
                if (TextUtils.isEmpty(payInfo.roleId)) {
                    payInfo.roleId = roleInfo.roleId;
                }
                if (TextUtils.isEmpty(payInfo.zoneId)) {
                    payInfo.zoneId = roleInfo.zoneId;
                }
            } else {
                // Without a recorded role, one is built from payInfo's own ids; for example a
                // first charge with serverId "s1" and roleId "r1" leaves roleInfo holding those
                // for later charges.
                roleInfo = new UnionRoleInfo();
                if (!TextUtils.isEmpty(payInfo.serverId)) {
                    roleInfo.serverId = payInfo.serverId;
                }
                if (!TextUtils.isEmpty(payInfo.roleId)) {
                    roleInfo.roleId = payInfo.roleId;
                }
                if (!TextUtils.isEmpty(payInfo.zoneId)) {
                    roleInfo.zoneId = payInfo.zoneId;
                }
            }
            // The role id is checked after filling, so a payInfo without roleId still passes when
            // a role event has recorded one.
            if (TextUtils.isEmpty(payInfo.roleId)) {
                LogUtils.e("未上报角色信息，无法唤起充值");
                chargeCallback.setMessage("未上报角色信息，无法唤起充值");
                chargeCallback.callback(-6, null);
                return;
            } else {
                // Stays up until createOrder answers, and is dismissed on both success and
                // failure.
                final LoadingDialog dialog = new LoadingDialog.Builder(context).setCancelable(true).setCancelOutside(true).create();
                dialog.show();
                createOrder(context, payInfo, new UnionCallback<UnionOrderInfo>() {
                    @Override
                    public void callback(int resultCode, UnionOrderInfo resultData) {
                        if (dialog != null) {
                            dialog.dismiss();
                        }
                        String accId = getUserInfo() != null ? getUserInfo().accountId : "";
                        // On success the game only hears the result when platformPay calls
                        // chargeCallback; order analytics are logged right after handing off.
                        if (resultCode == 0) {
                            platformPay(context, payInfo, resultData, chargeCallback);
                            AnalyHelper.logCreateOrderSuccess(context, accId, resultData.orderId, payInfo.serverId, payInfo.roleId, payInfo.productId, payInfo);
                        } else {
                            // Failures pass a JSON string with the channel code, sub-channel and
                            // union code; 4801 and -11 are forwarded as they are and any other
                            // code becomes -2, each with a toast and order-failure analytics.
                            JSONObject jsonObject = new JSONObject();
                            JSONObjectUtils.jsonPutValue(jsonObject, "channelErrorCode", String.valueOf(getResultCode()));
                            JSONObjectUtils.jsonPutValue(jsonObject, "payChannelName", BaseSDK.this.getSubChannel());
                            JSONObjectUtils.jsonPutValue(jsonObject, "unionErrorCode", getUnionErrorCode());
                            chargeCallback.setMessage(getMessage());
                            chargeCallback.setErrorCode(getResultCode(), getUnionErrorCode());
                            if (resultCode == 4801) {
                                chargeCallback.callback(4801, jsonObject.toString());
                                UnionToast.showToast(context, getMessage());
                                LogUtils.e("集成SDK下单失败：" + getMessage());
                                AnalyHelper.logCreateOrderFail(context, accId, resultCode, getMessage());
                            } else if (resultCode == -11) {
                                chargeCallback.callback(-11, jsonObject.toString());
                                UnionToast.showToast(context, getMessage());
                                LogUtils.e("集成SDK下单失败：" + getMessage());
                                AnalyHelper.logCreateOrderFail(context, accId, resultCode, getMessage());
                            } else {
                                chargeCallback.callback(-2, jsonObject.toString());
                                UnionToast.showToast(context, getMessage());
                                LogUtils.e("集成SDK下单失败：" + getMessage());
                                AnalyHelper.logCreateOrderFail(context, accId, resultCode, getMessage());
                            }
                        }
                    }
                });
            }
        } else {
            LogUtils.e("支付参数有误，无法唤起充值，请检查商品id、商品金额、商品数量参数");
            chargeCallback.setMessage("支付参数有误，无法唤起充值，请检查商品id、商品金额、商品数量参数");
            chargeCallback.callback(-3, null);
        }
        // Logged for every attempt, including those rejected by the checks above.
        AnalyHelper.logCharge(context, accId, payInfo);
    }

    /**
     * A null url makes the four-argument overload choose the default order endpoint.
     */
    public void createOrder(Context context, UnionPayInfo payInfo, UnionCallback<UnionOrderInfo> callback) {
        createOrder(context, null, payInfo, callback);
    }

    /**
     * Extra data is built before the device id lookup; the id, or the IMEI when it comes back
     * empty, is added as uniqueIdentifier. Without a url, an empty productList selects
     * /Order/Create.html and a non-empty one the multi-product endpoint, both on the old host.
     */
    public void createOrder(final Context context, final String url, final UnionPayInfo payInfo, final UnionCallback<UnionOrderInfo> callback) {
        final JSONObject extraData = getPlatformPayExtraData(context);
        NdDeviceUtils.getUnionDeviceId(context, new DeviceCallback() {
            @Override
            public void onResult(String deviceId) {
                if (TextUtils.isEmpty(deviceId)) {
                    deviceId = DeviceUtils.getImei(context);
                }
                try {
                    extraData.put("uniqueIdentifier", deviceId);
                } catch (Exception e) {
                }
                if (TextUtils.isEmpty(url)) {
                    String requestURL = TextUtils.isEmpty(payInfo.productList) ? (getApiHost() + CREATE_ORDER_SUFFIX) : (getApiHost() + CREATE_ORDER_MULTI_SUFFIX);
                    UnionRequest.createOrder(context, requestURL, getChargeAppId(), getChargePlatform(), payInfo, getUserInfo(), extraData, getPlatformSdkVersion(context), callback);
                } else {
                    UnionRequest.createOrder(context, url, getChargeAppId(), getChargePlatform(), payInfo, getUserInfo(), extraData, getPlatformSdkVersion(context), callback);
                }
            }
        });
    }

    /**
     * Adds the package signature, realNameStatus, an empty uniqueVendorIdentifier, the advertising
     * id and, if non-empty, subChannel to the subclass object; a JSON error stops the remaining
     * keys, but the object is still returned.
     */
    private JSONObject getPlatformPayExtraData(Context context) {
        JSONObject extra = onPlatformPayExtra();
        if (extra == null) {
            extra = new JSONObject();
        }
        try{
            extra.put("packageSign", UnionTool.getSign(context, context.getPackageName()));
            extra.put("realNameStatus", String.valueOf(getRealNameStatus()));
            extra.put("uniqueVendorIdentifier", "");
            extra.put("aaId", AdvertisingIdClient.getInstance().getAdId(context));
            String subChannel = getSubChannel();
            if (!TextUtils.isEmpty(subChannel)) {
                extra.put("subChannel", subChannel);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return extra;
    }

    /**
     * Handles post_async and create_order locally and returns true so sendMessage stops; other
     * actions return false and go on to the component manager. post_async needs a non-empty path,
     * else -3, and its param bundle becomes the request map.
     */
    protected <T> boolean interceptMessages(Context context, String action, Bundle params, UnionCallback<T> callback) {
        if ("post_async".equals(action)) {
            String requestUrl = params.getString("path");
            boolean isNewApi = params.getBoolean("isNewApi");
            Bundle bundle = params.getBundle("param");
            if (TextUtils.isEmpty(requestUrl)) {
                callback.callback(-3, null);
                return true;
            }
            Map<String, String> tParam = (Map) UnionTool.bundleToMap(bundle);
            postAsync(context, requestUrl, isNewApi, tParam, callback);
            return true;
        } else if ("create_order".equals(action)) {
            // 获取充值订单接口
            UnionPayInfo payInfo = (UnionPayInfo) params.getSerializable("payInfo");
            createOrder(context, payInfo, (UnionCallback<UnionOrderInfo>) callback);
            return true;
        }
        return false;
    }

    @Override
    public <T> void sendMessage(Context context, String action, Bundle params, UnionCallback<T> callback) {
        // An empty action answers -3 when there is a callback. Local interception comes next;
        // onEvent messages then get the current accountId as userId when it is missing or empty,
        // and all remaining actions go to ComponentManager.
        if (TextUtils.isEmpty(action)) {
            if (callback != null) {
                callback.callback(-3, null);
            }
            return;
        }
        if (interceptMessages(context, action, params, callback)) {
            return;
        }
        if ("onEvent".equals(action) && params != null) {
            if (!params.containsKey("userId") || TextUtils.isEmpty(params.getString("userId"))) {
                params.putString("userId", getUserInfo() != null ? getUserInfo().accountId : "");
            }
        }
        ComponentManager.getInstance().sendComponentMessage(context, action, params, callback);
    }

    @Override
    public Context getContext() {
        return mContext;
    }
}
