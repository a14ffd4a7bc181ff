/*
 * Routes actions from outside callers to SDK dialogs, network requests and configuration setters,
 * and reports each outcome back through an NdCallbackListener as an integer code plus an optional
 * value. Each public method takes its inputs from Intent extras or from its arguments. A typical
 * screen-opening method shows DialogManager's loading dialog and issues a RequestDispatcher
 * request. In the reply it hides the loader, then either opens a web-token dialog or toasts the
 * error and reports failure, and most of these flows also log the outcome through AnalyticsHelper.
 * Configuration methods write into the app info held by NdSdkCore, and report -1 when that info is
 * absent. Several methods cast the Context to Activity without a check, so they need an Activity.
 */
package com.nd.overseas.internal;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.nd.overseas.analy.AnalyticsHelper;
import com.nd.overseas.mvp.manager.DialogManager;
import com.nd.overseas.mvp.manager.LoginDialogLauncher;
import com.nd.overseas.mvp.presenter.ipresenter.AlertPresenter;
import com.nd.overseas.mvp.presenter.ipresenter.BasePresenter;
import com.nd.overseas.mvp.view.AccountCancellationWebTokenDialog;
import com.nd.overseas.mvp.view.BindEmailWebTokenDialog;
import com.nd.overseas.mvp.view.BindPhoneWebTokenDialog;
import com.nd.overseas.mvp.view.BindThirdPlatformListDialog;
import com.nd.overseas.mvp.view.ThirdBindInfoDialog;
import com.nd.overseas.mvp.view.WebTokenDialog;
import com.nd.overseas.r.Res;
import com.nd.overseas.request.RequestDispatcher;
import com.nd.overseas.request.constant.ChannelConstants;
import com.nd.overseas.request.entity.AccountInfo;
import com.nd.overseas.request.entity.BindStatus;
import com.nd.overseas.request.entity.CustomerCenterInfo;
import com.nd.overseas.request.entity.GameUrlInfo;
import com.nd.overseas.sdk.GameParam;
import com.nd.overseas.sdk.MainLoginType;
import com.nd.overseas.sdk.NdAppInfo;
import com.nd.overseas.sdk.NdCallbackListener;
import com.nd.overseas.sdk.NdProductDetail;
import com.nd.overseas.sdk.NdUserInfo;
import com.nd.overseas.sdk.OnAnalyticsEventListener;
import com.nd.overseas.sdk.OnPayNotifyListener;
import com.nd.overseas.sdk.PlatformBindInfo;
import com.nd.overseas.takephoto.FacebookPictureLauncher;
import com.nd.overseas.takephoto.ProfilePhotoManager;
import com.nd.overseas.third.extra.ExtraCallback;
import com.nd.overseas.third.login.entity.Platform;
import com.nd.overseas.third.manager.ThirdManager;
import com.nd.overseas.util.LogDebug;
import com.nd.overseas.util.SdkUtil;
import com.nd.overseas.util.UserPrefs;
import com.nd.overseas.widget.NdToast;
import com.nd.paysdk.IExtraActionCallBack;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class NdActionRouter {

    /**
     * The single shared instance, created lazily by getInstance. The router holds no other state,
     * so each method works only on its arguments and on NdSdkCore's shared data.
     */
    private static NdActionRouter sRouter;

    private NdActionRouter() {
    }

    /**
     * The outer null test skips locking once the instance exists. The inner test, run under the
     * class lock, stops two threads that both saw null from each creating a router.
     */
    public static NdActionRouter getInstance() {
        if (sRouter == null) {
            synchronized (NdActionRouter.class) {
                if (sRouter == null) {
                    sRouter = new NdActionRouter();
                }
            }
        }
        return sRouter;
    }

    /**
     * Accepts the standard action arguments but takes no action and never invokes callback.
     */
    public void doNothing(Context context, Intent intent, NdCallbackListener<String> callback) {
    }

    /**
     * 打开注销账号页面
     */
    public <T> void openLogoffWebDialog(final Context context, Intent intent, final NdCallbackListener<T> callback) {
        // Only an Activity can host the loading and web dialogs. Any other Context goes to the
        // else branch, which toasts, reports -1 and logs the failure.
        if (context instanceof Activity) {
            DialogManager.showLoadingDialog((Activity) context);

            // The url extra is the page base. It is captured final so the reply handler can join
            // it with the query string that the request returns.
            final String url = intent.getStringExtra("url");
            final String language = intent.getStringExtra("language");
            final String cooperation = intent.getStringExtra("cooperation");
            final String gameType = intent.getStringExtra("gameType");
            final String jumpType = intent.getStringExtra("jumpType");

            // The reply decides every outcome. Inside this handler, getResult() is the inner
            // listener's message, not the caller's; callback.setResult copies it across to the
            // caller.
            RequestDispatcher.queryPayOrder(context, language, cooperation, gameType, jumpType, new NdCallbackListener<CustomerCenterInfo>() {
                @Override
                public void callback(int retCode, CustomerCenterInfo result) {
                    // Hidden first, before any branch, so the loader never outlives the request.
                    DialogManager.hideLoadingDialog();
                    if (0 == retCode) {
                        if (result != null) {
                            String thirdUrl = result.getUrlParams();
                            // The dialog URL is url, then a literal '?', then the returned params,
                            // so url 'page' with params 'a=1&b=2' gives 'page?a=1&b=2'. The
                            // caller's callback is handed to the dialog, and the return below
                            // skips the failure report, so this method does not call it on this
                            // path.
                            DialogManager.showDialog(AccountCancellationWebTokenDialog.class, (Activity) context,
                                    new Class[]{String.class, String.class, NdCallbackListener.class},
                                    new Object[]{url + "?" + thirdUrl, result.getToken(), callback});

                            AnalyticsHelper.customEvent(context, "ndsdk_get_logoff_web_token_success", "获取注销的Token成功", "{}", "注销");
                            return;
                        } else {
                            if (callback != null) {
                                // Code 0 without a body is turned into -1, with no message set on
                                // callback. The return then stops the shared block below from
                                // reporting a second time.
                                callback.callback(-1, null);
                            }
                            AnalyticsHelper.customEvent(context, "ndsdk_get_logoff_web_token_fail", "获取注销的Token失败", "{}", "注销");
                            AnalyticsHelper.exceptionEvent(context, new Exception("注销界面打开失败#" + retCode + "#注销token为空"), AnalyticsHelper.getExceptionLogLevel(-1), "注销");
                            return;
                        }
                    } else {
                        // On failure with a request code, the server message is toasted when
                        // present, and the exception log level follows the real code rather than
                        // -1.
                        if (!TextUtils.isEmpty(getResult())) {
                            NdToast.showToast(context, getResult());
                        }
                        AnalyticsHelper.customEvent(context, "ndsdk_get_logoff_web_token_fail", "获取注销的Token失败", "{}", "注销");
                        AnalyticsHelper.exceptionEvent(context, new Exception("注销界面打开失败#" + retCode + "#" + getResult()), AnalyticsHelper.getExceptionLogLevel(retCode), "注销");
                    }

                    // Reports the request code and message to the caller. Reached only on a
                    // non-zero code.
                    if (callback != null) {
                        callback.setResult(getResult());
                        callback.callback(retCode, null);
                    }
                }
            });

        } else {
            // A non-Activity context never reaches the request. The toast uses a resource string
            // and the caller gets -1.
            NdToast.showToast(context, Res.string.nd_error_arg_incorrect);
            if (callback != null) {
                callback.callback(-1, null);
            }
            AnalyticsHelper.customEvent(context, "ndsdk_get_logoff_web_token_fail", "获取注销的Token失败", "{}", "注销");
            AnalyticsHelper.exceptionEvent(context, new Exception("注销界面打开失败#content不为Activity"), AnalyticsHelper.getExceptionLogLevel(-1), "注销");
        }
    }

    /**
     * 根据游戏参数打开注销页面
     */
    public <T> void openLogoffWebDialogWithGameParam(final Context context, Intent intent, final NdCallbackListener<T> callback) {
        // Reports outcomes the same way as openLogoffWebDialog, but the request takes only the
        // gameParam extra, and success requires both a URL and a token in the reply.
        if (context instanceof Activity) {
            Activity activity = (Activity) context;
            DialogManager.showLoadingDialog(activity);

            String gameParam = intent.getStringExtra("gameParam");

            DialogManager.showLoadingDialog(activity);
            RequestDispatcher.queryGoods(context, gameParam, new NdCallbackListener<GameUrlInfo>() {
                @Override
                public void callback(int code, GameUrlInfo result) {
                    DialogManager.hideLoadingDialog();
                    // A null reply, an empty URL or an empty token all count as failure. A request
                    // that claimed 0 is reported as -1, so the caller never sees success here:
                    // code 0 with an empty token gives -1, while code 7 stays 7.
                    if (result == null || TextUtils.isEmpty(result.getUrl()) || TextUtils.isEmpty(result.getToken())) {
                        if (!TextUtils.isEmpty(getResult())) {
                            NdToast.showToast(context, getResult());
                        }
                        if (callback != null) {
                            callback.setResult(getResult());
                            callback.callback(code == 0 ? -1 : code, null);
                        }
                        if (!TextUtils.isEmpty(getResult())) {
                            NdToast.showToast(context, getResult());
                        }
                        AnalyticsHelper.customEvent(context, "ndsdk_get_logoff_web_token_fail", "获取注销的Token失败", "{}", "注销");
                        AnalyticsHelper.exceptionEvent(context, new Exception("注销界面打开失败#" + code + "#" + getResult()), AnalyticsHelper.getExceptionLogLevel(code), "注销");
                    } else {
                        // On success, callback gets the request code and null before the dialog
                        // opens, so the caller is told here rather than by the dialog.
                        if (callback != null) {
                            callback.setResult(getResult());
                            callback.callback(code, null);
                        }
                        // WebTokenDialog gets three strings: the returned URL used as is, the
                        // token, and an empty third argument.
                        DialogManager.showDialog(WebTokenDialog.class, (Activity) context,
                                new Class[]{String.class, String.class, String.class},
                                new Object[]{result.getUrl(), result.getToken(), ""});

                        AnalyticsHelper.customEvent(context, "ndsdk_get_logoff_web_token_success", "获取注销的Token成功", "{}", "注销");
                    }
                }
            });
        } else {
            NdToast.showToast(context, Res.string.nd_error_arg_incorrect);
            if (callback != null) {
                callback.callback(-1, null);
            }
            AnalyticsHelper.customEvent(context, "ndsdk_get_logoff_web_token_fail", "获取注销的Token失败", "{}", "注销");
            AnalyticsHelper.exceptionEvent(context, new Exception("注销界面打开失败#content不为Activity"), AnalyticsHelper.getExceptionLogLevel(-1), "注销");
        }
    }

    /**
     * 打开绑定手机页面
     */
    public <T> void openBindPhoneWebDialog(final Context context, Intent intent, final NdCallbackListener<T> callback) {
        if (context instanceof Activity) {
            DialogManager.showLoadingDialog((Activity) context);

            final String url = intent.getStringExtra("url");
            String clientGuid = intent.getStringExtra("clientGuid");
            String gameParam = intent.getStringExtra("gameParam");
            // Follows openLogoffWebDialog step for step, using the clientGuid and gameParam
            // extras, the phone dialog class and the phone analytics labels.
            RequestDispatcher.recoverAccount(context, clientGuid, gameParam, new NdCallbackListener<CustomerCenterInfo>() {
                @Override
                public void callback(int retCode, CustomerCenterInfo result) {
                    DialogManager.hideLoadingDialog();
                    if (0 == retCode) {
                        if (result != null) {
                            String thirdUrl = result.getUrlParams();
                            // Opens at url + '?' + the returned params, and hands the caller's
                            // callback to the dialog, which reports the outcome from there.
                            DialogManager.showDialog(BindPhoneWebTokenDialog.class, (Activity) context,
                                    new Class[]{String.class, String.class, NdCallbackListener.class},
                                    new Object[]{url + "?" + thirdUrl, result.getToken(), callback});

                            AnalyticsHelper.customEvent(context, "ndsdk_get_bind_phone_web_token_success", "获取绑定手机的Token成功", "{}", "手机号绑定");
                            return;
                        } else {
                            if (callback != null) {
                                // Code 0 with no body becomes -1. The return stops the shared
                                // block below from reporting twice.
                                callback.callback(-1, null);
                            }
                            AnalyticsHelper.customEvent(context, "ndsdk_get_bind_phone_web_token_fail", "获取绑定手机的Token失败", "{}", "手机号绑定");
                            AnalyticsHelper.exceptionEvent(context, new Exception("绑定手机界面打开失败#" + retCode + "#绑定手机token为空"), AnalyticsHelper.getExceptionLogLevel(-1), "手机号绑定");
                            return;
                        }
                    } else {
                        if (!TextUtils.isEmpty(getResult())) {
                            NdToast.showToast(context, getResult());
                        }
                        AnalyticsHelper.customEvent(context, "ndsdk_get_bind_phone_web_token_fail", "获取绑定手机的Token失败", "{}", "手机号绑定");
                        AnalyticsHelper.exceptionEvent(context, new Exception("绑定手机界面打开失败#" + retCode + "#" + getResult()), AnalyticsHelper.getExceptionLogLevel(retCode), "手机号绑定");
                    }

                    // Reached only on failure with a non-zero code.
                    if (callback != null) {
                        callback.setResult(getResult());
                        callback.callback(retCode, null);
                    }
                }
            });

        } else {
            NdToast.showToast(context, Res.string.nd_error_arg_incorrect);
            if (callback != null) {
                callback.callback(-1, null);
            }
            AnalyticsHelper.customEvent(context, "ndsdk_get_bind_phone_web_token_fail", "获取绑定手机的Token失败", "{}", "手机号绑定");
            AnalyticsHelper.exceptionEvent(context, new Exception("绑定手机界面打开失败#content不为Activity"), AnalyticsHelper.getExceptionLogLevel(-1), "手机号绑定");
        }
    }

    /**
     * 打开第三方平台绑定列表
     */
    public <T> void openBindThirdPlatformDialog(final Context context, Intent intent, final NdCallbackListener<T> callback) {
        // The Context is cast to Activity without a check, so a non-Activity Context throws
        // ClassCastException. The four types and four values keep the same order (url, gameParam,
        // activityExtra, callback), and any missing extra goes in as null.
        DialogManager.showDialog(BindThirdPlatformListDialog.class, (Activity) context,
            new Class[]{String.class, String.class, String.class, NdCallbackListener.class},
            new Object[]{intent.getStringExtra("url"), intent.getStringExtra("gameParam"),
                intent.getStringExtra("activityExtra"), callback});
    }

    /**
     * 打开第三方平台绑定列表（游戏参数）
     */
    public <T> void openBindThirdPlatformDialogWithParam(final Context context, Intent intent, final NdCallbackListener<T> callback) {
        // The serverId and roleId extras fill the second and third GameParam arguments. This
        // variant passes the built GameParam object instead of a gameParam string, so its type
        // list starts with GameParam.class.
        String areaCode = intent.getStringExtra("areaCode");
        String clientId = intent.getStringExtra("serverId");
        String characterId = intent.getStringExtra("roleId");
        GameParam gameParam = new GameParam(areaCode, clientId, characterId);

        DialogManager.showDialog(BindThirdPlatformListDialog.class, (Activity) context,
            new Class[]{GameParam.class, String.class, NdCallbackListener.class},
            new Object[]{gameParam, intent.getStringExtra("activityExtra"), callback});
    }

    /**
     * 打开第三方绑定信息弹窗
     */
    public <T> void openThirdBindInfoDialog(final Context context, Intent intent, final NdCallbackListener<T> callback) {
        // Absent int extras fall back to -1 for thirdPlatformType and to 0 for messageResId. The
        // int.class entries in the type list sit at the positions of these two int values, and the
        // Activity cast is unchecked.
        DialogManager.showDialog(ThirdBindInfoDialog.class, (Activity) context,
            new Class[]{String.class, String.class, int.class, String.class, String.class, int.class, String.class,
                NdCallbackListener.class},
            new Object[]{intent.getStringExtra("url"), intent.getStringExtra("gameParam"),
                intent.getIntExtra("thirdPlatformType", -1), intent.getStringExtra("activityExtra"),
                intent.getStringExtra("message"), intent.getIntExtra("messageResId", 0), intent.getStringExtra("activityDetail"),
                callback});
    }

    /**
     * 打开第三方绑定信息弹窗（游戏参数）
     */
    public <T> void openThirdBindInfoDialogWithParam(final Context context, Intent intent, final NdCallbackListener<T> callback) {
        // Builds the GameParam the same way as openBindThirdPlatformDialogWithParam. It then
        // passes the same fields as openThirdBindInfoDialog, except that the url and gameParam
        // strings are replaced by that object.
        String areaCode = intent.getStringExtra("areaCode");
        String clientId = intent.getStringExtra("serverId");
        String characterId = intent.getStringExtra("roleId");
        GameParam gameParam = new GameParam(areaCode, clientId, characterId);

        DialogManager.showDialog(ThirdBindInfoDialog.class, (Activity) context,
                new Class[]{GameParam.class, int.class, String.class, String.class, int.class, String.class,
                    NdCallbackListener.class},
                new Object[]{gameParam, intent.getIntExtra("thirdPlatformType", -1),
                    intent.getStringExtra("activityExtra"), intent.getStringExtra("message"), intent.getIntExtra("messageResId", 0),
                    intent.getStringExtra("activityDetail"), callback});
    }

    /**
     * 应用初始化配置-是否默认游客登录
     */
    public <T> void applyDefaultGuestLogin(Context context, Intent intent, NdCallbackListener<T> callback) {
        // An absent extra means false. The flag is stored only when NdSdkCore already has app
        // info; otherwise nothing changes and the caller gets -1.
        boolean defaultGuestLogin = intent.getBooleanExtra("defaultGuestLogin", false);
        if (NdSdkCore.getInstance().getAppInfo() != null) {
            NdSdkCore.getInstance().getAppInfo().setDefaultGuestLogin(defaultGuestLogin);
            if (callback != null) {
                callback.callback(0, null);
            }
        } else {
            if (callback != null) {
                callback.callback(-1, null);
            }
        }
    }

    /**
     * 应用设置语言接口
     */
    public <T> void applyLanguage(Context context, Intent intent, NdCallbackListener<T> callback) {
        // lan is applied for the session first. Only when isRemember is set is it also saved to
        // UserPrefs, where sendDeviceInfo reads it back.
        String lan = intent.getStringExtra("lan");
        boolean isRemember = intent.getBooleanExtra("isRemember", false);
        // If applying the language throws, nothing is saved and the caller gets -5. If saving
        // throws after applying, the applied language stays in effect and the caller still gets
        // -5.
        try {
            NdSdkCore.getInstance().applyLanguage(context, lan, true, "out set");
            if (isRemember) {
                UserPrefs.setLanguage(context, lan);
            }
            if (callback != null) {
                callback.callback(0, null);
            }
        } catch (Exception e) {
            if (callback != null) {
                callback.callback(-5, null);
            }
        }
    }

    /**
     * 应用初始化配置-设置登录超时时间
     */
    public <T> void applyLoginTimeOut(Context context, Intent intent, NdCallbackListener<T> callback) {
        // A missing extra reads as 0.0. The value is stored as given, with no range check, and -1
        // is reported when app info is absent.
        double loginTimeOut = intent.getDoubleExtra("loginTimeOut", 0);
        if (NdSdkCore.getInstance().getAppInfo() != null) {
            NdSdkCore.getInstance().getAppInfo().setLoginTimeOut(loginTimeOut);
            if (callback != null) {
                callback.callback(0, null);
            }
        } else {
            if (callback != null) {
                callback.callback(-1, null);
            }
        }
    }

    public void applyUniAppId(Context context, Intent intent, NdCallbackListener callback) {
        // Writes the extra into the static ChannelConstants.uniAppId, which every later reader of
        // that field shares. A missing extra stores null, and callback is not called.
        String uniAppId = intent.getStringExtra("uniAppId");
        ChannelConstants.uniAppId = uniAppId;
    }

    /**
     * 提示对话框 有一个按钮 按钮触发回调
     */
    public <T> void showConfirmDialog(Context context, Intent intent, final NdCallbackListener<T> callback) {
        // context must be an Activity, since the cast is unchecked. Missing title, content or
        // confirmText extras are passed on as null.
        Activity activity = (Activity) context;
        String title = intent.getStringExtra("title");
        String content = intent.getStringExtra("content");
        String confirmText = intent.getStringExtra("confirmText");

        LoginDialogLauncher.showAlertTextDialog(activity, title, content, confirmText,
                new AlertPresenter() {
                    // Reports 0 when the confirm button is pressed; this is the only report this
                    // dialog makes.
                    @Override
                    public void onConfirm() {
                        if (callback != null) {
                            callback.callback(0, null);
                        }
                    }

                    @Override
                    public boolean canClose() {
                        return true;
                    }
                });
    }

    /**
     * 提示对话框 有两个按钮 取消回调-12 确定回调0
     */
    public <T> void showCancelConfirmDialog(Context context, Intent intent, final NdCallbackListener<T> callback) {
        Activity activity = (Activity) context;
        String title = intent.getStringExtra("title");
        String content = intent.getStringExtra("content");
        String cancelText = intent.getStringExtra("cancelText");
        String confirmText = intent.getStringExtra("confirmText");

        LoginDialogLauncher.showConfirmTextDialog(activity, title, content, cancelText, confirmText,
                new BasePresenter() {
                    @Override
                    public void onAttach() {
                        super.onAttach();
                        if (callback != null) {
                            callback.callback(-12, null);
                        }
                    }

                    @Override
                    public void onDetach() {
                        super.onDetach();
                        if (callback != null) {
                            callback.callback(0, null);
                        }
                    }
                });
    }


    /**
     * 打开客服页面
     */
    public void openCustomerCenter(final Context context, Intent intent, final NdCallbackListener<String> callback) {
        // The clientGuid extra, held in roleInfo, is the second request argument. The Context is
        // cast to Activity without a check.
        String gameParam = intent.getStringExtra("gameParam");
        String roleInfo = intent.getStringExtra("clientGuid");

        DialogManager.showLoadingDialog((Activity) context);
        RequestDispatcher.queryBalance(context, gameParam, roleInfo, new NdCallbackListener<GameUrlInfo>() {
            @Override
            public void callback(int retCode, GameUrlInfo result) {
                DialogManager.hideLoadingDialog();

                // Success needs a reply with both a URL and a token. For example, code 0 with an
                // empty token makes isNewV2 false, so the final report turns that 0 into -1, while
                // code 3 with no reply is passed on as 3.
                boolean isNewV2 = result != null && !TextUtils.isEmpty(result.getUrl()) && !TextUtils.isEmpty(result.getToken());
                if (isNewV2) {
                    // web新版本
                    String gameUrl = result.getUrl();
                    // The sdkParam extra is read inside the reply, from the same Intent. It is
                    // joined with '&' when the URL already has a query and with '?' otherwise:
                    // 'page?lang=en' plus 'a=1' gives 'page?lang=en&a=1', and 'page' plus 'a=1'
                    // gives 'page?a=1'.
                    String sdkParm = intent.getStringExtra("sdkParam");
                    if (!TextUtils.isEmpty(sdkParm)) {
                        if (gameUrl.contains("?")) {
                            gameUrl += "&";
                        } else {
                            gameUrl += "?";
                        }
                        gameUrl += sdkParm;
                    }

                    LogDebug.d("", "openCustomerCenterWebV2 url:" + result.getUrl(), null);
                    // Only the URL with sdkParam added and the token are passed on. The caller's
                    // callback is reported to below; it is not handed to the dialog.
                    DialogManager.showDialog(WebTokenDialog.class, (Activity) context,
                            new Class[]{String.class, String.class}, new Object[]{gameUrl, result.getToken()});

                    AnalyticsHelper.customEvent(context, "sdk_open_customer_center_success", "打开客服成功", "{\"isNewVersion\":true,\"isLogin\":true}", "Web页面");
                } else {
                    // The reply message is written as a string value into the event's JSON, and is
                    // then toasted when it is not empty.
                    AnalyticsHelper.customEvent(context, "sdk_open_customer_center_fail", "打开客服失败", "{\"isNewVersion\":false,\"isLogin\":true,\"msg\":\"" + getResult() + "\"}", "Web页面");
                    if (!TextUtils.isEmpty(getResult())) {
                        NdToast.showToast(context, getResult());
                    }
                }

                // Reports the request code with an empty string, or -1 when the code is 0 but the
                // page did not open.
                if (callback != null) {
                    callback.setResult(getResult());
                    callback.callback(isNewV2 || retCode != 0 ? retCode : -1, "");
                }
            }
        });
    }

    /**
     * 查询商品详情
     */
    public <T> void queryProductDetails(Context context, Intent intent, final NdCallbackListener<T> callback) {
        // The loader is optional here: a non-Activity Context still runs the query, just without
        // the dialog. The matching hide at the end uses the same test.
        if (context instanceof Activity) {
            DialogManager.showLoadingDialog((Activity) context);
        }

        String productId = intent.getStringExtra("productId");
        // PaymentManager answers with a Bundle whose 'data' string holds a JSON array of product
        // objects. A missing key is read as '' and treated like an empty reply.
        PaymentManager.querySkuDetail(context, productId, new IExtraActionCallBack() {
            @Override
            public void onResult(Bundle bundle) {
                String jsonArrays = bundle.getString("data", "");
                List<NdProductDetail> productDetail = new ArrayList<>();

                // Empty data gives -1 with null. A parse error discards the list built so far and
                // gives -1.
                if (!TextUtils.isEmpty(jsonArrays)) {
                    try {
                        JSONArray productJSONArray = new JSONArray(jsonArrays);
                        for (int i = 0; i < productJSONArray.length(); i++) {
                            // getJSONObject throws for an element that is not an object, which
                            // ends the loop through the catch below. Each field missing from an
                            // object becomes ''. For example, {"sku":"p1","price":"0.99"} yields
                            // productId p1, price 0.99, and an empty title, description, currency
                            // and type.
                            JSONObject jb = productJSONArray.getJSONObject(i);
                            if (jb != null) {
                                NdProductDetail productDetails = new NdProductDetail();
                                productDetails.setProductId(jb.optString("sku", ""));
                                productDetails.setTitle(jb.optString("title", ""));
                                productDetails.setDescription(jb.optString("desc", ""));
                                productDetails.setPrice(jb.optString("price", ""));
                                productDetails.setPriceCurrencyCode(jb.optString("currencyCode", ""));
                                productDetails.setType(jb.optString("type", ""));
                                productDetail.add(productDetails);
                            }
                        }
                        // Because the cast is unchecked, the caller must choose T as a List of
                        // NdProductDetail. callback is used without a null check.
                        callback.callback(0, (T) productDetail);
                    } catch (Exception e) {
                        e.printStackTrace();
                        callback.callback(-1, null);
                    }
                } else {
                    callback.callback(-1, null);
                }
                // Hidden after the callback has run, and only when the loader was shown above.
                if (context instanceof Activity) {
                    DialogManager.hideLoadingDialog();
                }
            }
        });
    }

    /**
     * 获取NdUserInfo对象转化为JSON字符串(userInfoToJson)
     */
    public <T> void userInfoToJson(NdCallbackListener<T> callback, NdUserInfo context) {
        // A null user and a user whose toJson gives null both report 0 with null, so code 0 alone
        // does not mean a JSON string came back. The parameter named context is the NdUserInfo to
        // serialize, and callback must not be null.
        if (context == null) {
            callback.callback(0, null);
            return;
        }
        JSONObject object = context.toJson();
        if (object == null) {
            callback.callback(0, null);
            return;
        }
        JSONObject obj = object;
        try {
            JSONObject result = obj;
            // toString gives the compact JSON text of the user object, which is passed as the
            // value with code 0.
            callback.callback(0, (T) result.toString());
        } catch (Exception e) {
            callback.callback(0, null);
        }
    }

    /**
     * 设备语言信息获取(SendDeviceInfo)
     */
    public <T> void sendDeviceInfo(Context context, NdCallbackListener<T> callback) {
        // Reports the language saved in UserPrefs, as written by applyLanguage with isRemember;
        // the Context is used only to reach those preferences. An exception thrown by the callback
        // itself is swallowed.
        String result = UserPrefs.getLanguage(context);
        if (callback != null) {
            try {
                callback.callback(0, (T) result);
            } catch (Exception e1) {
            }
        }
    }

    /**
     * 注册支付结果监听
     */
    public <T> void registerPayNotifyListener(final NdCallbackListener<T> callback) {
        // Registers one listener on NdSdkCore that forwards each payment result: 0 with the cp
        // order string on success, and -60006 with the error text on failure. Both values reach
        // the caller as T, so T should be String.
        NdSdkCore.getInstance().setPayNotifyListener(new OnPayNotifyListener() {
            @Override
            public void onSuccess(String cpOrder) {
                if (callback != null) {
                    callback.callback(0, (T) cpOrder);
                }
            }

            @Override
            public void onFail(String error) {
                if (callback != null) {
                    callback.callback(-60006, (T) error);
                }
            }
        });
    }

    /**
     * 注册打点监听
     */
    public <T> void registerAnalyticsListener(final NdCallbackListener<T> callback) {
        // Each event is rewrapped as eventType plus parsed eventJson. For example, name "pay" with
        // data {"a":1} becomes {"eventType":"pay","eventJson":{"a":1}}.
        NdSdkCore.getInstance().setOnAnalyticsListener(new OnAnalyticsEventListener() {
            @Override
            public void onAnalyticsEvent(String eventName, String eventData) {
                if (callback != null) {
                    try {
                        JSONObject result = new JSONObject();
                        // eventData must be JSON object text. Anything else throws here, and the
                        // outer catch drops the event without calling back.
                        JSONObject data = new JSONObject(eventData);
                        result.put("eventType", eventName);
                        result.put("eventJson", data);
                        try {
                            callback.callback(0, (T) result.toString());
                        } catch (Exception e) {
                            callback.callback(0, null);
                        }
                    } catch (Exception e) {

                    }
                }
            }
        });
    }

    /**
     * 应用初始化配置-设置主登录方式
     */
    public <T> void applyMainLoginType(Intent intent, NdCallbackListener<T> callback) {
        // The int extra indexes MainLoginType.values(), so 0, which is also the default when the
        // extra is absent, picks the first declared constant. An out-of-range index such as -1 or
        // values().length throws and is reported as -1 through the catch, the same code as missing
        // app info.
        int mainLoginType = intent.getIntExtra("mainLoginType", 0);
        try {
            if (NdSdkCore.getInstance().getAppInfo() != null) {
                NdSdkCore.getInstance().getAppInfo().setMainLoginType(MainLoginType.values()[mainLoginType]);
                callback.callback(0, null);
            } else {
                callback.callback(-1, null);
            }
        } catch (Exception e) {
            callback.callback(-1, null);
        }
    }

    /**
     * 查询第三方平台列表
     */
    public <T> void queryThirdPlatformList(final Context context, NdUserInfo userInfo, final NdCallbackListener<T> callback) {
        // The success step shared by both paths below. It serializes the platform list with
        // SdkUtil.thirdPlatformListToString(true) and reports it with 0, or reports 0 with null if
        // that throws.
        final Runnable runnable = new Runnable() {
            @Override
            public void run() {
                if (callback != null) {
                    try {
                        String result = SdkUtil.thirdPlatformListToString(true);
                        callback.callback(0, (T) result);
                    } catch (Exception e) {
                        callback.callback(0, null);
                    }
                }
            }
        };
        // account stays '' when userInfo is null, and that empty name is sent with the request.
        String account = "";
        List<PlatformBindInfo> platformBindInfoList = null;
        if (userInfo != null) {
            platformBindInfoList = userInfo.getHasBindPlatformList();
            account = userInfo.getUserName();
        }
        // The request is made only when the user has no bound platforms cached. A non-empty cached
        // list goes straight to the runnable without any network call.
        if ((platformBindInfoList == null || platformBindInfoList.isEmpty())) {
            RequestDispatcher.checkRealName(context, new NdCallbackListener<Void>() {
                @Override
                public void callback(int code, Void result) {
                    if (code == 0) {
                        // Code 0 from the check runs the same serializer as the cached path.
                        runnable.run();
                    } else {
                        // On failure the cached bind lists are cleared. The caller gets the failure
                        // code, with the error message as its value.
                        if (!TextUtils.isEmpty(getResult())) {
                            NdToast.showToast(context, getResult());
                        }
                        // Clears the lists on NdSdkCore's current user, which may be a different
                        // object from the userInfo argument.
                        if (NdSdkCore.getInstance().getUserInfo() != null) {
                            NdSdkCore.getInstance().getUserInfo().cleanHasBindPlatform();
                            NdSdkCore.getInstance().getUserInfo().cleanUnBindPlatform();
                        }
                        if (callback != null) {
                            try {
                                String r = getResult();
                                callback.callback(code, (T) r);
                            } catch (Exception e) {
                                callback.callback(0, null);
                            }
                        }
                    }
                }
            }, account);
        } else {
            runnable.run();
        }
    }

    /**
     * 查询第三方照片信息
     */
    public <T> void queryThirdPhotoInfo(Context context, Intent intent, final NdCallbackListener<T> callback) {
        // The thirdPhotoInfo extra is forwarded to the request unchanged, and callback must be
        // non-null for every reply.
        String op = intent.getStringExtra("thirdPhotoInfo");
        RequestDispatcher.fetchProductList(context, op, new NdCallbackListener<JSONArray>() {
            @Override
            public void callback(int code, JSONArray result) {
                // There are four outcomes. 0 with an array passes the array on; 0 with null
                // becomes -1; a failure code with a message yields that code and a one-element
                // array holding the message, such as 5 and ["timeout"]; a failure without a
                // message yields the code and null.
                if (code == 0) {
                    if (result != null) {
                        callback.callback(0, (T) result);
                    } else {
                        callback.callback(-1, null);
                    }
                } else {
                    String msg = getResult();
                    if (msg == null) {
                        callback.callback(code, null);
                    } else {
                        JSONArray arr = new JSONArray();
                        arr.put(msg);
                        callback.callback(code, (T) arr);
                    }
                }
            }
        });
    }

    public void clearDialogs() {
        DialogManager.clear();
    }

    /**
     * 获取已绑定邮箱
     */
    public <T> void getBindEmail(final Context context, final NdCallbackListener<T> callback) {
        // The app info flag chooses between two modes. With new email binding, the account is
        // fetched from the server and routed through openBindEmailProtect, which hides the loader;
        // otherwise the cached user email decides.
        if (NdSdkCore.getInstance().getAppInfo() != null && NdSdkCore.getInstance().getAppInfo().isUseNewEmailBind()) {
            DialogManager.showLoadingDialog((Activity) context);
            RequestDispatcher.fetchSessionInfo(context, new NdCallbackListener<AccountInfo>() {
                @Override
                public void callback(int code, AccountInfo result) {
                    if (code == 0) {
                        openBindEmailProtect(context, result, callback);
                    } else {
                        // On failure the loader is hidden here, because openBindEmailProtect is
                        // not reached. The caller gets the code and an empty string.
                        DialogManager.hideLoadingDialog();
                        NdToast.showToast(context, getResult());
                        if (callback != null) {
                            callback.setResult(getResult());
                            callback.callback(code, (T) "");
                        }
                    }
                }
            });
        } else {
            // In the old mode, with no user or no cached email, the bind dialog opens. A non-empty
            // email is reported with -12 and that email.
            String email = "";
            if (NdSdkCore.getInstance().getUserInfo() != null) {
                email = NdSdkCore.getInstance().getUserInfo().getEmail();
            }
            if (TextUtils.isEmpty(email)) {
                LoginDialogLauncher.showBindEmailDialog((Activity) context, null,
                        new NdCallbackListener<NdUserInfo>() {
                            @Override
                            public void callback(int code, NdUserInfo result) {
                                // The email comes from the dialog's NdUserInfo, or is '' when the
                                // dialog returns none. Failures also copy the message onto
                                // callback.
                                String email = "";
                                if (result != null) {
                                    email = result.getEmail();
                                }
                                if (code == 0) {
                                    if (callback != null) {
                                        callback.callback(code, (T) email);
                                    }
                                } else {
                                    if (callback != null) {
                                        callback.setResult(getResult());
                                        callback.callback(code, (T) email);
                                    }
                                }
                            }
                        });
            } else {
                if (callback != null) {
                    callback.callback(-12, (T) email);
                }
            }
        }
    }

    /**
     * 应用初始化配置-设置忘记密码链接
     */
    public <T> void applyForgetPwdUrl(Intent intent, NdCallbackListener<T> callback) {
        // A missing extra stores null. callback must be non-null, since both branches call it.
        String forgetPwdUrl = intent.getStringExtra("forgetPwdUrl");
        if (NdSdkCore.getInstance().getAppInfo() != null) {
            NdSdkCore.getInstance().getAppInfo().setForgetPwdUrl(forgetPwdUrl);
            callback.callback(0, null);
        } else {
            callback.callback(-1, null);
        }
    }

    /**
     * 获取Facebook照片信息
     */
    public <T> void getFacebookPhotoInfo(final Context context, NdAppInfo appInfo, final NdCallbackListener<T> callback) {
        // Reports -11 when nobody is logged in. callback must be non-null and is called before the
        // toast.
        if (NdSdkCore.getInstance().getUserInfo() == null) {
            callback.callback(-11, null);
            NdToast.showToast(context, Res.string.nd_not_login);
            return;
        }
        String facebookOpenId = "";
        // Takes the thirdId of the first bound entry whose type equals the Facebook platform code;
        // any later Facebook entries are ignored.
        List<PlatformBindInfo> platformBindInfoList = NdSdkCore.getInstance().getUserInfo().getHasBindPlatformList();
        if (platformBindInfoList != null && !platformBindInfoList.isEmpty()) {
            for (PlatformBindInfo bindInfo : platformBindInfoList) {
                if (Platform.FACEBOOK.getCode() == bindInfo.getThirdType()) {
                    facebookOpenId = bindInfo.getThirdId();
                    break;
                }
            }
        }
        // No Facebook binding gives -1 with a toast. With an Activity and a binding, the picture
        // is requested at appInfo's width and height, so appInfo must be non-null on that path.
        if (TextUtils.isEmpty(facebookOpenId)) {
            NdToast.showToast(context, Res.string.nd_not_bind_facebook_content);
            callback.callback(-1, null);
        } else {
            if (context instanceof Activity) {
                // The raw cast lets the generic callback pass where an unparameterized
                // NdCallbackListener is expected, and the picture launcher reports to it directly.
                FacebookPictureLauncher.requestFacebookPicture(context, true, facebookOpenId,
                        appInfo.getThirdFbPhotoWidth(), appInfo.getThirdFbPhotoHeight(), (NdCallbackListener) callback);
            } else {
                callback.callback(-1, null);
            }
        }
    }

    /**
     * 获取Facebook好友列表
     */
    public <T> void getFacebookFriends(final Context context, final NdCallbackListener<T> callback) {
        // Uses the same login check and Facebook id lookup as getFacebookPhotoInfo.
        if (NdSdkCore.getInstance().getUserInfo() == null) {
            callback.callback(-11, null);
            NdToast.showToast(context, Res.string.nd_not_login);
            return;
        }
        String facebookOpenId = "";
        List<PlatformBindInfo> platformBindInfoList = NdSdkCore.getInstance().getUserInfo().getHasBindPlatformList();
        if (platformBindInfoList != null && !platformBindInfoList.isEmpty()) {
            for (PlatformBindInfo bindInfo : platformBindInfoList) {
                if (Platform.FACEBOOK.getCode() == bindInfo.getThirdType()) {
                    facebookOpenId = bindInfo.getThirdId();
                    break;
                }
            }
        }
        if (TextUtils.isEmpty(facebookOpenId)) {
            NdToast.showToast(context, Res.string.nd_not_bind_facebook_content);
            callback.callback(-1, null);
        } else {
            if (context instanceof Activity) {

                // The request to ThirdManager is expressed as an Intent: the action string selects
                // the operation, and the facebookOpenId extra carries the id found above.
                Intent intent = new Intent("THIRD_GET_THIRD_FACEBOOK_FRIENDS");
                intent.putExtra("facebookOpenId", facebookOpenId);
                ThirdManager.handleExtraAction((Activity) context, intent, new ExtraCallback() {
                    @Override
                    public void onResult(int retCode, String extra) {
                        // The code and extra string from ThirdManager are passed straight to the
                        // caller, so T should be String.
                        callback.callback(retCode, (T) extra);
                    }
                });
            } else {
                // Without an Activity, ThirdManager is not called and -1 is reported.
                callback.callback(-1, null);
            }
        }
    }

    public <T> void fetchAccountInfo(Context context, Intent intent, NdCallbackListener<T> callback) {
        // A null Intent and a missing extra both mean the loader is shown.
        boolean isShowLoading = true;
        if (intent != null) {
            isShowLoading = intent.getBooleanExtra("isShowLoading", true);
        }
        if (context instanceof Activity) {
            // Copied into a final local so the reply handler hides the loader only when it was
            // shown.
            final boolean showLoading = isShowLoading;
            if (isShowLoading) {
                DialogManager.showLoadingDialog((Activity) context);
            }
            RequestDispatcher.fetchAnnouncement(context, new NdCallbackListener<String>() {
                @Override
                public void callback(int ret, String result) {
                    if (showLoading) {
                        DialogManager.hideLoadingDialog();
                    }
                    // Every reply, success or not, passes its code, message and string result
                    // straight through. callback must be non-null on this path.
                    callback.setResult(getResult());
                    callback.callback(ret, (T) result);
                }
            });
        } else {
            NdToast.showToast(context, Res.string.nd_error_arg_incorrect);
            if (callback != null) {
                callback.callback(-1, null);
            }
        }
    }

    /**
     * 根据配置查询绑定邮箱
     */
    public <T> void resolveEmail(Context context, NdUserInfo userInfo, AccountInfo accountInfo, NdCallbackListener<T> callback) {
        // Nothing happens when callback is null: no lookup, no request and no analytics event.
        if (callback != null) {
            // With new email binding, the accountInfo argument serves as the cache; in the old
            // mode, the userInfo argument does. A non-empty cached email is reported at once with
            // 0 and logged as a cache hit.
            if (NdSdkCore.getInstance().getAppInfo() != null && NdSdkCore.getInstance().getAppInfo().isUseNewEmailBind()) {
                if (accountInfo != null && !TextUtils.isEmpty(accountInfo.getEmail())) {
                    String email = accountInfo.getEmail();
                    AnalyticsHelper.customEvent(context, "ndsdk_user_get_email",
                            "用户获取邮箱", "{\"method\":\"cache\",\"useNewEmailBind\":true,\"email\":\"" + email + "\"}", "绑定邮箱");
                    callback.callback(0, (T) email);
                } else {
                    DialogManager.showLoadingDialog((Activity) context);
                    // The network fallback in new mode. Code 0 reports the fetched email, or ''
                    // when the reply has no body; a failure reports the code with the message as
                    // the value.
                    RequestDispatcher.fetchSessionInfo(context, new NdCallbackListener<AccountInfo>() {
                        @Override
                        public void callback(int code, AccountInfo result) {
                            DialogManager.hideLoadingDialog();
                            if (code == 0) {
                                String email = "";
                                if (result != null) {
                                    email = result.getEmail();
                                }
                                AnalyticsHelper.customEvent(context, "ndsdk_user_get_email",
                                        "用户获取邮箱", "{\"method\":\"net\",\"useNewEmailBind\":true,\"email\":\"" + email + "\"}", "绑定邮箱");
                                callback.callback(0, (T) email);
                            } else {
                                AnalyticsHelper.customEvent(context, "ndsdk_user_get_email",
                                        "用户获取邮箱", "{\"method\":\"net\",\"useNewEmailBind\":true,\"error\":" + code + ",\"msg\":\"" + getResult() + "\"}", "绑定邮箱");
                                callback.setResult(getResult());
                                callback.callback(code, (T)getResult());
                            }
                        }
                    });
                }
            } else {
                if (userInfo != null && !TextUtils.isEmpty(userInfo.getEmail())) {
                    String email = userInfo.getEmail();
                    AnalyticsHelper.customEvent(context, "ndsdk_user_get_email",
                            "用户获取邮箱", "{\"method\":\"cache\",\"useNewEmailBind\":false,\"email\":\"" + email + "\"}", "绑定邮箱");
                    callback.callback(0, (T) email);
                } else {
                    // The old-mode fallback. Whatever the request code, once the request answers,
                    // the same userInfo object is read again and its email, or '', is reported
                    // with 0; the request's code is not passed on.
                    RequestDispatcher.fetchSettings(context, new NdCallbackListener<Void>() {
                        @Override
                        public void callback(int code, Void result) {
                            String email = "";
                            if (userInfo != null && !TextUtils.isEmpty(userInfo.getEmail())) {
                                email = userInfo.getEmail();
                            }
                            AnalyticsHelper.customEvent(context, "ndsdk_user_get_email",
                                    "用户获取邮箱", "{\"method\":\"cache\",\"useNewEmailBind\":false,\"email\":\"" + email + "\"}", "绑定邮箱");
                            callback.callback(0, (T) email);
                        }
                    });
                }
            }
        }
    }

    /**
     * 邮箱绑定新协议，打开绑定邮箱密保页面
     */
    private <T> void openBindEmailProtect(final Context context, AccountInfo accountInfo, final NdCallbackListener<T> callback) {
        // bindType 1 is the only value that goes through the protection page. Any other value, or
        // a null accountInfo, opens the plain bind email dialog straight away.
        if (accountInfo != null && accountInfo.getBindType() == 1) {
            RequestDispatcher.fetchBindStatus(context, new NdCallbackListener<BindStatus>() {
                @Override
                public void callback(int retCode, BindStatus result) {
                    // Hides the loader shown by getBindEmail, which hands over to this method
                    // without hiding it.
                    DialogManager.hideLoadingDialog();
                    if (0 == retCode) {
                        // Only a url and token that are both non-empty open the protection page.
                        // Otherwise -1 is reported with "".
                        if (result != null && !TextUtils.isEmpty(result.getUrl()) && !TextUtils.isEmpty(result.getToken())) {
                            final String url = result.getUrl();
                            final String token = result.getToken();

                            AnalyticsHelper.customEvent(context, "ndsdk_get_bind_email_pwd_protect_url_success", "获取绑定邮箱密保页面成功", "{\"url\":\"" + url + "\"}", "绑定邮箱");
                            DialogManager.showDialog(BindEmailWebTokenDialog.class, (Activity) context,
                                    new Class[]{String.class, String.class, NdCallbackListener.class},
                                    new Object[]{url, token, new NdCallbackListener<String>() {
                                @Override
                                public void callback(int retCode, String result) {
                                    if (0 == retCode) {
                                        LoginDialogLauncher.showBindEmailDialog((Activity) context, result,
                                                new NdCallbackListener<NdUserInfo>() {
                                                    @Override
                                                    public void callback(int retCode, NdUserInfo result) {
                                                        // The reported email is read from NdSdkCore's user
                                                        // extra info at that moment, not from the dialog's
                                                        // NdUserInfo, and is '' when that info is absent.
                                                        String email = "";
                                                        if (NdSdkCore.getInstance().getUserExtraInfo() != null) {
                                                            email = NdSdkCore.getInstance().getUserExtraInfo().getEmail();
                                                        }
                                                        if (retCode == 0) {
                                                            if (callback != null) {
                                                                callback.callback(retCode, (T) email);
                                                            }
                                                        } else {
                                                            if (callback != null) {
                                                                callback.setResult(getResult());
                                                                callback.callback(retCode, (T) email);
                                                            }
                                                        }
                                                    }
                                                });
                                    } else {
                                        // A non-zero code from the protection page toasts the
                                        // message and reports that code with ''.
                                        NdToast.showToast(context, getResult());
                                        if (callback != null) {
                                            callback.setResult(getResult());
                                            callback.callback(retCode, (T) "");
                                        }
                                    }
                                }
                            }});
                        } else {
                            if (callback != null) {
                                callback.setResult(getResult());
                                callback.callback(-1, (T) "");
                            }
                        }
                    } else {
                        // A request failure is logged, toasted, and reported with the code and ''.
                        AnalyticsHelper.customEvent(context, "ndsdkget_bind_email_pwd_protect_url_fail", "获取绑定邮箱密保页面失败", "{\"msg\":\"" + getResult() + "\",\"code\":" + retCode + "}", "绑定邮箱");
                        NdToast.showToast(context, getResult());
                        if (callback != null) {
                            callback.setResult(getResult());
                            callback.callback(retCode, (T) "");
                        }
                    }
                }
            });
        } else {
            // This branch still hides the loader, because getBindEmail showed it before the
            // session request.
            DialogManager.hideLoadingDialog();
            LoginDialogLauncher.showBindEmailDialog((Activity) context, null,
                    new NdCallbackListener<NdUserInfo>() {
                        @Override
                        public void callback(int retCode, NdUserInfo result) {
                            String email = "";
                            if (NdSdkCore.getInstance().getUserExtraInfo() != null) {
                                email = NdSdkCore.getInstance().getUserExtraInfo().getEmail();
                            }
                            // Same reporting rule as the protection branch: success gives the
                            // extra-info email, and failure also sets the message.
                            if (retCode == 0) {
                                if (callback != null) {
                                    callback.callback(retCode, (T) email);
                                }
                            } else {
                                if (callback != null) {
                                    callback.setResult(getResult());
                                    callback.callback(retCode, (T) email);
                                }
                            }
                        }
                    });
        }
    }

    /**
     * 启动拍照界面
     *
     * @param callback 上传回调
     */
    public <T> void startTakePhoto(Context context, NdCallbackListener<T> callback) {
        // Only an Activity can host the photo dialog, and the callback is handed to
        // ProfilePhotoManager for the upload result. Any other context gets -5 and no dialog.
        if (context instanceof Activity) {
            ProfilePhotoManager.showProfilePhotoDialog((Activity) context, callback);
        } else {
            if (callback != null) {
                callback.callback(-5, null);
            }
        }
    }
}
