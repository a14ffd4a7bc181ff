/*
 * Connects a union game SDK layer (BaseOverseasSDKImpl) to NdOverseasSdk. Init turns a JSON config
 * into NdAppInfo, and login, switch, guest login, payment, lifecycle events and extra actions are
 * forwarded to NdOverseasSdk, with its status codes translated into union callback codes. Each
 * successful login passes through parseUserInfo, which fills the shared userInfo record that
 * getAppId, the payment account check and the activity requests read. Intent actions go first to
 * the base class, then to a switch here, and otherwise to NdOverseasSdk.extraAction.
 * Third-platform verify and bind results can chain into two signed HTTP calls, an activity detail
 * fetch and a reward order, before the game's listener is answered.
 */
package com.nd.union.impl.internal;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import com.nd.device.Md5Utils;
import com.nd.overseas.sdk.MainLoginType;
import com.nd.overseas.sdk.NdAppInfo;
import com.nd.overseas.sdk.NdCallbackListener;
import com.nd.overseas.sdk.NdOverseasSdk;
import com.nd.overseas.sdk.NdPayInfo;
import com.nd.overseas.sdk.NdProductDetail;
import com.nd.overseas.sdk.NdUserInfo;
import com.nd.overseas.sdk.OnRegisterListener;
import com.nd.overseas.sdk.OnSwitchListener;
import com.nd.overseas.third.login.entity.Platform;
import com.nd.overseas.widget.NdToast;
import com.nd.paysdk.PayCallBack;
import com.nd.paysdk.model.ChargeInfo;
import com.nd.paysdk.model.PayState;
import com.nd.union.UnionCallback;
import com.nd.union.analy.AnalyHelper;
import com.nd.union.gamesdk.impl.R;
import com.nd.union.impl.BaseOverseasSDKImpl;
import com.nd.union.model.UnionOrderInfo;
import com.nd.union.model.UnionPayInfo;
import com.nd.union.model.UnionUserInfo;
import com.nd.union.request.UnionRequest;
import com.nd.union.util.DeviceUtils;
import com.nd.union.util.LogUtils;
import com.nd.union.util.RSAHelper;
import com.nd.union.util.StringUtils;
import com.nd.union.view.LoadingDialog;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Holds two pieces of state of its own: extraCallback, set through SET_UNION_CALLBACK_LISTENER,
 * and ndAppId, set during init. The logged-in user lives in the inherited userInfo field.
 */
public class SDKImpl extends BaseOverseasSDKImpl {

    /**
     * Receives events that arrive outside any pending request: 1000 on register and 1002 with user
     * JSON on account switch. While it is null, both events are dropped, and a switch then also
     * leaves userInfo unchanged.
     */
    private UnionCallback<String> extraCallback;
    /**
     * Set as a side effect of initNdOverseaSdk from the ndAppId key. getAppId returns it only for
     * users stamped with platform 1090.
     */
    private String ndAppId;

    /**
     * Keys read from the init JSON in initNdOverseaSdk. Optional keys fall back to the default
     * given at each opt call.
     */
    private static final String INIT_KEY_ND_APP_ID = "ndAppId";
    private static final String INIT_KEY_ND_APP_KEY = "ndAppKey";
    private static final String INIT_KEY_SHOW_BIND_ALERT = "showBindAlert";
    private static final String INIT_KEY_SHOW_LOGIN_CLOSE = "showLoginCloseIcon";
    private static final String INIT_KEY_SHOW_THIRD_LOGIN = "showThirdLogin";
    private static final String INIT_KEY_SHOW_GUEST_LOGIN = "showGuestLogin";
    private static final String INIT_KEY_DEFAULT_GUEST_LOGIN = "defaultGuestLogin";
    private static final String INIT_KEY_SHOW_FAST_LOGIN_LIST = "showFastLoginList";
    private static final String INIT_KEY_MAIN_LOGIN_TYPE = "mainLoginType";
    private static final String INIT_KEY_SHOW_OFFICIAL_LOGO = "showOfficialLogo";
    private static final String INIT_KEY_SHOW_PRIVACY_AGREE = "showPrivacyAgree";
    private static final String INIT_KEY_THEME = "theme";
    private static final String INIT_KEY_LITE = "lite";
    private static final String INIT_KEY_SHOW_CONFIRM_BEFORE_BIND = "showConfirmBeforeBind";
    private static final String INIT_KEY_SHOW_NON_GUEST_BIND_DIALOG = "showNonGuestBindDialog";
    private static final String INIT_KEY_SHOW_GUEST_SCREENSHOT = "showGuestScreenshot";
    private static final String INIT_KEY_SHOW_GUEST_PAY_CONFIRM_DIALOG = "showGuestPayConfirmDialog";
    private static final String INIT_KEY_SHOW_LOGIN_INFO_IN_USER_CENTER = "showLoginInfoInUserCenter";
    private static final String INIT_KEY_FORGET_PWD_URL = "forget_pwd_url";
    private static final String INIT_KEY_SHOW_PAYMENT_CHANNEL = "showPaymentChannel";
    private static final String INIT_KEY_USER_NEW_GUEST_LOGIN = "userNewGuestLogin";
    private static final String INIT_KEY_SHOW_BIND_THIRD_GIFT = "showBindThirdGift";
    private static final String INIT_KEY_CUSTOMER_TEXT = "customerText";
    /**
     * Keys inside each customerText array entry, read by parseCustomerText.
     */
    private static final String INIT_KEY_CUSTOMER_TEXT_LAYOUT_NAME = "layoutName";
    private static final String INIT_KEY_CUSTOMER_TEXT_ID = "id";
    private static final String INIT_KEY_CUSTOMER_TEXT_TEXT = "text";
    private static final String INIT_KEY_CUSTOMER_TEXT_VALUES = "values";

    /**
     * Optional API host for NdOverseasSdk. An empty value skips setApiHost altogether.
     */
    private static final String INIT_KEY_ND_SDK_API_HOST = "nd_sdk_api_host";

    /**
     * Paths appended to getNewApiHost() for the activity detail request and the reward-order
     * request.
     */
    private static final String ACTIVITY_GET_DETAIL = "/jsdk/act/detial";
    private static final String ACTIVITY_CREATE_ORDER = "/jsdk/act/createOrder";


    @Override
    public String getAppId() {
        // Picks ndAppId when the current user was produced by parseUserInfo (platform 1090) and
        // channelAppId otherwise, including when no one is logged in. Both values come from the
        // same ndAppId init key; ndAppId keeps the string that was given to parseInt.
        UnionUserInfo unionUserInfo = getUserInfo();
        //当前用户由NdOverseasSdk登录时使用ndAppId
        if (unionUserInfo != null && unionUserInfo.platform == 1090) {
            return ndAppId;
        }
        return channelAppId;
    }

    @Override
    protected void initPlatformSdk(Context context, JSONObject jsonObject, UnionCallback<String> initListener) {
        try {
            // channelAppId is read first, so a missing ndAppId key throws JSONException here and
            // reports -3 before any listener is installed.
            channelAppId = jsonObject.getString(INIT_KEY_ND_APP_ID);
            // Installed before init so that register and switch events from the SDK can reach
            // extraCallback. Each listener checks extraCallback when the event fires, so a
            // callback registered later still takes effect.
            NdOverseasSdk.setRegisterListener(new OnRegisterListener() {
                @Override
                public void onRegister() {
                    if (extraCallback != null) {
                        extraCallback.callback(1000, null);
                    }
                }
            });
            NdOverseasSdk.setOnSwitchListener(new OnSwitchListener() {
                @Override
                public void onSwitch(NdUserInfo userInfo) {
                    if (extraCallback != null) {
                        parseUserInfo(context, userInfo);
                        extraCallback.callback(1002, userToGson(userInfo));
                    }
                }
            });
            // Reports 0 when NdOverseasSdk.init succeeds. It reports -2 when init returns false or
            // when building NdAppInfo throws inside initNdOverseaSdk.
            if (initNdOverseaSdk(context, jsonObject)) {
                initListener.callback(0, null);
            } else {
                initListener.callback(-2, null);
            }
        } catch (JSONException e) {
            e.printStackTrace();
            initListener.callback(-3, null);
        }
    }

    private boolean initNdOverseaSdk(Context context, JSONObject jsonObject) {
        // Any exception while building the config is caught below and makes init report false.
        // Examples are a non-numeric ndAppId, a mainLoginType index outside
        // MainLoginType.values(), and the missing gift drawable.
        try {
            NdAppInfo appInfo = new NdAppInfo();
            // ndAppId is assigned before parseInt runs, so it holds the raw string even when
            // parsing then fails.
            appInfo.setAppId(Integer.parseInt(ndAppId = jsonObject.getString(INIT_KEY_ND_APP_ID)));
            appInfo.setAppKey(jsonObject.getString(INIT_KEY_ND_APP_KEY));
            appInfo.setDebug(debug);
            appInfo.setShowThirdLogin(jsonObject.optBoolean(INIT_KEY_SHOW_THIRD_LOGIN, true));
            appInfo.setShowBindEmailAlert(jsonObject.optBoolean(INIT_KEY_SHOW_BIND_ALERT, false));
            appInfo.setShowGuestLogin(jsonObject.optBoolean(INIT_KEY_SHOW_GUEST_LOGIN, false));
            appInfo.setDefaultGuestLogin(jsonObject.optBoolean(INIT_KEY_DEFAULT_GUEST_LOGIN, false));
            appInfo.setShowFastLoginList(jsonObject.optBoolean(INIT_KEY_SHOW_FAST_LOGIN_LIST, false));
            // The option is an ordinal. The default 0 selects the first MainLoginType constant,
            // while -1 or a value equal to the number of constants throws
            // ArrayIndexOutOfBoundsException.
            appInfo.setMainLoginType(MainLoginType.values()[jsonObject.optInt(INIT_KEY_MAIN_LOGIN_TYPE, 0)]);
            appInfo.setShowOfficialLogo(jsonObject.optBoolean(INIT_KEY_SHOW_OFFICIAL_LOGO, false));
            appInfo.setShowPrivacyAgree(jsonObject.optBoolean(INIT_KEY_SHOW_PRIVACY_AGREE, true));
            appInfo.setShowLoginCloseIcon(jsonObject.optBoolean(INIT_KEY_SHOW_LOGIN_CLOSE, false));
            // Theme, forget-password URL and API host are applied only when non-empty, so none of
            // these setters is called with "".
            String theme = jsonObject.optString(INIT_KEY_THEME, "");
            if (!TextUtils.isEmpty(theme)) {
                appInfo.setTheme(theme);
            }
            appInfo.setLite(jsonObject.optBoolean(INIT_KEY_LITE, false));
            appInfo.setShowConfirmBeforeBind(jsonObject.optBoolean(INIT_KEY_SHOW_CONFIRM_BEFORE_BIND, true));
            appInfo.setShowNonGuestBindDialog(jsonObject.optBoolean(INIT_KEY_SHOW_NON_GUEST_BIND_DIALOG, true));
            appInfo.setShowGuestScreenshot(jsonObject.optBoolean(INIT_KEY_SHOW_GUEST_SCREENSHOT, true));
            appInfo.setShowGuestPayConfirmDialog(jsonObject.optBoolean(INIT_KEY_SHOW_GUEST_PAY_CONFIRM_DIALOG, true));
            appInfo.setShowLoginInfoInUserCenter(jsonObject.optBoolean(INIT_KEY_SHOW_LOGIN_INFO_IN_USER_CENTER, true));
            if (!TextUtils.isEmpty(jsonObject.optString(INIT_KEY_FORGET_PWD_URL, ""))) {
                appInfo.setForgetPwdUrl(jsonObject.optString(INIT_KEY_FORGET_PWD_URL, ""));
            }
            appInfo.setShowPaymentChannel(jsonObject.optBoolean(INIT_KEY_SHOW_PAYMENT_CHANNEL, false));
            appInfo.setUserNewGuestLogin(jsonObject.optBoolean(INIT_KEY_USER_NEW_GUEST_LOGIN, false));
            // When the gift option is on, the drawable nd_bind_third_item_gift must exist in the
            // app package. getIdentifier returns 0 for a missing resource, and that is turned into
            // an exception, so init fails instead of running without the image.
            if (jsonObject.optBoolean(INIT_KEY_SHOW_BIND_THIRD_GIFT, false)) {
                int resId = context.getResources().getIdentifier("nd_bind_third_item_gift", "drawable", context.getPackageName());
                if (resId <= 0) {
                    throw new RuntimeException("drawable-xxxhdpi目录中缺少nd_bind_third_item_gift.png图片，请检查。");
                }
                appInfo.setBindPlatformGiftRes(resId);
            }
            // A null result means the customerText array could not be parsed, and the setter is
            // then skipped. A missing array yields an empty map, which is still passed on.
            Map<String, String[][]> customerTextMap = parseCustomerText(jsonObject.optJSONArray(INIT_KEY_CUSTOMER_TEXT));
            if (customerTextMap != null) {
                appInfo.setCustomerTextMap(customerTextMap);
            }

            String sdkApiHost = jsonObject.optString(INIT_KEY_ND_SDK_API_HOST, "");
            if (!TextUtils.isEmpty(sdkApiHost)) {
                appInfo.setApiHost(sdkApiHost);
            }

            return NdOverseasSdk.init(context, appInfo);
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * Turns an array such as [{"layoutName":"login","values":[{"id":"t1","text":"Hi"}]}] into a
     * map from "login" to {{"t1","Hi"}}, with one two-column row per values entry. When layoutName
     * repeats, the later entry replaces the earlier one, because HashMap.put keeps the last.
     */
    private Map<String, String[][]> parseCustomerText(JSONArray jsonArray) {
        Map<String, String[][]> customerTextMap;
        try {
            customerTextMap = new HashMap<>();
            if (jsonArray != null) {
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject json = jsonArray.getJSONObject(i);
                    String layoutName = json.optString(INIT_KEY_CUSTOMER_TEXT_LAYOUT_NAME);
                    // For an entry without a values array, valuesArr is null and the length call
                    // throws. The catch then discards the whole map and returns null.
                    JSONArray valuesArr = json.optJSONArray(INIT_KEY_CUSTOMER_TEXT_VALUES);
                    String[][] values = new String[valuesArr.length()][2];
                    for (int j = 0; j < valuesArr.length(); j++) {
                        JSONObject valueJson = valuesArr.optJSONObject(j);
                        values[j][0] = valueJson.optString(INIT_KEY_CUSTOMER_TEXT_ID);
                        values[j][1] = valueJson.optString(INIT_KEY_CUSTOMER_TEXT_TEXT);
                    }
                    customerTextMap.put(layoutName, values);
                }
            }
            return customerTextMap;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Reuses the existing userInfo object when there is one and overwrites only accountId, token
     * and platform; all other fields keep their earlier values. The fixed platform 1090 is the
     * value getAppId tests for.
     */
    private void parseUserInfo(Context context, NdUserInfo userInfo) {
        if (this.userInfo == null) {
            this.userInfo = new UnionUserInfo();
        }
        this.userInfo.accountId = userInfo.getUin();
        this.userInfo.token = userInfo.getSessionId();
        this.userInfo.platform = 1090;
    }

    /**
     * Writes the same three fields as parseUserInfo into a JSON string, e.g.
     * {"accountId":"123","token":"abc","platform":1090}. A JSON error yields "".
     */
    private String userToGson(NdUserInfo userInfo) {
        try {
            JSONObject json = new JSONObject();
            json.put("accountId", userInfo.getUin());
            json.put("token", userInfo.getSessionId());
            json.put("platform", 1090);
            return json.toString();
        } catch (Exception e) {
            return "";
        }
    }

    @Override
    public void platformLogin(final Context context, final UnionCallback<UnionUserInfo> loginListener) {
        NdOverseasSdk.login((Activity) context, new NdCallbackListener<NdUserInfo>() {
            @Override
            public void callback(int statusCode, NdUserInfo data) {
                if (0 == statusCode && data != null) {
                    parseUserInfo(context, data);
                    loginListener.callback(0, userInfo);
                } else {
                    loginListener.callback(-2, null);
                }
            }
        });
    }


    @Override
    public void platformPay(Context context, UnionPayInfo payInfo, final UnionOrderInfo orderInfo, final UnionCallback<String> payListener) {
        // Copies the union pay fields into NdPayInfo. price fills both price and original price,
        // and the numeric fields are narrowed with int casts, which checkPayInfo bounds below
        // Integer.MAX_VALUE when no productList is given.
        NdPayInfo ndPayInfo = new NdPayInfo();
        ndPayInfo.setProductId(payInfo.productId);
        ndPayInfo.setCurrency(payInfo.currency);
        ndPayInfo.setProductPrice((int) payInfo.price);
        ndPayInfo.setProductAmount((int) payInfo.amount);
        ndPayInfo.setProductOrginalPrice((int) payInfo.price);
        ndPayInfo.setProductCount((int) payInfo.count);
        // The union order id is passed as the order serial, and it is also the value that Success
        // and Cancel return to payListener.
        ndPayInfo.setCooOrderSerial(orderInfo.orderId);
        ndPayInfo.setPayDescription(payInfo.description);
        ndPayInfo.setRegion(payInfo.region);
        ndPayInfo.setProductName(payInfo.productName);
        ndPayInfo.setServerId(payInfo.serverId);
        ndPayInfo.setRoleId(payInfo.roleId);
        ndPayInfo.setNotifyUrl(orderInfo.payNotifyUrl);
        ndPayInfo.setCustomData(payInfo.extra);
        ndPayInfo.setProductList(payInfo.productList);
        // Payment proceeds when there is no union user or no account id, or when the union account
        // id equals the uin of the user NdOverseasSdk reports. A different account only shows the
        // account-mismatch toast, and pay is not started.
        UnionUserInfo unionUserInfo = getUserInfo();
        NdUserInfo ndUserInfo = NdOverseasSdk.getUserInfo();
        String ndAccount = ndUserInfo != null ? ndUserInfo.getUin() : null;
        if (unionUserInfo == null || unionUserInfo.accountId == null || unionUserInfo.accountId.equals(ndAccount)) {
            NdOverseasSdk.pay((Activity) context, ndPayInfo, new PayCallBack() {
                @Override
                public void onComplete(ChargeInfo chargeInfo, PayState payState, int i, String s) {
                    // The SDK message is stored on the listener before any callback, so every
                    // outcome carries it. Success gives 0 and Cancel gives -1, both with the order
                    // id; any other state gives -2 with the message itself.
                    payListener.setMessage(s);
                    switch (payState) {
                        case Success:
                            payListener.callback(0, orderInfo.orderId);
                            break;
                        case Cancel:
                            payListener.callback(-1, orderInfo.orderId);
                            break;
                        default: {
                            payListener.callback(-2, s);
                        }
                    }
                }
            });
        } else {
            NdToast.showToast(context, R.string.nd_union_error_account_id_incorrect);
        }
    }

    @Override
    public void logout(Context context) {
        // Cleared before the SDK logout, so getAppId returns channelAppId from this point on.
        userInfo = null;
        NdOverseasSdk.logout((Activity) context);
    }

    @Override
    public void switchAccount(final Context context, final UnionCallback<UnionUserInfo> switchListener) {
        // Uses the same status handling as platformLogin: status 0 with data refreshes userInfo
        // and returns it, and anything else returns -2.
        NdOverseasSdk.switchAccount((Activity) context, new NdCallbackListener<NdUserInfo>() {
            @Override
            public void callback(int statusCode, NdUserInfo data) {
                if (0 == statusCode && data != null) {
                    parseUserInfo(context, data);
                    switchListener.callback(0, userInfo);
                } else {
                    switchListener.callback(-2, null);
                }
            }
        });
    }

    @Override
    public void onResume(Activity activity) {
        // Lifecycle and activity-result calls are forwarded unchanged to NdOverseasSdk.
        NdOverseasSdk.onResume(activity);
    }

    @Override
    public void onPause(Activity activity) {
        NdOverseasSdk.onPause(activity);
    }

    @Override
    public void onStart(Activity activity) {
        NdOverseasSdk.onStart(activity);
    }

    @Override
    public void onStop(Activity activity) {
        NdOverseasSdk.onStop(activity);
    }

    @Override
    public void onDestroy(Activity activity) {
        NdOverseasSdk.onDestroy(activity);
    }

    @Override
    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data){
        NdOverseasSdk.onActivityResult(activity,requestCode,resultCode,data);
    }

    @Override
    protected boolean checkPayInfo(UnionPayInfo payInfo) {
        // A non-empty productList is enough on its own. Otherwise productId must be non-empty, and
        // price and count must stay below Integer.MAX_VALUE, the bound for the int casts in
        // platformPay. A null payInfo fails.
        if (payInfo != null){
            if (!TextUtils.isEmpty(payInfo.productList)){
                return true;
            }else{
                return !TextUtils.isEmpty(payInfo.productId)
                        && payInfo.price < Integer.MAX_VALUE
                        && payInfo.count < Integer.MAX_VALUE;
            }
        }else{
            return false;
        }
    }

    @Override
    protected <T> boolean interceptMessages(Context context, String what, Bundle data, UnionCallback<T> messageListener) {
        // Converts the two dialog messages into intents and runs them through extraAction. The
        // confirm dialog reaches showConfirmDialog, while SHOW_ALERT_DIALOG matches no case there
        // and goes to NdOverseasSdk through doNdExtraAction. data must be non-null for these two
        // names, and both return true without calling super.interceptMessages.
        if ("show_confirm_dialog".equals(what)) {
            Intent intent = new Intent("SHOW_CONFIRM_DIALOG");
            intent.putExtra("title", data.getString("title"));
            intent.putExtra("content", data.getString("content"));
            intent.putExtra("cancelText", data.getString("cancelText"));
            intent.putExtra("confirmText", data.getString("confirmText"));
            extraAction(context, intent, messageListener);
            return true;
        } else if ("show_alert_dialog".equals(what)) {
            Intent intent = new Intent("SHOW_ALERT_DIALOG");
            intent.putExtra("title", data.getString("title"));
            intent.putExtra("content", data.getString("content"));
            intent.putExtra("confirmText", data.getString("confirmText"));
            extraAction(context, intent, messageListener);
            return true;
        }
        return super.interceptMessages(context, what, data, messageListener);
    }

    @Override
    public <T> boolean extraAction(Context context, Intent intent, UnionCallback<T> actionListener) {
        // The base class gets the first try, and the switch runs only when it declines. The method
        // returns true either way.
        if (!super.extraAction(context, intent, actionListener)) {
            try {
                // Each case narrows the listener's type parameter with an unchecked cast, and a
                // ClassCastException thrown while dispatching is reported as -6. Actions not
                // listed here, such as OPEN_BIND_THIRD_PLATFORM_DIALOG or SHOW_ALERT_DIALOG, go to
                // NdOverseasSdk through doNdExtraAction.
                switch (intent.getAction()) {
                    case "OPEN_USER_CENTER": {
                        openUserCenter(context, (UnionCallback<String>)actionListener);
                        break;
                    }
                    case "GET_THIRD_PLATFORM_OPEN_ID": {
                        getThirdPlatformOpenId((UnionCallback<String>)actionListener);
                        break;
                    }
                    case "GET_THIRD_PLATFORM_TYPE": {
                        getThirdPlatformType((UnionCallback<String>)actionListener);
                        break;
                    }
                    case "OPEN_WEB_TOKEN_DIALOG": {
                        openWebTokenDialog(context, intent, (UnionCallback<String>)actionListener);
                        break;
                    }
                    case "SET_UNION_CALLBACK_LISTENER": {
                        registerListener(context, (UnionCallback<String>) actionListener);
                        break;
                    }
                    case "OPEN_THIRD_PLATFORM_INFO": {
                        // Starts the activity chain. The detail request runs first with no
                        // receipt, and its result is then sent with the intent to NdOverseasSdk.
                        getActivityDetail(context, intent, null, null, (UnionCallback<String>) actionListener);
                        break;
                    }
                    case "SHOW_CONFIRM_DIALOG": {
                        showConfirmDialog(context, intent, (UnionCallback<String>) actionListener);
                        break;
                    }
                    case "GUEST_LOGIN": {
                        guestLogin(context,(UnionCallback<UnionUserInfo>)actionListener);
                        break;
                    }
                    case "SET_PAY_SUCCESS_LISTENER": {
                        setPayNotifyListener(context, intent, actionListener);
                        break;
                    }
                    case "GET_PRODUCT_DETAILS": {
                        getProductDetails(context, intent, (UnionCallback<String>) actionListener);
                        break;
                    }
                    default: {
                        doNdExtraAction(context, intent, actionListener);
                    }
                }
            } catch (ClassCastException e) {
                actionListener.callback(-6, null);
            }
        }
        return true;
    }

    /**
     * Works like platformLogin for guest accounts: userInfo is refreshed on status 0 with data,
     * and anything else gives -2.
     */
    private void guestLogin(final Context context, final UnionCallback<UnionUserInfo> listener) {
        NdOverseasSdk.guestLogin((Activity) context, new NdCallbackListener<NdUserInfo>() {
            @Override
            public void callback(int statusCode, NdUserInfo data) {
                if (0 == statusCode && data != null) {
                    parseUserInfo(context, data);
                    listener.callback(0, userInfo);
                } else {
                    listener.callback(-2, null);
                }
            }
        });
    }

    /**
     * Hands the intent built by interceptMessages to NdOverseasSdk. The answer is reduced to 0 for
     * SDK status 0 and -1 for any other status.
     */
    private void showConfirmDialog(final Context context, Intent intent, final UnionCallback<String> actionListener) {
        if (context instanceof Activity) {
            NdOverseasSdk.extraAction((Activity) context, intent, new NdCallbackListener<String>() {
                @Override
                public void callback(int i, String s) {
                    if (i == 0) {
                        if (actionListener != null) {
                            actionListener.callback(0, null);
                        }
                    } else {
                        if (actionListener != null) {
                            actionListener.callback(-1, null);
                        }
                    }
                }
            });
        } else {
            actionListener.callback(-2, "context no instanceof Activity");
        }
    }

    @Override
    public void onCreate(Activity context, Bundle savedInstanceState) {
        super.onCreate(context, savedInstanceState);
    }

    private void getThirdPlatformOpenId(UnionCallback<String> actionListener) {
        // Answers synchronously with status 0 and whatever open id the SDK currently holds.
        actionListener.callback(0, NdOverseasSdk.getThirdPlatformOpenId());
    }

    private void getThirdPlatformType(UnionCallback<String> actionListener) {
        Platform platform = NdOverseasSdk.getThirdPlatform();
        // Reports the platform code as a string, or "-1" when the SDK has no third platform.
        actionListener.callback(0, String.valueOf(platform != null ? platform.getCode() : -1));
    }

    private void openWebTokenDialog(final Context context, Intent intent, final UnionCallback<String> actionListener) {
        if (context instanceof Activity) {
            // Reads the url and gameParam extras from the intent. SDK status 0 returns 0 with the
            // data, and any other status returns -2 with the data.
            String url = intent.getStringExtra("url");
            String gameParam = intent.getStringExtra("gameParam");
            NdOverseasSdk.openWebTokenDialog((Activity) context, url, gameParam, new NdCallbackListener<String>() {
                @Override
                public void callback(int statusCode, String data) {
                    if (statusCode == 0) {
                        actionListener.callback(0, data);
                    } else {
                        actionListener.callback(-2, data);
                    }
                }
            });
        } else {
            actionListener.callback(-2, "context no instanceof Activity");
        }
    }

    private void registerListener(Context context, UnionCallback<String> actionListener) {
        // Accepts only an Activity context. The stored callback replaces any earlier one and then
        // receives the 1000 and 1002 events set up in initPlatformSdk.
        if (context instanceof Activity) {
            this.extraCallback = actionListener;
        } else {
            actionListener.callback(-2, "context no instanceof Activity");
        }
    }

    @Override
    public <T> void sendMessage(Context context, String what, Bundle data, UnionCallback<T> messageListener) {
        super.sendMessage(context, what, data, messageListener);
    }

    private void openUserCenter(final Context context, final UnionCallback<String> actionListener) {
        if (context instanceof Activity) {
            NdOverseasSdk.openUserCenter((Activity) context, new NdCallbackListener<NdUserInfo>() {
                @Override
                public void callback(int statusCode, NdUserInfo data) {
                    // Maps user-center results to union codes and refreshes userInfo for each of
                    // them. Status 101 gives 2 and 102 gives 3, both with user JSON, and 100 gives
                    // 4 with the bound platform type JSON; any other status, or null data, gives
                    // -2.
                    if (data != null) {
                        if (statusCode == 101) {
                            parseUserInfo(context, data);
                            actionListener.callback(2, userToGson(data));
                        } else if (statusCode == 102) {
                            parseUserInfo(context, data);
                            actionListener.callback(3, userToGson(data));
                        } else if (statusCode == 100) {
                            parseUserInfo(context, data);
                            actionListener.callback(4, bindPlatformInfoToGson(data));
                        } else {
                            actionListener.callback(-2, null);
                        }
                    } else {
                        actionListener.callback(-2, null);
                    }
                }
            });
        } else {
            actionListener.callback(-2, "context no instanceof Activity");
        }
    }

    @Override
    public UnionUserInfo getUserInfo() {
        return super.getUserInfo();
    }

    private String bindPlatformInfoToGson(NdUserInfo userInfo) {
        try {
            // Produces {"thirdPlatformType":...} from the user's bound platform type, or "" on a
            // JSON error.
            JSONObject json = new JSONObject();
            json.put("thirdPlatformType", userInfo.getBindThirdPlatformType());
            return json.toString();
        } catch (Exception e) {
            return "";
        }
    }

    private <T> void doNdExtraAction(final Context context, final Intent intent, final UnionCallback<T> actionListener) {
        final String action = intent.getAction();
        // Sends the intent to NdOverseasSdk.extraAction and translates the returned status. Two
        // verify and bind outcomes are diverted into the activity requests instead of being
        // answered at once.
        NdOverseasSdk.extraAction(context, intent, new NdCallbackListener<T>() {
            @Override
            public void callback(int statusCode, T data) {
                //三方活动信息或绑定结果，先解析活动凭证
                if (("OPEN_THIRD_PLATFORM_INFO".equals(action) && 103 == statusCode) ||
                        ("OPEN_BIND_THIRD_PLATFORM_DIALOG".equals(action) && 105 == statusCode)) {
                    // For status 103 on OPEN_THIRD_PLATFORM_INFO or 105 on
                    // OPEN_BIND_THIRD_PLATFORM_DIALOG, data is read as JSON whose activityReceipt
                    // field is itself a JSON string. For example,
                    // {"thirdType":2,"activityReceipt":"{\"ReceiptContent\":\"r1\"}"} gives
                    // thirdType 2 and receipt "r1". Any parse error leaves 0 and "".
                    int thirdType = 0;
                    String activityReceipt = "";
                    try {
                        JSONObject jsonObject = new JSONObject(data.toString());
                        thirdType = jsonObject.optInt("thirdType", 0);
                        JSONObject jsonObject1 = new JSONObject(jsonObject.optString("activityReceipt"));
                        activityReceipt = jsonObject1.optString("ReceiptContent");
                    } catch (Exception e) {
                    }
                    // A bind result stores thirdType in the intent, where doGetActivityDetail
                    // sends it as businessRule. It then fetches the activity detail before
                    // deciding on a reward order, keeping the raw data to report if no order is
                    // made.
                    if (!"OPEN_THIRD_PLATFORM_INFO".equals(action)) {
                        intent.putExtra("thirdPlatformType", thirdType);
                        getActivityDetail(context, intent, activityReceipt, data.toString(), (UnionCallback<String>) actionListener);
                        return;
                    }else{
                        // A verify result that carries a receipt goes straight to the reward
                        // order. Without a receipt it falls through to the plain 103 handling
                        // below.
                        if(!TextUtils.isEmpty(activityReceipt)){
                            createActivityOrder(context, intent, activityReceipt, (UnionCallback<String>) actionListener);
                            return;
                        }
                    }
                }
                // Maps the SDK status to union codes: 0 to 0, 103 to 5, 104 to 6 and 105 to 4,
                // each non-zero success with its own toast. Anything else gives -2 with the data.
                if (0 == statusCode) {
                    actionListener.callback(0, data);
                } else if (103 == statusCode) {
                    NdToast.showToast(context, R.string.nd_uin_verify_success);
                    actionListener.callback(5, data);
                } else if (104 == statusCode) {
                    NdToast.showToast(context, R.string.nd_uin_un_bind_success);
                    actionListener.callback(6, data);
                } else if (105 == statusCode) {
                    NdToast.showToast(context, R.string.nd_uin_bind_success);
                    actionListener.callback(4, data);
                } else {
                    actionListener.callback(-2, data);
                }
            }
        });
    }

    private void getActivityDetail(final Context context, final Intent intent, final String activityReceipt, final String result, final UnionCallback<String> actionListener) {
        // What happens on success depends on the intent action. For the info action, the detail is
        // attached and the intent is sent to the SDK, whose 103 result comes back through
        // doNdExtraAction. For the bind action, the reward is ordered only when a receipt exists
        // and isGetActivityCredential accepts the detail; otherwise it reports 4 with the original
        // bind data.
        doGetActivityDetail(context, intent, new ActivityDetailCallback() {
            @Override
            public void onSuccess(String detail) {
                String action = intent.getAction();
                if ("OPEN_THIRD_PLATFORM_INFO".equals(action)) {
                    //把活动详情带给SDK
                    intent.putExtra("activityDetail", detail);
                    doNdExtraAction(context, intent, actionListener);
                } else if ("OPEN_BIND_THIRD_PLATFORM_DIALOG".equals(action)) {
                    //有凭证且活动有效时创建活动订单
                    if (!TextUtils.isEmpty(activityReceipt) && isGetActivityCredential(detail)) {
                        createActivityOrder(context, intent, activityReceipt, actionListener);
                    } else {
                        NdToast.showToast(context, R.string.nd_uin_bind_success);
                        actionListener.callback(4, result);
                    }
                }
            }

            @Override
            public void onFailed(int code, String error) {
                // Any detail failure is shown as a toast and reported as -5 with an empty string.
                NdToast.showToast(context, R.string.nd_uin_get_activity_detail_faild);
                actionListener.callback(-5, "");
            }
        });
    }


    private void doGetActivityDetail(Context context, Intent intent, final ActivityDetailCallback callback) {
        // With no user, an empty accountId is sent. An intent without thirdPlatformType sends
        // businessRule 0, as happens on the first OPEN_THIRD_PLATFORM_INFO call.
        String accountId = userInfo != null ? userInfo.accountId : "";
        int enableCredential = intent.getIntExtra("thirdPlatformType", 0);
        String activityExtra = intent.getStringExtra("activityExtra");
        String actCode = "";
        // ActCode is taken from the activityExtra JSON string; if parsing throws, actCode stays
        // empty.
        try {
            JSONObject activityJson = new JSONObject(activityExtra);
            actCode = activityJson.optString("ActCode");
        } catch (Exception e) {
        }
        String url = getNewApiHost() + ACTIVITY_GET_DETAIL;
        Map<String, String> requestParams = new HashMap<>();
        requestParams.put("accountId", accountId);
        requestParams.put("appId", getAppId());
        requestParams.put("platformId", String.valueOf(getChargePlatform()));
        requestParams.put("actCode", actCode);
        requestParams.put("businessRule", String.valueOf(enableCredential));
        // The signature covers every parameter put so far. StringUtils.getSignParam builds a
        // string from the map, which is MD5-hashed and RSA-enciphered, and only then is "sign"
        // added, so anything put into the map after this point is outside the signature.
        String signParam = StringUtils.getSignParam(requestParams, true);
        String md5Param = Md5Utils.getMD5(signParam);
        String encryptParam = RSAHelper.encipher(md5Param);
        requestParams.put("sign", encryptParam);
        // The loading dialog is dismissed first thing in the response callback, on both success
        // and failure.
        final LoadingDialog dialog = new LoadingDialog.Builder(context).setCancelable(true).setCancelOutside(true).create();
        dialog.show();
        UnionRequest.postAsync(url, requestParams, new UnionCallback<String>() {
            @Override
            public void callback(int code, String data) {
                dialog.dismiss();
                LogUtils.d("code=" + code + ";data=" + data);
                String msg = data;
                int resultCode = 0;
                // code is the transport result from UnionRequest, and the body must also carry
                // "code" 1; its "data" object becomes the detail string. A body without data, or
                // one that is not JSON, throws and drops to the failure path. resultCode stays 0
                // when the transport itself fails.
                if (code == 0) {
                    try {
                        JSONObject jsonObject = new JSONObject(data);
                        resultCode = jsonObject.optInt("code", 0);
                        msg = jsonObject.optString("msg", "");
                        if (resultCode == 1) {
                            JSONObject dataObj = jsonObject.getJSONObject("data");
                            String detail = dataObj != null ? dataObj.toString() : "";
                            callback.onSuccess(detail);
                            return;
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                // A failure is reported through sendMessage as "onException", with the transport
                // code, body code and message, before the caller's onFailed runs with -5.
                Bundle bundle = new Bundle();
                bundle.putString("error", "获取活动详情\ncode:" + code + "#resultCode:" + resultCode + "#msg:" + msg);
                bundle.putString("category", "");
                UnionUserInfo userInfo = getUserInfo();
                if (userInfo != null) {
                    bundle.putString("userId", userInfo.accountId);
                }
                sendMessage(context, "onException", bundle, null);
                callback.onFailed(-5, "");
            }
        });
    }


    private void createActivityOrder(final Context context, final Intent intent, String activityCredential, final UnionCallback<String> actionListener) {
        // Builds the reward-order request from the receipt and the activityExtra fields ActCode,
        // ServerId, RoleId, ItemId, Amount and PackageName. Fields missing from that JSON are sent
        // as empty strings.
        String accountId = userInfo != null ? userInfo.accountId : "";
        // timeSpan is in whole seconds, so 12345678 ms gives "12345". Each order gets a fresh
        // random UUID as its nonce.
        String timeSpan = String.valueOf(System.currentTimeMillis() / 1000);
        String nonce = UUID.randomUUID().toString();
        String customData = intent.getStringExtra("customData");
        String payDataExt = intent.getStringExtra("payDataExt");
        String activityExtra = intent.getStringExtra("activityExtra");
        String actCode = "";
        String serverId = "";
        String roleId = "";
        String productId = "";
        String amount = "";
        String packageName = "";
        try {
            JSONObject activityJson = new JSONObject(activityExtra);
            actCode = activityJson.optString("ActCode");
            serverId = activityJson.optString("ServerId");
            roleId = activityJson.optString("RoleId");
            productId = activityJson.optString("ItemId");
            amount = activityJson.optString("Amount");
            packageName = activityJson.optString("PackageName");
        } catch (Exception e) {

        }
        // An empty PackageName falls back to the running app's package name from DeviceUtils.
        packageName = TextUtils.isEmpty(packageName) ? DeviceUtils.getPackageName(context) : packageName;
        String url = getNewApiHost() + ACTIVITY_CREATE_ORDER;
        Map<String, String> requestParams = new HashMap<>();
        requestParams.put("osType", "2");
        requestParams.put("appId", getAppId());
        requestParams.put("platformId", String.valueOf(getChargePlatform()));
        requestParams.put("serverId", serverId);
        requestParams.put("roleId", roleId);
        requestParams.put("productId", productId);
        requestParams.put("customData", customData);
        requestParams.put("timeSpan", timeSpan);
        requestParams.put("amount", amount);
        requestParams.put("accountId", accountId);
        requestParams.put("actCode", actCode);
        requestParams.put("nonce", nonce);
        requestParams.put("activityCredential", activityCredential);
        requestParams.put("packageName", packageName);
        requestParams.put("platformSdkVersion", getPlatformSdkVersion(context));
        requestParams.put("osVersion", DeviceUtils.getFirmwareVersion());
        requestParams.put("mobileModel", DeviceUtils.getDeviceMode());
        requestParams.put("payDataExt", payDataExt);
        // Signed the same way as the detail request, once every other parameter is in the map.
        String signParam = StringUtils.getSignParam(requestParams, true);
        String md5Param = Md5Utils.getMD5(signParam);
        String encryptParam = RSAHelper.encipher(md5Param);
        requestParams.put("sign", encryptParam);
        UnionRequest.postAsync(url, requestParams, new UnionCallback<String>() {
            @Override
            public void callback(int code, String data) {
                Log.d("ND_SDKImpl", "code=" + code + ";data=" + data);
                String msg = data;
                int resultCode = 0;
                if (code == 0) {
                    try {
                        JSONObject jsonObject = new JSONObject(data);
                        resultCode = jsonObject.optInt("code", 0);
                        msg = jsonObject.optString("msg", "");
                        // Body code 1 means the reward order was created: the info action gets 8
                        // and the bind action gets 7, each with a reward toast. Any other action
                        // gets 0.
                        if (resultCode == 1) {
                            int resultStatus = 0;
                            String action = intent.getAction();
                            if ("OPEN_THIRD_PLATFORM_INFO".equals(action)) {
                                resultStatus = 8;
                                NdToast.showToast(context, R.string.nd_uin_verify_success_with_reward);
                            } else if ("OPEN_BIND_THIRD_PLATFORM_DIALOG".equals(action)) {
                                resultStatus = 7;
                                NdToast.showToast(context, R.string.nd_uin_bind_success_with_reward);
                            }
                            actionListener.callback(resultStatus, "");
                            return;
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                Bundle bundle = new Bundle();
                bundle.putString("error", "创建活动订单失败\ncode:" + code + "#resultCode:" + resultCode + "#msg:" + msg);
                bundle.putString("category", "");
                UnionUserInfo userInfo = getUserInfo();
                if (userInfo != null) {
                    bundle.putString("userId", userInfo.accountId);
                }
                sendMessage(context, "onException", bundle, null);
                //返回特定的错误码给游戏
                String action = intent.getAction();
                // A failed order still reports the verification or binding itself as done: 5 for
                // info and 4 for bind, the same codes doNdExtraAction gives when there is no
                // reward. Any other action gets 0.
                int errorCode = 0;
                if ("OPEN_THIRD_PLATFORM_INFO".equals(action)) {
                    NdToast.showToast(context, R.string.nd_uin_verify_success);
                    errorCode = 5;
                } else if ("OPEN_BIND_THIRD_PLATFORM_DIALOG".equals(action)) {
                    NdToast.showToast(context, R.string.nd_uin_bind_success);
                    errorCode = 4;
                }
                actionListener.callback(errorCode, "");
            }
        });
    }


    private boolean isGetActivityCredential(String activityDetail) {
        try {
            // Accepts the detail only when activitystatus is 1, the time lies strictly between
            // startTime and endTime, and userActivityStatus is 1. For example, with start 100 and
            // end 200, a systemCurrentTime of 150 passes while 100 or 200 fails. A missing
            // systemCurrentTime falls back to the device clock in milliseconds, and a detail that
            // cannot be parsed returns false.
            JSONObject jsonObject = new JSONObject(activityDetail);
            int activitystatus = jsonObject.optInt("activitystatus", 0);
            long startTime = jsonObject.optLong("startTime", 0);
            long endTime = jsonObject.optLong("endTime", 0);
            int userActivityStatus = jsonObject.optInt("userActivityStatus", 0);
            long timeStamp = jsonObject.optLong("systemCurrentTime", 0);
            if (activitystatus == 1) {
                if (timeStamp == 0) {
                    timeStamp = System.currentTimeMillis();
                }
                if (timeStamp > startTime && timeStamp < endTime) {
                    if (userActivityStatus == 1) {
                        return true;
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    @Override
    protected void notifyPaySuccessExtraCallback(UnionPayInfo payInfo) {

    }

    private <T> void setPayNotifyListener(Context context, Intent intent, final UnionCallback<T> actionListener) {
        // Wraps the caller's listener: SDK status 0 becomes 1001 and anything else becomes 1003.
        // Each result is logged through AnalyHelper with the current account id or "", and because
        // data is cast to String for that logging, the SDK must deliver a String here.
        doNdExtraAction(context, intent, new UnionCallback<T>() {
            @Override
            public void callback(int code, T data) {
                if (actionListener != null) {
                    String accountId = getUserInfo() != null ? getUserInfo().accountId : "";
                    if (code == 0) {
                        actionListener.callback(1001, data);
                        AnalyHelper.logPayNotifySuccess(context, SDKImpl.this, accountId, (String) data);
                    } else {
                        actionListener.callback(1003, data);
                        AnalyHelper.logPayNotifyFail(context, SDKImpl.this, accountId, (String) data);
                    }
                }
            }
        });
    }

    private void getProductDetails(Context context, Intent intent, final UnionCallback<String> actionListener) {
        // Gathers the SDK product details into one JSON object keyed by product id, e.g.
        // {"gem_1":{"localizedTitle":...,"localizedPrice":...}}. A repeated product id keeps the
        // last entry, and a product whose fields fail to serialize is skipped. The listener always
        // gets 0, with "{}" when the list is null or empty.
        doNdExtraAction(context, intent, new UnionCallback<List<NdProductDetail>>() {
            @Override
            public void callback(int code, List<NdProductDetail> data) {
                if(actionListener!=null){
                    JSONObject jsonObject = new JSONObject();
                    if(data!=null && !data.isEmpty()){
                        for(NdProductDetail entity : data){
                            try {
                                JSONObject subJsonObj = new JSONObject();
                                subJsonObj.put("localizedTitle",entity.getTitle());
                                subJsonObj.put("localizedDescription",entity.getDescription());
                                subJsonObj.put("localizedPrice",entity.getPrice());
                                subJsonObj.put("localizedCurrencyCode",entity.getPriceCurrencyCode());
                                jsonObject.put(entity.getProductId(),subJsonObj);
                            }catch (Exception e){
                                e.printStackTrace();
                            }
                        }
                    }
                    actionListener.callback(0,jsonObject.toString());
                }
            }
        });
    }
}
