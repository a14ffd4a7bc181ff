/*
 * Bridges the union game SDK's channel contract to NdOverseasSdk. Initialization turns the channel
 * JSON into an NdAppInfo. Login, account switch, pay and extra actions are forwarded to
 * NdOverseasSdk, and its result codes are translated into union codes; lifecycle hooks are relayed
 * unchanged. The inherited userInfo is shared state: it is replaced on login, switch or cache
 * restore and cleared on logout. eventCallback receives asynchronous events such as 1000 register,
 * 1002 switch, 1005 logout, 1006 session invalid, 1007 re-login and 1008 login cancel.
 * initChannelSdk must complete initSdk before platformLogin, which otherwise answers -8.
 * Third-platform verify and bind flows can chain an activity-detail request and an activity order
 * after the SDK reports its result.
 */
package com.nd.union.impl.internal;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import com.nd.overseas.mvp.view.AlertDialog;
import com.nd.overseas.mvp.view.BaseDialog;
import com.nd.overseas.sdk.MainLoginType;
import com.nd.overseas.sdk.NdAppInfo;
import com.nd.overseas.sdk.NdCallbackListener;
import com.nd.overseas.sdk.NdOverseasSdk;
import com.nd.overseas.sdk.NdPayInfo;
import com.nd.overseas.sdk.NdProductDetail;
import com.nd.overseas.sdk.NdUserInfo;
import com.nd.overseas.sdk.SdkCallbackListener;
import com.nd.overseas.third.login.entity.Platform;
import com.nd.overseas.widget.NdToast;
import com.nd.paysdk.PayCallBack;
import com.nd.paysdk.model.ChargeInfo;
import com.nd.paysdk.model.PayState;
import com.nd.union.UnionCallback;
import com.nd.union.UnionGameSDK;
import com.nd.union.analy.AnalyHelper;
import com.nd.union.component.ComponentManager;
import com.nd.union.gamesdk.impl.R;
import com.nd.union.impl.UnionChannelSdk;
import com.nd.union.model.UnionOrderInfo;
import com.nd.union.model.UnionPayInfo;
import com.nd.union.model.UnionUserInfo;
import com.nd.union.mvp.manager.DialogManager;
import com.nd.union.request.UnionRequest;
import com.nd.union.util.LogUtils;
import com.nd.union.util.SdkPreferences;
import com.nd.union.util.ThreadUtils;
import com.nd.union.view.LoadingDialog;

import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Extends UnionChannelSdk and reads or writes its inherited fields userInfo, chargeAppId, debug,
 * mdShadowEnabled, userOkHttp and uploadTraceroute; subclasses of this are not expected by the
 * shown code, which overrides most hooks directly.
 */
public class NdSdkImpl extends UnionChannelSdk {

    /**
     * Receives the asynchronous account events listed above; it is assigned only by
     * setUnionCallback, stays null until then, and every use checks for null first.
     */
    private UnionCallback<String> eventCallback;
    /**
     * Set by initChannelSdk and reused later by onLoginCancel, which casts it to Activity, and by
     * handleSessionInvalid, so the context given at init must stay usable for the whole session.
     */
    private Context appContext;

    /**
     * Copied from the required "ndAppId" parameter in initSdk; getAppId returns it only for users
     * on an Nd channel.
     */
    private String ndAppId;

    /**
     * Holds the boolean returned by NdOverseasSdk.init; it stays false when initSdk throws, and
     * both platformLogin overloads refuse to run while it is false.
     */
    private boolean sdkInitialized;

    // SDK初始化时传入是否隐藏sdk登录
    private boolean hideNdLoginUi;

    /**
     * Cleared on the first onUploadLogRequestTime call whatever the outcome, so the traceroute is
     * attempted at most once per instance even if uploadTraceroute was false at that moment.
     */
    private boolean traceRoutePending = true;//自动开始跟踪路由

    @Override
    protected boolean checkPayInfo(UnionPayInfo payInfo) {
        if (payInfo != null) {
            if (!TextUtils.isEmpty(payInfo.productList)) {
                return true;
            } else {
                return !TextUtils.isEmpty(payInfo.productId)
                        && payInfo.price < Integer.MAX_VALUE
                        && payInfo.count < Integer.MAX_VALUE;

            }
        }
        return false;
    }

    @Override
    public <T> boolean extraAction(final Context context, final android.content.Intent intent, final UnionCallback<T> callback) {
        if (!super.extraAction(context, intent, callback)) {
            try {
                final String action = intent.getAction();
                // Each case casts the generic callback to UnionCallback<String>; action strings
                // not listed here fall through to doExtraAction, which passes the Intent unchanged
                // to NdOverseasSdk.extraAction.
                switch (action) {
                    case "SET_UNION_CALLBACK_LISTENER":
                        setUnionCallback(context, (UnionCallback<String>) callback);//设置事件回调
                        break;
                    case "SET_PAY_SUCCESS_LISTENER":
                        handlePayNotify(context, intent, callback);
                        break;
                    case "SHOW_CONFIRM_DIALOG":
                        showConfirmDialog(context, intent, (UnionCallback<String>) callback);
                        break;
                    case "GET_THIRD_PLATFORM_TYPE":
                        getThirdPlatformType((UnionCallback<String>) callback);
                        break;
                    case "GET_THIRD_PLATFORM_OPEN_ID":
                        getThirdPlatformOpenId((UnionCallback<String>) callback);
                        break;
                    case "OPEN_THIRD_PLATFORM_INFO":
                        // Called with null receipt and result because no SDK call has happened
                        // yet; handleThirdPlatformInfo decides whether an activity detail must be
                        // fetched first.
                        handleThirdPlatformInfo(context, intent, null, null, (UnionCallback<String>) callback);
                        break;
                    case "OPEN_USER_CENTER":
                        openUserCenter(context, intent, (UnionCallback<String>) callback);
                        break;
                    case "OPEN_ACCOUNT_CANCELLATION_V2":
                        openAccountCancellation(context, intent, (UnionCallback<String>) callback);//打开账户注销
                        break;
                    case "OPEN_WEB_TOKEN_DIALOG":
                        openWebTokenDialog(context, intent, (UnionCallback<String>) callback);
                        break;
                    case "GET_PRODUCT_DETAILS":
                        getProductDetails(context, intent, (UnionCallback<String>) callback);
                        break;
                    default:
                        doExtraAction(context, intent, callback);
                        break;
                }
            } catch (ClassCastException cce) {
                callback.callback(-6, null);
            }
        }
        return true;
    }

    @Override
    public String getAppId() {
        String platformAppId;
        UnionUserInfo userInfo = this.getUserInfo();
        if (userInfo != null && isNdChannel(String.valueOf(userInfo.platform))) {
            platformAppId = ndAppId;
        } else {
            platformAppId = this.chargeAppId;
        }
        return platformAppId;
    }

    @Override
    public String getLoginTransId() {
        return NdOverseasSdk.getLoginTransId();
    }

    @Override
    public String getSubChannel() {
        String subChannel = super.getSubChannel();
        if (TextUtils.isEmpty(subChannel)) {
            subChannel = "hwndsdk";
        }
        return subChannel;
    }

    @Override
    public UnionUserInfo getUserInfo() {
        return super.getUserInfo();
    }

    @Override
    protected <T> boolean interceptMessages(Context context, String key, Bundle bundle, UnionCallback<T> callback) {
        if ("show_confirm_dialog".equals(key)) {
            // 显示确认框
            Intent i = new Intent("SHOW_CONFIRM_DIALOG");
            i.putExtra("title", bundle.getString("title"));
            i.putExtra("content", bundle.getString("content"));
            i.putExtra("cancelText", bundle.getString("cancelText"));
            i.putExtra("confirmText", bundle.getString("confirmText"));
            extraAction(context, i, callback);
            return true;
        } else if ("show_alert_dialog".equals(key)) {
            // 显示公告框
            Intent i = new Intent("SHOW_ALERT_DIALOG");
            i.putExtra("title", bundle.getString("title"));
            i.putExtra("content", bundle.getString("content"));
            i.putExtra("confirmText", bundle.getString("confirmText"));
            extraAction(context, i, callback);
            return true;
        }
        return super.interceptMessages(context, key, bundle, callback);
    }

    @Override
    public void logout(Context context) {
        this.userInfo = null;
        NdOverseasSdk.logout((Activity) context);
    }

    @Override
    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        NdOverseasSdk.onActivityResult(activity, requestCode, resultCode, data);
    }

    /**
     * The parent handles the change first, then NdOverseasSdk sees the same configuration.
     */
    @Override
    public void onConfigurationChanged(Activity activity, Configuration newConfig) {
        super.onConfigurationChanged(activity, newConfig);
        NdOverseasSdk.onConfigurationChanged(activity, newConfig);
    }

    @Override
    public void onCreate(Activity activity, Bundle savedInstanceState) {
        super.onCreate(activity, savedInstanceState);
    }

    @Override
    public void onDestroy(Activity activity) {
        NdOverseasSdk.onDestroy(activity);
    }

    @Override
    public void onPause(Activity activity) {
        NdOverseasSdk.onPause(activity);
    }

    @Override
    public void onResume(Activity activity) {
        super.onResume(activity);
        NdOverseasSdk.onResume(activity);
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
    public void platformLogin(final Context context, final UnionCallback<UnionUserInfo> callback) {
        LogUtils.d("SDKImpl platformLogin start");
        if (!sdkInitialized) {
            callback.callback(-8, null);
            return;
        }
        NdCallbackListener<NdUserInfo> restoreCacheListener = new NdCallbackListener<NdUserInfo>() {
            @Override
            public void callback(int code, NdUserInfo info) {
                // Copies the listener's result text onto the union callback before any code is
                // delivered, so the message is present on both success and failure.
                callback.setMessage(getResult());
                LogUtils.d("SDKImpl NdOverseasSdk.login callback:" + code);
                if (code == 0 && info != null) {
                    // A cache login restores the UnionUserInfo saved in preferences instead of
                    // rebuilding it; if that stored value cannot be parsed, userInfo keeps its old
                    // value and that value, possibly null, is still reported with code 0.
                    if (info.isCacheLogin()) {
                        // 缓存登录，从本地恢复用户信息
                        restoreCacheUser(context);
                    } else {
                        // 本地登录需要自己做用户信息的更新
                        updateUserInfo(info);
                    }
                    callback.callback(0, NdSdkImpl.this.userInfo);
                } else {
                    if (code == -12) {
                        callback.callback(-1, null);
                    } else if (code == -15) {
                        callback.callback(-11, null);
                    } else {
                        callback.callback(-2, null);
                    }
                }
            }
        };
        // Only V3 API mode with a parsable cached union user uses freeLogin; every other case
        // shows the full login, and the context must be an Activity.
        if (UnionRequest.isV3Api() && UnionUserInfo.parse(SdkPreferences.getUnionUserInfo(context)) != null) {
            NdOverseasSdk.freeLogin((Activity) context, restoreCacheListener);
        } else {
            NdOverseasSdk.login((Activity) context, restoreCacheListener);
        }
    }

    @Override
    public void platformLogin(final Context context, Bundle bundle, final UnionCallback<UnionUserInfo> callback) {
        int platformId = bundle.getInt("platformId");
        LogUtils.d("SDKImpl platformLogin start");
        if (!sdkInitialized) {
            callback.callback(-8, null);
            return;
        }
        NdCallbackListener<NdUserInfo> thirdLoginListener = new NdCallbackListener<NdUserInfo>() {
            @Override
            public void callback(int code, NdUserInfo info) {
                callback.setMessage(getResult());
                LogUtils.d("SDKImpl NdOverseasSdk.login callback:" + code);
                if (code == 0 && info != null) {
                    if (info.isCacheLogin()) {
                        restoreCacheUser(context);
                    } else {
                        updateUserInfo(info);
                    }
                    callback.callback(0, NdSdkImpl.this.userInfo);
                } else if (code == -12) {
                    callback.callback(-1, null);
                } else if (code == -15) {
                    callback.callback(-11, null);
                } else {
                    callback.callback(-2, null);
                }
            }
        };
        NdOverseasSdk.thirdLogin((Activity) context, Platform.getPlatform(platformId), thirdLoginListener);
    }

    @Override
    public void platformPay(Context context, UnionPayInfo payInfo, final UnionOrderInfo orderInfo, final UnionCallback<String> callback) {
        NdPayInfo ndPayInfo = new NdPayInfo();
        ndPayInfo.setProductId(payInfo.productId);
        ndPayInfo.setCurrency(payInfo.currency);
        ndPayInfo.setProductPrice((int) payInfo.price);
        ndPayInfo.setProductAmount((int) payInfo.amount);
        ndPayInfo.setProductOrginalPrice((int) payInfo.price);
        ndPayInfo.setProductCount((int) payInfo.count);
        ndPayInfo.setCooOrderSerial(orderInfo.orderId);
        ndPayInfo.setPayDescription(payInfo.description);
        ndPayInfo.setRegion(payInfo.region);
        ndPayInfo.setProductName(payInfo.productName);
        ndPayInfo.setServerId(payInfo.serverId);
        ndPayInfo.setRoleId(payInfo.roleId);
        ndPayInfo.setNotifyUrl(orderInfo.payNotifyUrl);
        ndPayInfo.setCustomData(payInfo.extra);
        ndPayInfo.setProductList(payInfo.productList);
        UnionUserInfo gameLoggedInfo = getUserInfo();
        NdUserInfo ndUserInfo = NdOverseasSdk.getUserInfo();
        String currentGuestUid = null;
        if (ndUserInfo != null) {
            currentGuestUid = ndUserInfo.getUin();
        }
        if (gameLoggedInfo != null) {
            String accountId = gameLoggedInfo.accountId;
            // A mismatch stops the payment with a toast and the callback is never invoked. For
            // example, accountId "123" while NdOverseasSdk has no user gives a null uin, so the
            // ids differ and no pay request is made; a null accountId skips the check.
            if (accountId != null && !accountId.equals(currentGuestUid)) {
                NdToast.showToast(context, R.string.nd_union_error_account_id_incorrect);
                return;
            }
        }
        NdOverseasSdk.pay((Activity) context, ndPayInfo, new PayCallBack() {
            @Override
            public void onComplete(ChargeInfo chargeInfo, PayState state, int code, String message) {
                // The channel error code from ChargeInfo, when present, replaces the numeric code
                // in the report, and the channel name falls back to the component name when the
                // channel is empty.
                String payChannelErr = String.valueOf(code);
                String payChannelName = "";
                if (chargeInfo != null) {
                    payChannelName = chargeInfo.getChannel();
                    if (TextUtils.isEmpty(payChannelName)) {
                        payChannelName = chargeInfo.getComponent();
                    }
                    if (!TextUtils.isEmpty(chargeInfo.getChannelErrorCode())) {
                        payChannelErr = chargeInfo.getChannelErrorCode();
                    }
                }
                JSONObject reportObject = new JSONObject();
                try {
                    reportObject.put("orderId", orderInfo.orderId);
                    reportObject.put("channelErrorCode", payChannelErr);
                    reportObject.put("unionErrorCode", code);
                    reportObject.put("payChannelName", payChannelName);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                callback.setMessage(message);
                // Success maps to 0 and both Cancel and Logout to -1; every other state is -2 with
                // the SDK's code stored as result code. Each branch carries the same JSON report
                // with orderId, both error codes and the channel name.
                switch (state) {
                    case Success:
                        callback.callback(0, reportObject.toString());
                        break;
                    case Cancel:
                    case Logout:
                        callback.callback(-1, reportObject.toString());
                        break;
                    default:
                        callback.setMessage(message);
                        callback.setResultCode(code);
                        callback.callback(-2, reportObject.toString());
                        break;
                }
            }
        });
    }

    @Override
    public <T> void sendMessage(Context context, String key, Bundle bundle, UnionCallback<T> callback) {
        super.sendMessage(context, key, bundle, callback);
    }

    @Override
    public synchronized void switchAccount(final Context context, final UnionCallback<UnionUserInfo> callback) {
        this.userInfo = null;
        if (NdOverseasSdk.getUserInfo() == null) {
            if (!hideNdLoginUi) {
                switchAccountWithSdk(context, callback);
            }
        } else {
            final LoadingDialog loadingDialog = new LoadingDialog.Builder(context)
                    .setCancelable(true)
                    .setCancelOutside(true)
                    .create();
            loadingDialog.show();
            NdOverseasSdk.logout(((Activity) context), new NdCallbackListener() {
                @Override
                public void callback(int i, Object o) {
                    loadingDialog.dismiss();
                    //回调切换账号前的登出
                    if (NdSdkImpl.this.eventCallback != null) {
                        NdSdkImpl.this.eventCallback.callback(1005, null);//用户登出
                    }
                    if (!hideNdLoginUi) {
                        switchAccountWithSdk(context, callback);
                    }
                }
            });
        }
    }

    /**
     * 打开用户中心
     */
    private void openUserCenter(Context context, Intent intent, final UnionCallback<String> callback) {
        // Needs an Activity and passes url and gameParam only when they are non-empty. SDK code
        // 102 (switch) becomes 3 with the refreshed user JSON, 100 (bind) becomes 4 with
        // {"thirdPlatformType":n}, and 107 becomes 15 with the user JSON; any other code, or a
        // null user, becomes -2.
        if (!(context instanceof Activity)) {
            callback.callback(-2, "context no instanceof Activity");
            return;
        }
        String url = intent.getStringExtra("url");
        String gameParam = intent.getStringExtra("gameParam");
        Map<String, String> extraMap = new HashMap<>();
        if (!TextUtils.isEmpty(url)) {
            extraMap.put("url", url);
        }
        if (!TextUtils.isEmpty(gameParam)) {
            extraMap.put("gameParam", gameParam);
        }
        NdOverseasSdk.openUserCenter((Activity) context, extraMap, new NdCallbackListener<NdUserInfo>() {

            @Override
            public void callback(int code, NdUserInfo ndUserInfo) {
                if (ndUserInfo != null) {
                    if (code == 102) {//切换账号
                        setMoreUserInfo(ndUserInfo);
                        callback.callback(3, refreshUserInfoJson(ndUserInfo));
                    } else if (code == 100) {//绑定三方账号
                        setMoreUserInfo(ndUserInfo);
                        callback.callback(4, buildThirdPlatformJson(ndUserInfo));
                    } else if (code == 107) {
                        setMoreUserInfo(ndUserInfo);
                        callback.callback(15, refreshUserInfoJson(ndUserInfo));
                    } else {
                        callback.callback(-2, null);
                    }
                } else {
                    callback.callback(-2, null);
                }
            }
        });
    }

    /**
     * 打开网页令牌对话框，存在OSS上传组件时先上传日志
     */
    private void openWebTokenDialog(final Context context, final Intent intent, final UnionCallback<String> callback) {
        LogUtils.d("openWebTokenDialog...");
        // With the OSS upload component present and a non-empty logPath, the log is uploaded first
        // and its URL is added to the dialog address; otherwise the dialog opens right away with
        // no log parameter.
        if (!(context instanceof Activity)) {
            callback.callback(-2, "context no instanceof Activity");
            return;
        }
        boolean isExistOssUpload = ComponentManager.getInstance().checkComponent("com.nd.union.component.oss.OssUploadComponent");
        LogUtils.d("openWebTokenDialog isExistOssUpload=" + isExistOssUpload);
        String uploadPath = intent.getStringExtra("logPath");
        if (!isExistOssUpload || TextUtils.isEmpty(uploadPath)) {
            openWebTokenDialogWithParam(context, intent, "", callback);
        } else {
            DialogManager.showLoadingDialog((Activity) context);
            Bundle uploadBundle = new Bundle();
            uploadBundle.putString("logPath", uploadPath);
            uploadBundle.putString("logSuffix", intent.getStringExtra("logSuffix"));
            UnionGameSDK.sendMessage(context, "uploadLogWithOss", uploadBundle, new UnionCallback<String>() {
                @Override
                public void callback(int errorCode, final String uploadedUrl) {
                    // A non-empty uploaded URL is first delivered as code 21 on the UI thread, so
                    // the callback can fire twice: 21 now and 0 or -2 when the dialog closes. A
                    // failed upload (empty URL) still opens the dialog, only without the log
                    // parameter.
                    if (!TextUtils.isEmpty(uploadedUrl)) {
                        ThreadUtils.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                if (callback != null) {
                                    callback.callback(21, uploadedUrl);
                                }
                            }
                        });

                    }
                    DialogManager.hideLoadingDialog();
                    openWebTokenDialogWithParam(context, intent, uploadedUrl, callback);
                }
            });
        }

    }

    private void openWebTokenDialogWithParam(Context context, Intent intent, String logUrl, final UnionCallback<String> callback) {
        // Appends the encoded log parameter with "&" when the URL already has a query and "?"
        // otherwise, so "page?a=1" becomes "page?a=1&sdkparam=..." and "page" becomes
        // "page?sdkparam=...". Nothing is appended when either part is empty. The SDK's 0 passes
        // through and any other code becomes -2.
        String url = intent.getStringExtra("url");
        String gameParam = intent.getStringExtra("gameParam");
        String logParam = buildLogUrlParam(logUrl);
        if (!TextUtils.isEmpty(logParam) && !TextUtils.isEmpty(url)) {
            url = url + (url.contains("?") ? "&" : "?") + logParam;
        }
        LogUtils.d("doOpenWebTokenDialog url:" + url);
        NdOverseasSdk.openWebTokenDialog((Activity) context, url, gameParam, new NdCallbackListener<String>() {
            @Override
            public void callback(int code, String result) {
                if (code == 0) {
                    callback.callback(0, result);
                } else {
                    callback.callback(-2, result);
                }
            }
        });
    }

    /**
     * 拼接日志地址参数，地址为空时返回空串
     */
    private static String buildLogUrlParam(String logUrl) {
        // An empty URL yields "", which makes openWebTokenDialogWithParam leave the page address
        // unchanged.
        if (TextUtils.isEmpty(logUrl)) {
            return "";
        }
        try {
            // The JSON with LogUrl, AppId and ChannelCode is URL-encoded as UTF-8 so quotes and
            // braces survive inside a query string; any failure also yields "".
            JSONObject paramObj = new JSONObject();
            paramObj.put("LogUrl", logUrl);
            paramObj.put("AppId", UnionGameSDK.getUniAppId());
            paramObj.put("ChannelCode", UnionGameSDK.getSubChannel());
            return "sdkparam=" + URLEncoder.encode(paramObj.toString(), "UTF-8");
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }

    /**
     * Wraps doExtraAction to turn pay notifications into union events: code 0 becomes 1001 plus a
     * success analytics log. Any other code, positive ones included, becomes 1003 with message and
     * error codes copied from the inner callback, plus a failure log. The uin is "" when no union
     * user is logged in.
     */
    private <T> void handlePayNotify(final Context context, Intent intent, final UnionCallback<T> callback) {
        Log.d("Pay", "doNdExtraAction");
        doExtraAction(context, intent, new UnionCallback<T>() {
            @Override
            public void callback(int code, T arg) {
                Log.d("Pay", "doNdExtraAction->callback:code=" + code);
                if (callback != null) {
                    String uin = "";
                    if (NdSdkImpl.this.getUserInfo() != null) {
                        uin = NdSdkImpl.this.getUserInfo().accountId;
                    }
                    if (code == 0) {
                        callback.callback(1001, arg);
                        AnalyHelper.logPayNotifySuccess(context, uin, (String) arg);
                    } else {
                        callback.setMessage(getMessage());
                        callback.setErrorCode(getResultCode(), getUnionErrorCode());
                        callback.callback(1003, arg);
                        if (-12 != code) {
                            AnalyHelper.logPayNotifyFail(context, uin, (String) arg);
                        }
                    }
                }
            }
        });
    }

    private void showConfirmDialog(Context context, Intent intent, final UnionCallback<String> callback) {
        // Requires an Activity and hands the Intent with its title, content and button texts to
        // NdOverseasSdk; code 0 (confirm) becomes 0 and every other code -1. A null callback is
        // tolerated inside the listener but not in the Activity check above.
        if (!(context instanceof Activity)) {
            callback.callback(-2, "context no instanceof Activity");
            return;
        }
        NdOverseasSdk.extraAction(context, intent, new NdCallbackListener<String>() {

            @Override
            public void callback(int code, String s) {
                if (code == 0) {
                    if (callback != null) {
                        callback.callback(0, null);
                    }
                } else {
                    if (callback != null) {
                        callback.callback(-1, null);
                    }
                }
            }
        });
    }

    private void setMoreUserInfo(NdUserInfo ndUserInfo) {
        // Does nothing without a logged-in union user; otherwise moreUserInfo is replaced by the
        // SDK user's JSON, but only when toJson returns non-null.
        if (userInfo == null) {
            return;
        }
        if (ndUserInfo != null) {
            JSONObject jsonObject = ndUserInfo.toJson();
            if (jsonObject != null) {
                userInfo.moreUserInfo = jsonObject.toString();
            }
        }
    }

    /**
     * 解析自定义文本信息，用于SDK界面定制
     */
    private Map<String, String[][]> parseCustomerText(JSONArray textArray) {
        // Expects an array of {"layoutName", "values":[{"id","text"}]} and builds layout name to
        // n-by-2 arrays of id and text. For example
        // [{"layoutName":"login","values":[{"id":"a","text":"Hi"}]}] gives {"login":
        // [["a","Hi"]]}. A null array gives an empty map, a repeated layoutName keeps the last
        // entry, and any exception, such as an item without "values", discards the whole map as
        // null, which initSdk then skips.
        Map<String, String[][]> textMap = new HashMap<>();
        try {
            if (textArray != null) {
                for (int i = 0; i < textArray.length(); i++) {
                    JSONObject itemObj = textArray.getJSONObject(i);
                    String layout = itemObj.optString("layoutName");

                    JSONArray valueArray = itemObj.optJSONArray("values");
                    String[][] textItem = new String[valueArray.length()][2];
                    for (int j = 0; j < valueArray.length(); j++) {
                        JSONObject valueObj = valueArray.optJSONObject(j);
                        textItem[j][0] = valueObj.optString("id");
                        textItem[j][1] = valueObj.optString("text");
                    }
                    textMap.put(layout, textItem);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            textMap = null;
        }
        return textMap;
    }

    private void setUnionCallback(Context context, UnionCallback<String> callback) {
        // Only an Activity context may register; a new registration replaces the previous
        // eventCallback.
        if (!(context instanceof Activity)) {
            callback.callback(-2, "context no instanceof Activity");
            return;
        }
        this.eventCallback = callback;
    }

    private <T> void doExtraAction(final Context context, final Intent intent, final UnionCallback<T> callback) {
        // The action is read before the asynchronous call so the listener can branch on it. The
        // listener maps NdOverseasSdk codes to union codes and can divert third-platform results
        // into the activity-reward flow.
        final String action = intent.getAction();
        NdOverseasSdk.extraAction(context, intent, new NdCallbackListener<T>() {

            @Override
            public void callback(int code, T arg) {
                // && binds tighter than ||, so this is (verify action with 103) or (bind dialog
                // with 105).
                if ("OPEN_THIRD_PLATFORM_INFO".equals(action) && code == 103
                        || "OPEN_BIND_THIRD_PLATFORM_DIALOG".equals(action)
                        && code == 105) {
                    String activityReceipt = "";
                    int thirdPlatformType = 0;
                    try {
                        // arg's text is parsed for thirdType and a nested activityReceipt JSON
                        // string whose ReceiptContent is the receipt; any parse failure leaves
                        // type 0 and an empty receipt.
                        JSONObject jsonObject = new JSONObject(arg.toString());
                        thirdPlatformType = jsonObject.optInt("thirdType", 0);
                        String activityReceiptStr = jsonObject.optString("activityReceipt");
                        JSONObject receiptJson = new JSONObject(activityReceiptStr);
                        activityReceipt = receiptJson.optString("ReceiptContent");
                    } catch (Exception e) {
                    }
                    // The bind dialog always continues in handleThirdPlatformInfo with the parsed
                    // type stored on the Intent and the raw result. The verify action leaves the
                    // mapping below only when a receipt exists; without one it falls through and
                    // 103 becomes 5 with the verify toast.
                    if (!"OPEN_THIRD_PLATFORM_INFO".equals(action)) {
                        intent.putExtra("thirdPlatformType", thirdPlatformType);
                        handleThirdPlatformInfo(context, intent, activityReceipt, arg != null ? arg.toString() : "", (UnionCallback<String>) callback);
                        return;
                    } else {
                        if (!TextUtils.isEmpty(activityReceipt)) {
                            createActivityOrder(context, intent, activityReceipt, (UnionCallback<String>) callback);
                            return;
                        }
                    }
                }
                // 0 becomes 0, -12 (cancel) -1, 106 14, 103 5, 104 6, 105 4 and 111 22; 103, 104
                // and 105 also show a success toast. Anything else becomes -2 with the same
                // argument.
                if (code == 0) {//成功
                    callback.callback(0, arg);
                } else if (code == -12) {//取消
                    callback.callback(-1, arg);
                } else if (code == 106) {
                    callback.callback(14, arg);
                } else if (code == 103) {//认证三方账号
                    NdToast.showToast(context, R.string.nd_uin_verify_success);
                    callback.callback(5, arg);
                } else if (code == 104) {//解绑三方账号
                    NdToast.showToast(context, R.string.nd_uin_un_bind_success);
                    callback.callback(6, arg);
                } else if (code == 105) {//绑定三方账号
                    NdToast.showToast(context, R.string.nd_uin_bind_success);
                    callback.callback(4, arg);
                } else if (code == 111) {
                    callback.callback(22, arg);
                } else {
                    callback.callback(-2, arg);
                }

            }
        });
    }

    private boolean initSdk(Context context, JSONObject paramObj, boolean isCheckEmulator, boolean isEmulator) {
        // Every failure, including a missing "ndAppId" or "ndAppKey", a non-numeric app id, a bad
        // enum index or the missing gift drawable, is caught below and returns false with
        // sdkInitialized left false. ndAppId is stored before parseInt, so it holds the raw value
        // even when parsing fails.
        try {
            NdAppInfo appInfo = new NdAppInfo();
            String appId = paramObj.getString("ndAppId"); // 必填参数值
            ndAppId = appId;
            appInfo.setAppId(Integer.parseInt(appId));
            appInfo.setAppKey(paramObj.getString("ndAppKey")); //必填参数值
            appInfo.setDebug(debug); // 必填参数值
            appInfo.setShowThirdLogin(paramObj.optBoolean("showThirdLogin", true));
            appInfo.setShowBindEmailAlert(paramObj.optBoolean("showBindAlert", false));
            boolean isShowGuestLogin = paramObj.optBoolean("showGuestLogin", false);
            // Guest login is hidden only when the emulator check ran and found an emulator;
            // otherwise "showGuestLogin" decides as configured.
            if (isCheckEmulator) {//已检测模拟器
                if (isEmulator) {
                    appInfo.setShowGuestLogin(false);//模拟器环境不允许使用游客登录
                } else {
                    appInfo.setShowGuestLogin(isShowGuestLogin);
                }
            } else {
                appInfo.setShowGuestLogin(isShowGuestLogin);
            }
            appInfo.setDefaultGuestLogin(paramObj.optBoolean("defaultGuestLogin", false));
            appInfo.setShowFastLoginList(paramObj.optBoolean("showFastLoginList", false));
            // The integer is an index into MainLoginType.values(); an index outside the enum's
            // range throws, and the catch below makes initSdk return false.
            appInfo.setMainLoginType(MainLoginType.values()[paramObj.optInt("mainLoginType", 0)]);
            appInfo.setShowOfficialLogo(paramObj.optBoolean("showOfficialLogo", true));
            appInfo.setShowPrivacyAgree(paramObj.optBoolean("showPrivacyAgree", true));
            appInfo.setShowLoginCloseIcon(paramObj.optBoolean("showLoginCloseIcon", false));

            //设置皮肤
            String theme = paramObj.optString("theme", "");
            if (!TextUtils.isEmpty(theme)) {
                appInfo.setTheme(theme);
            }
            appInfo.setLite(paramObj.optBoolean("lite", false));
            appInfo.setShowConfirmBeforeBind(paramObj.optBoolean("showConfirmBeforeBind", true));
            appInfo.setShowNonGuestBindDialog(paramObj.optBoolean("showNonGuestBindDialog", true));

            appInfo.setShowScreenshot(paramObj.optBoolean("showScreenshot", false));
            appInfo.setShowGuestPayConfirmDialog(paramObj.optBoolean("showGuestPayConfirmDialog", true));
            appInfo.setShowLoginInfoInUserCenter(paramObj.optBoolean("showLoginInfoInUserCenter", true));
            String forgetPwdUrl = paramObj.optString("forget_pwd_url", "");
            if (!TextUtils.isEmpty(forgetPwdUrl)) {
                appInfo.setForgetPwdUrl(paramObj.optString("forget_pwd_url", ""));
            }
            appInfo.setShowPaymentChannel(paramObj.optBoolean("showPaymentChannel", false));
            appInfo.setUserNewGuestLogin(paramObj.optBoolean("userNewGuestLogin", false));

            appInfo.setShouldSaveFBPhotoPic(paramObj.optBoolean("shouldSaveFBPhotoPic", false));

            appInfo.setPreGetPlatformInfo(paramObj.optBoolean("preGetPlatformInfo", true));

            appInfo.setShowThirdLoginItems(paramObj.optBoolean("showThirdLoginItems", false));

            //游戏隐私政策
            appInfo.setShowGamePrivacyPolicy(paramObj.optBoolean("showGamePrivacyPolicy", false));
            appInfo.setShowGameEndUserAgree(paramObj.optBoolean("showGameEndUserAgree", false));
            appInfo.setShow99AccountAgree(paramObj.optBoolean("show99AccountAgree", true));
            appInfo.setGamePrivacyPolicyUrl(paramObj.optString("gamePrivacyPolicyUrl", ""));
            appInfo.setGameEndUserAgreeUrl(paramObj.optString("gameEndUserAgreeUrl", ""));

            appInfo.setUseNewEmailBind(paramObj.optBoolean("useNewEmailBind", false));
            String payChannel = paramObj.optString("payChannel", "");
            appInfo.setPayChannel(payChannel);
            appInfo.setSamsungPayMode(paramObj.optInt("samsungPayMode", 0));
            appInfo.setMdShadow(this.mdShadowEnabled);
            appInfo.setOkHttp(this.userOkHttp);
            appInfo.setShowFindAccount(paramObj.optBoolean("showFindAccount", true));

            // Non-positive photo sizes fall back to 50, so 0 or -3 become 50 while 80 stays 80;
            // the same rule applies to the height below.
            int thirdFbPhotoWidth = paramObj.optInt("thirdFbPhotoWidth", 50);
            if (thirdFbPhotoWidth <= 0) {
                thirdFbPhotoWidth = 50;
            }
            int thirdFbPhotoHeight = paramObj.optInt("thirdFbPhotoHeight", 50);
            if (thirdFbPhotoHeight <= 0) {
                thirdFbPhotoHeight = 50;
            }
            appInfo.setThirdFbPhotoWidth(thirdFbPhotoWidth);
            appInfo.setThirdFbPhotoHeight(thirdFbPhotoHeight);
            //设置绑定平台的礼物
            boolean isshowbindthirdgift = paramObj.optBoolean("showBindThirdGift", false);
            if (isshowbindthirdgift) {
                // The drawable is looked up by name at runtime; getIdentifier returns 0 when it is
                // absent, and the thrown RuntimeException is caught below, so enabling the gift
                // without the image makes initialization fail.
                int gift_res = context.getResources().getIdentifier("nd_bind_third_item_gift", "drawable", context.getPackageName());
                if (gift_res > 0) {
                    appInfo.setBindPlatformGiftRes(gift_res);
                } else {
                    throw new RuntimeException("drawable-xxxhdpi目录中缺少nd_bind_third_item_gift.png图片，请检查。");
                }
            }

            Map<String, String[][]> customTextMap = parseCustomerText(paramObj.optJSONArray("customerText"));
            // A null map from parseCustomerText leaves the SDK's default texts untouched.
            if (customTextMap != null) {
                appInfo.setCustomerTextMap(customTextMap);
            }

            String sdkApiHost = paramObj.optString("nd_sdk_api_host", "");
            String sdkApiHostInner = paramObj.optString("nd_sdk_api_host_inner", "");

            if (!TextUtils.isEmpty(sdkApiHost)) {
                appInfo.setApiHost(sdkApiHost);
            }
            if (!TextUtils.isEmpty(sdkApiHostInner)) {
                appInfo.setApiHostInner(sdkApiHostInner);
            }

            boolean isAllDefaultThird = paramObj.optBoolean("isAllDefaultThird", false);

            // "isAllDefaultThird" overrides the explicit list. Otherwise each entry must be a
            // non-negative int that Platform.getPlatform recognises; other entries are skipped and
            // non-int ones also log a warning. For example [2, -1, "x"] keeps only platform 2 if
            // known, and an empty result keeps the SDK default.
            if (isAllDefaultThird) {//默认第三方全部使用
                appInfo.setAllDefaultThirdLoginList();
            } else {
                List<Platform> thirdPlatformList = new ArrayList<>();
                JSONArray defaultThirdList = paramObj.optJSONArray("default_third_list");
                if (defaultThirdList != null && defaultThirdList.length() > 0) {
                    for (int i = 0; i < defaultThirdList.length(); i++) {
                        try {
                            int type = defaultThirdList.getInt(i);
                            if (type > -1) {
                                Platform platform = Platform.getPlatform(type);
                                if (platform != null) {
                                    thirdPlatformList.add(platform);
                                }
                            }
                        } catch (Exception e) {
                            LogUtils.w("default_third_list Format is error");
                        }
                    }
                }
                if (!thirdPlatformList.isEmpty()) {
                    appInfo.setDefaultThirdLoginList(thirdPlatformList);
                }
            }

            appInfo.setFbLoginWithPermissions(paramObj.optString("fbLoginWithPermissions", ""));

            appInfo.setShowCancellationInUs(paramObj.optBoolean("showCancellationInUs", false));

            appInfo.setShowUnBindInUs(paramObj.optBoolean("showUnBindInUs", false));

            appInfo.setCloseLoginLoading(paramObj.optBoolean("closeLoginLoading", false));

            appInfo.setSupportTokenLogin(paramObj.optBoolean("isSupportTokenLogin", false));

            appInfo.setUseSDKPaymentNew(paramObj.optBoolean("usePaymentNew", false));

            // hideNdLoginUi is stored as it is passed on, because switchAccount later reads it to
            // decide whether to open the SDK switch UI.
            appInfo.setHideNdLoginUI(hideNdLoginUi = paramObj.optBoolean("hideNdLoginUi", false));

            // sdkInitialized takes the init result here, which unblocks platformLogin only when
            // init returns true.
            return sdkInitialized = NdOverseasSdk.init(context, appInfo);

        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    private void switchAccountWithSdk(final Context context, final UnionCallback<UnionUserInfo> callback) {
        // A notice AlertDialog currently showing is closed so the switch UI is not hidden behind
        // it; the instanceof test also covers null.
        BaseDialog dialog = com.nd.overseas.mvp.manager.DialogManager.getCurrent();
        if (dialog != null && dialog instanceof AlertDialog) {
            dialog.closeDialog();//关闭公告
        }
        NdOverseasSdk.switchAccount((Activity) context, new NdCallbackListener<NdUserInfo>() {
            @Override
            public void callback(int code, NdUserInfo userInfo) {
                // Same code mapping as login, but a switch always rebuilds the user from the SDK
                // data and never restores the cached user.
                if (code == 0 && userInfo != null) {
                    updateUserInfo(userInfo);
                    callback.callback(0, NdSdkImpl.this.userInfo);
                } else {
                    if (code == -12) {
                        callback.callback(-1, null);
                    } else if (code == -15) {
                        callback.callback(-11, null);
                    } else {
                        callback.callback(-2, null);
                    }
                }
            }
        });
    }

    /**
     * 获取当前登录用户的第三方平台类型
     */
    private void getThirdPlatformType(UnionCallback<String> callback) {
        // Always reports 0; the value is the platform code as text, or "-1" when the user has no
        // third platform.
        Platform thirdPlatform = NdOverseasSdk.getThirdPlatform();
        int platformCode = -1;
        if (thirdPlatform != null) {
            platformCode = thirdPlatform.getCode();
        }
        callback.callback(0, String.valueOf(platformCode));
    }

    /**
     * 获取第三方账户ID
     */
    private void getThirdPlatformOpenId(UnionCallback<String> callback) {
        // Always reports 0 and passes the SDK's open id unchanged.
        callback.callback(0, NdOverseasSdk.getThirdPlatformOpenId());
    }

    private String buildThirdPlatformJson(NdUserInfo ndUserInfo) {
        // Produces {"thirdPlatformType":n} from the user's bound platform, or "" if building the
        // JSON fails.
        String result = "";
        try {
            JSONObject jsonObject = new JSONObject();
            int bindThirdPlatformType = ndUserInfo.getBindThirdPlatformType();
            jsonObject.put("thirdPlatformType", bindThirdPlatformType);
            result = jsonObject.toString();
        } catch (Exception e) {
        }
        return result;
    }

    private void getProductDetails(final Context context, Intent intent,
                                   final UnionCallback<String> callback) {
        doExtraAction(context, intent, new UnionCallback<List<NdProductDetail>>() {
            @Override
            public void callback(int errorCode, List<NdProductDetail> result) {
                if (callback != null) {
                    JSONObject mainObject = new JSONObject();
                    if (result != null && !result.isEmpty()) {
                        for (NdProductDetail detail : result) {
                            try {
                                JSONObject object = new JSONObject();
                                object.put("localizedTitle", detail.getTitle());
                                object.put("localizedDescription", detail.getDescription());
                                object.put("localizedPrice", detail.getPrice());
                                object.put("localizedCurrencyCode", detail.getPriceCurrencyCode());
                                mainObject.put(detail.getProductId(), object);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }
                    callback.callback(0, mainObject.toString());
                }
            }
        });
    }

    private void handleThirdPlatformInfo(final Context context, final Intent intent, final String activityReceipt, final String result, final UnionCallback<String> callback) {
        // Without "activityExtra" there is no campaign. Verify goes straight to the SDK, and bind
        // reports 4 with the SDK result plus a toast; any other action returns without calling the
        // callback.
        String activityExtra = intent.getStringExtra("activityExtra");
        if (TextUtils.isEmpty(activityExtra)) {
            //没有扩展参数，则直接调用SDK的扩展方法
            String action = intent.getAction();
            if ("OPEN_THIRD_PLATFORM_INFO".equals(action)) {
                doExtraAction(context, intent, callback);
            } else if ("OPEN_BIND_THIRD_PLATFORM_DIALOG".equals(action)) {
                NdToast.showToast(context, R.string.nd_uin_bind_success);
                callback.callback(4, result);//绑定完，直接回调给游戏
            }
            return;
        }
        // With an activity configured, the detail is fetched first. Verify then attaches it as
        // "activityDetail" and calls the SDK, which can loop back through doExtraAction into
        // createActivityOrder. Bind creates an order only when a receipt exists and isActivityOpen
        // accepts the detail; otherwise it reports plain success 4.
        loadActivityDetail(context, intent, new UnionResultListener() {
            @Override
            public void onMessage(String data) {
                String action = intent.getAction();
                if ("OPEN_THIRD_PLATFORM_INFO".equals(action)) {
                    intent.putExtra("activityDetail", data);
                    doExtraAction(context, intent, callback);
                } else if ("OPEN_BIND_THIRD_PLATFORM_DIALOG".equals(action)) {
                    if (!TextUtils.isEmpty(activityReceipt) && isActivityOpen(data)) {
                        createActivityOrder(context, intent, activityReceipt, callback);
                    } else {
                        NdToast.showToast(context, R.string.nd_uin_bind_success);
                        callback.callback(4, result);//绑定完，直接回调给游戏
                    }
                }

            }

            @Override
            public void notifyResult(int code, String desc) {
                NdToast.showToast(context, R.string.nd_uin_get_activity_detail_faild);
                callback.callback(-5, "");
            }
        });

    }

    private void restoreCacheUser(Context context) {
        // Restores the union user saved in preferences, marks it as a cache login and refreshes
        // its login transaction id; if nothing can be parsed, userInfo is left unchanged.
        UnionUserInfo unionUserInfo = UnionUserInfo.parse(SdkPreferences.getUnionUserInfo(context));
        if (unionUserInfo != null) {
            this.userInfo = unionUserInfo;
            userInfo.isCacheLogin = true;
            userInfo.loginTransId = getLoginTransId();
        }
    }

    private void loadActivityDetail(final Context context, Intent intent, final UnionResultListener listener) {
        // thirdPlatformType defaults to 0 and is set by doExtraAction for the bind flow; ActCode
        // comes from the activityExtra JSON and stays "" when that JSON cannot be parsed.
        int thirdPlatformType = intent.getIntExtra("thirdPlatformType", 0);
        String activityExtra = intent.getStringExtra("activityExtra");
        String actCode = "";
        try {
            JSONObject extraObj = new JSONObject(activityExtra);
            actCode = extraObj.optString("ActCode");
        } catch (Exception ignored) {
        }
        final LoadingDialog loadingDialog = new LoadingDialog.Builder(context)
                .setCancelable(true)
                .setCancelOutside(true)
                .create();
        loadingDialog.show();
        // The cancellable loading dialog is dismissed on every response. Success needs code 0 and
        // a non-empty body; anything else sends an onException report with code, result code and
        // message, plus the user id when known, and then calls notifyResult(-5).
        UnionRequest.getActivityDetail(context, userInfo, getAppId(), String.valueOf(getChargePlatform()), String.valueOf(thirdPlatformType), actCode, new UnionCallback<String>() {
            @Override
            public void callback(int code, String msg) {
                loadingDialog.dismiss();
                if (code == 0
                        && !TextUtils.isEmpty(msg)) {
                    listener.onMessage(msg);
                } else {
                    Bundle errReport = new Bundle();
                    errReport.putString("error", "获取活动详情\ncode:" + code + "#resultCode:" + getResultCode() + "#msg:" + getMessage());
                    errReport.putString("category", "");
                    UnionUserInfo unionUserInfo = NdSdkImpl.this.getUserInfo();
                    if (unionUserInfo != null) {
                        errReport.putString("userId", unionUserInfo.accountId);
                    }
                    NdSdkImpl.this.sendMessage(context, "onException", errReport, null);
                    listener.notifyResult(-5, "");
                }
            }
        });
    }

    private boolean isActivityOpen(String detailData) {
        // An activity is open only when activitystatus is 1, userActivityStatus is 1 and the
        // current time lies strictly between startTime and endTime. The server time is used when
        // present and the device clock when it is 0 or missing. For example, start 100 and end 200
        // accept 150 but reject 100 and 200; invalid JSON gives false.
        try {
            JSONObject jsonObject = new JSONObject(detailData);
            int activityStatus = jsonObject.optInt("activitystatus", 0);//活动状态
            long startTime = jsonObject.optLong("startTime", 0);//活动开始时间
            long endTime = jsonObject.optLong("endTime", 0);//活动结束时间
            int userActivityStatus = jsonObject.optInt("userActivityStatus", 0);//用户参与活动状态
            long systemCurrentTime = jsonObject.optLong("systemCurrentTime", 0);//未返回时使用手机时间
            if (activityStatus == 1) {//表示该活动正在进行中
                if (systemCurrentTime == 0) {
                    systemCurrentTime = System.currentTimeMillis();
                }
                return systemCurrentTime > startTime && systemCurrentTime < endTime
                        && userActivityStatus == 1;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    @Override
    public void logout(final Context context, final UnionCallback<String> callback) {
        this.userInfo = null;
        NdOverseasSdk.logout((Activity) context, new NdCallbackListener() {
            @Override
            public void callback(int i, Object o) {
                if (callback != null) {
                    callback.callback(0, null);
                }
            }
        });
    }

    @Override
    protected void initPlatformSdk(Context context, JSONObject param, UnionCallback<String> callback) {
        if (callback != null) {
            callback.callback(0, null);
        }
        NdOverseasSdk.setUnionIdentifier(UnionRequest.getUnionDeviceId(), UnionRequest.getDeviceIdentifier());
    }

    private void updateUserInfo(NdUserInfo ndUserInfo) {
        // A null ndUserInfo also replaces userInfo with an empty UnionUserInfo; otherwise the
        // existing object is updated in place. accountId, token and platform 1090 are always
        // overwritten, and moreUserInfo becomes "" when the SDK user has no JSON.
        if (this.userInfo == null || ndUserInfo == null) {
            this.userInfo = new UnionUserInfo();
        }
        if (ndUserInfo != null) {
            this.userInfo.accountId = ndUserInfo.getUin();// 必须
            this.userInfo.token = ndUserInfo.getSessionId(); // 必须
            this.userInfo.platform = 1090;// 必须
            this.userInfo.moreUserInfo = (ndUserInfo.toJson() != null) ? ndUserInfo.toJson().toString() : "";
            this.userInfo.loginTransId = getLoginTransId();
            this.userInfo.isCacheLogin = false;
        }
    }

    private void setUniAppId(Context context) {
        // Passes the union app id to NdOverseasSdk as an extra action with no listener, so no
        // result comes back.
        android.content.Intent intent = new Intent();
        intent.setAction("SET_UNIAPPID");
        intent.putExtra("uniAppId", this.getUniAppId());
        NdOverseasSdk.extraAction(context, intent, null);
    }

    private String refreshUserInfoJson(NdUserInfo userInfo) {
        // Rebuilds userInfo from the SDK user and returns its string form; because updateUserInfo
        // always leaves a non-null object, an actual user normally yields its JSON text.
        updateUserInfo(userInfo);

        return (this.userInfo != null) ? this.userInfo.toString() : "";
    }

    @Override
    protected void initChannelSdk(final Context context, final JSONObject params) {
        try {
            this.appContext = context;
            chargeAppId = params.optString("ndAppId");

            NdOverseasSdk.setSdkCallbackListener(new SdkCallbackListener() {
                @Override
                public void logOnLoginCancel(String thirdPlatformOpenID, String token) {
                    AnalyHelper.logOnLoginCancel(context, thirdPlatformOpenID, token, "");
                }

                @Override
                public void logOnLoginFail(int ndErrorCode, String message, String thirdPlatformOpenID, String thirdPlatformToken) {
                    AnalyHelper.logOnLoginFail(context, -2, ndErrorCode, message, thirdPlatformOpenID, thirdPlatformToken);
                }

                @Override
                public void onLoginCancel() {
                    NdSdkImpl.this.userInfo = null;
                    NdOverseasSdk.logout((Activity) NdSdkImpl.this.appContext);
                    if (eventCallback != null) {
                        eventCallback.callback(1008, null);//登录取消
                    }
                }

                @Override
                public void onLogout() {
                    if (NdSdkImpl.this.eventCallback != null) {
                        NdSdkImpl.this.eventCallback.callback(1005, null);//用户登出
                    }
                    NdSdkImpl.this.userInfo = null;
                    SdkPreferences.setUnionUserInfo(context, null);
                }

                @Override
                public void onRegister() {
                    if (NdSdkImpl.this.eventCallback != null) {
                        NdSdkImpl.this.eventCallback.callback(1000, null);//注册成功
                    }
                    String uin = "";
                    if (NdOverseasSdk.getUserInfo() != null && NdOverseasSdk.getUserInfo().toJson() != null) {
                        uin = NdOverseasSdk.getUserInfo().toJson().toString();
                    }
                    AnalyHelper.logOnRegisterSuccess(context, uin);
                }

                @Override
                public void onSessionIdRefresh(boolean success) {
                    LogUtils.d("onSessionIdRefreshSuccess verifyUnionToken start...");
                    if (!success) {//刷新票据失败
                        NdSdkImpl.this.notifyLogout();
                    }
                }

                @Override
                public void onSessionInvalid() {
                    if (NdSdkImpl.this.eventCallback != null) {
                        NdSdkImpl.this.eventCallback.callback(1006, null);//session失效
                    }
                    NdSdkImpl.this.handleSessionInvalid();
                }

                @Override
                public void onSwitch(NdUserInfo userInfo) {//切换账号回调
                    if (NdSdkImpl.this.eventCallback != null) {
                        updateUserInfo(userInfo);
                        NdSdkImpl.this.eventCallback.callback(1002, NdSdkImpl.this.refreshUserInfoJson(userInfo));
                    }
                }

                @Override
                public synchronized void onUploadLogRequestTime(String url) {
                    boolean isNeedTrace = traceRoutePending && NdSdkImpl.this.uploadTraceroute;
                    traceRoutePending = false;
                    if (isNeedTrace) {//流程中只触发一次
                        String host = null;
                        try {
                            URL uploadURL = new URL(url);
                            host = uploadURL.getHost();
                        } catch (MalformedURLException e) {
                            e.printStackTrace();
                        }
                        if (TextUtils.isEmpty(host)) {
                            return;
                        }
                        // The trace request runs without a limit and at most 10 pings against the
                        // host only.
                        Bundle bundle = new Bundle();
                        bundle.putBoolean("isLimit", false);
                        bundle.putString("url", host);
                        bundle.putInt("pinMax", 10);
                        UnionGameSDK.sendMessage(context, "tracerRoute", bundle, new UnionCallback<String>() {
                            @Override
                            public void callback(int code, String routeData) {
                                // A successful trace is logged only when its JSON has a non-empty
                                // traceroute_info, which is sent again as an onLogEvent entry
                                // under the network request category.
                                if (code == 0) {
                                    String traceInfo = null;
                                    try {
                                        JSONObject jsonObject = new JSONObject(routeData);
                                        traceInfo = jsonObject.optString("traceroute_info");
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                    }
                                    if (TextUtils.isEmpty(traceInfo)) {
                                        return;
                                    }
                                    JSONObject obj = new JSONObject();
                                    try {
                                        obj.put("traceroute_info", traceInfo);
                                    } catch (Exception e) {//容错处理，不管什么异常，都继续执行后续程序
                                        e.printStackTrace();
                                    }
                                    Bundle log = new Bundle();
                                    log.putString("category", "网络请求");
                                    log.putString("eventCode", "union_sdk_traceroute");
                                    log.putString("eventName", "请求网络节点跟踪");
                                    log.putString("extra", obj.toString());
                                    UnionGameSDK.sendMessage(context, "onLogEvent", log, null);
                                }
                            }
                        });
                    }
                }
            });

            setUniAppId(context);

            boolean isCloseEmuGuest = params.optBoolean("isCloseGuestWithEmu", false);
            boolean isExistAnalytics = ComponentManager.getInstance().checkComponent("com.nd.union.component.ndanalytics.NdAnalyticsComponent");
            if (isCloseEmuGuest && isExistAnalytics) {
                UnionGameSDK.sendMessage(context, "checkEmulator", null, new UnionCallback<Boolean>() {
                    @Override
                    public void callback(int code, Boolean isEmulator) {
                        // The machine counts as an emulator only when the check returned code 0
                        // and true; any error leaves guest login governed by the configuration.
                        boolean result = (code == 0 && isEmulator);
                        initSdk(context, params, true, result);
                    }
                });
            } else {
                initSdk(context, params, false, false);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void notifyPaySuccessExtraCallback(UnionPayInfo unionPayInfo) {

    }

    /**
     * 会话失效后上报事件并重新切换账号
     */
    private synchronized void handleSessionInvalid() {
        // Reports the invalid session as an event, then re-runs the union switchAccount from the
        // stored context. Success sends 1007 with the new user's JSON, -11 only logs, and -1
        // (cancel) sends 1005. Any other failure reports a re-login failure event and also sends
        // 1005.
        Bundle report = new Bundle();
        report.putString("category", "集成渠道登录");
        report.putString("eventCode", "union_session_invalid");
        report.putString("eventName", "账号会话无效");
        report.putString("extra", "");
        sendMessage(appContext, "onEvent", report, null);
        UnionGameSDK.switchAccount(appContext, new UnionCallback<UnionUserInfo>() {
            @Override
            public void callback(int code, UnionUserInfo result) {
                if (code == 0 && result != null) {
                    //回调渠道登录信息更新
                    if (eventCallback != null) {
                        eventCallback.callback(1007, NdSdkImpl.this.userInfo != null ? NdSdkImpl.this.userInfo.toString() : "");
                    }
                } else if (code == -11) {
                    LogUtils.d("handleSessionInvalid switchAccount TERMINATE");
                } else if (code == -1) {
                    //回调登出
                    if (eventCallback != null) {
                        eventCallback.callback(1005, null);
                    }
                } else {
                    //重新登录失败
                    Bundle reInvoke = new Bundle();
                    reInvoke.putString("category", "集成渠道登录");
                    reInvoke.putString("eventCode", "union_session_invalid_login_fail");
                    reInvoke.putString("eventName", "会话失效重新登录失败");
                    reInvoke.putString("extra", "");
                    NdSdkImpl.this.sendMessage(NdSdkImpl.this.appContext, "onEvent", reInvoke, null);
                    if (eventCallback != null) {
                        eventCallback.callback(1005, null);
                    }
                }
            }
        });
    }

    @Override
    public String getChargeAppIdKey() {
        return "ndAppId";
    }

    private void openAccountCancellation(Context context, Intent intent, UnionCallback<String> callback) {
        // Reuses the account-center page: the caller's Intent is changed in place to
        // OPEN_ACCOUNT_CENTER_PAGE with the fixed gameParam {"UrlType":"Logout"}, so its codes
        // follow the doExtraAction mapping.
        intent.setAction("OPEN_ACCOUNT_CENTER_PAGE");
        intent.putExtra("gameParam", "{\"UrlType\":\"Logout\"}");
        doExtraAction(context, intent, callback);
    }

    private void createActivityOrder(final Context context, final Intent intent, String activityReceipt, final UnionCallback<String> callback) {
        // Claims the campaign reward after a verify or bind. The reward is granted only when the
        // request returns 0 and the body's "code" is 1, giving 8 for verify or 7 for bind with a
        // reward toast.
        UnionRequest.createActivityOrder(context, userInfo, intent, getAppId(), String.valueOf(getChargePlatform()), activityReceipt, getPlatformSdkVersion(context), new UnionCallback<String>() {
            @Override
            public void callback(int code, String msg) {
                String action = intent.getAction();
                int callbackCode = 0;
                int resultCode = 0;
                String message = msg;
                if (code == 0) {
                    try {
                        JSONObject resultJson = new JSONObject(msg);
                        resultCode = resultJson.optInt("code", 0);
                        message = resultJson.optString("msg", "");
                        if (resultCode == 1) {//领取活动成功
                            if ("OPEN_THIRD_PLATFORM_INFO".equals(action)) {
                                callbackCode = 8;
                                NdToast.showToast(context, R.string.nd_uin_verify_success_with_reward);
                            } else if ("OPEN_BIND_THIRD_PLATFORM_DIALOG".equals(action)) {
                                callbackCode = 7;
                                NdToast.showToast(context, R.string.nd_uin_bind_success_with_reward);
                            }
                            // Message and error codes come from the request callback; for any
                            // other action callbackCode stays 0.
                            callback.setMessage(getMessage());
                            callback.setErrorCode(getResultCode(), getUnionErrorCode());
                            callback.callback(callbackCode, "");
                            return;
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                // Every other outcome, including an unparsable body, sends an onException report
                // and still reports the account action as done without a reward: 5 for verify or 4
                // for bind. For example, a body of {"code":0,"msg":"x"} with the verify action
                // ends as 5.
                Bundle errReport = new Bundle();
                errReport.putString("error", "创建活动订单失败\ncode:" + code + "#resultCode:" + resultCode + "#msg:" + message);
                errReport.putString("category", "");
                UnionUserInfo unionUserInfo = NdSdkImpl.this.getUserInfo();
                if (unionUserInfo != null) {
                    errReport.putString("userId", unionUserInfo.accountId);
                }
                NdSdkImpl.this.sendMessage(context, "onException", errReport, null);
                if ("OPEN_THIRD_PLATFORM_INFO".equals(action)) {
                    NdToast.showToast(context, R.string.nd_uin_verify_success);
                    callbackCode = 5;
                } else if ("OPEN_BIND_THIRD_PLATFORM_DIALOG".equals(action)) {
                    NdToast.showToast(context, R.string.nd_uin_bind_success);
                    callbackCode = 4;//绑定完，直接回调给游戏
                }
                callback.callback(callbackCode, "");
            }
        });
    }

    @Override
    protected void onInvitationCodeChanged(String invitationCode) {
        NdOverseasSdk.setInvitationCode(invitationCode);
    }
}
