/*
 * Implements the concrete work behind several extra actions: opening the help center in four
 * variants, fetching GM server lists and in-game announcements through a separate component,
 * caching role info per account, switching language, and reporting the SIM country and system
 * language. Three public help-center openers can first ask the OSS upload component to upload
 * logs, report a non-empty upload result to the listener with code 21, and pass that result to a
 * private step. That step fetches help-center data and builds the page, appending an sdkparam
 * query produced by getSdkParam. The loading dialog that the openers show is hidden in the private
 * step's response handler, so the two must stay paired. The only shared state is sysLocale, which
 * init fills and getSystemInfo prefers, and role info lives in SdkPreferences as a JSON array
 * string keyed by platform and account id, written by setUserRoleInfo and read by getUserRoleList.
 */
package com.nd.union.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.nd.union.IGameSDK;
import com.nd.union.UnionCallback;
import com.nd.union.UnionGameSDK;
import com.nd.union.analy.AnalyHelper;
import com.nd.union.component.ComponentManager;
import com.nd.union.model.UnionUserInfo;
import com.nd.union.mvp.manager.DialogManager;
import com.nd.union.mvp.view.CustomerServiceDialog;
import com.nd.union.request.UnionRequest;
import com.nd.union.track.GetUserRoleListTrack;
import com.nd.union.track.SetUserRoleInfoTrack;
import com.nd.union.view.UnionToast;

import java.net.URLEncoder;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 这边主要是放extraAction里面的一些具体实现
 */
public class ExtraActionManager {
    /**
     * Locale captured by init; it stays null until init runs, and getSystemInfo then reads the
     * configuration itself.
     */
    private static Locale sysLocale;

    /**
     * Requests help-center data for the logged-in account and, instead of showing a dialog here,
     * re-dispatches an OPEN_CUSTOMER_CENTER_WEB_V2 action through UnionGameSDK.extraAction.
     * actionListener hears back once that nested action answers, or at once when the request
     * fails. appLogResult is the log upload result and may be empty, in which case no sdkParam
     * extra is added. This step shows its own loading dialog, which the response handler hides on
     * both outcomes.
     */
    public static <T> void doOenCustomerServiceWithNDLoginV2(final Context context, final UnionUserInfo login, final Intent intent, final String appLogResult, final UnionCallback<T> actionListener) {
        DialogManager.showLoadingDialog((Activity) context);
        UnionRequest.getCustomerCenterData(context, login, intent, new UnionCallback<String>() {
            @Override
            public void callback(int code, String message) {
                DialogManager.hideLoadingDialog();

                // Only code 0 builds the page; any other code shows this callback's message as a
                // toast and logs a failed open.
                if (0 == code) {
                    String gameParam;
                    // An empty or unparsable response falls back to an empty gameParam rather than
                    // aborting, so the page still opens.
                    if (TextUtils.isEmpty(message)) {
                        gameParam = "";
                    } else {
                        try {
                            //目前只需要gameParam这一个字段拼接url
                            gameParam = new JSONObject(message).optString("gameParam", "");
                        } catch (Exception e) {
                            gameParam = "";
                            e.printStackTrace();
                        }
                    }

                    // This new intent shadows the caller's intent, so only the extras set below
                    // reach the nested action.
                    Intent intent = new Intent();
                    intent.setAction("OPEN_CUSTOMER_CENTER_WEB_V2");
                    String sdkParam = getSdkParam(appLogResult);
                    if (!TextUtils.isEmpty(sdkParam)) {
                        intent.putExtra("sdkParam", sdkParam);
                    }
                    intent.putExtra("gameParam", gameParam);
                    // clientGuid is Unix time in whole seconds, e.g. 1700000000123 ms becomes
                    // "1700000000".
                    intent.putExtra("clientGuid", String.valueOf(System.currentTimeMillis() / 1000));

                    //调起帮助中心
                    UnionGameSDK.extraAction(context, intent, new UnionCallback<String>() {
                        @Override
                        public void callback(int code, String message) {
                            if (actionListener != null) {
                                // Copies the nested callback's message and error codes onto the
                                // caller's listener; the data passed on is null, only the code
                                // carries through.
                                actionListener.setMessage(getMessage());
                                actionListener.setErrorCode(getResultCode(), getUnionErrorCode());
                                actionListener.callback(code, null);
                            }
                        }
                    });
                } else {
                    UnionToast.showToast(context, getMessage());
                    //打开帮助中心失败
                    AnalyHelper.logOpenCustomerCenterFail(context, true, true, getMessage());
                    if (actionListener != null) {
                        actionListener.setMessage(getMessage());
                        actionListener.setErrorCode(getResultCode(), getUnionErrorCode());
                        actionListener.callback(code, null);
                    }
                }
            }
        });
    }

    /**
     * v2版本帮助中心，使用登录账号参数打开
     */
    private static <T> void doOpenCustomerServiceWithLoginV2(final Context context, final UnionUserInfo login, final Intent intent, final String appLogResult, final UnionCallback<T> actionListener) {
        // Unlike the NDLogin variant, the listener is called as soon as the request returns, with
        // the request's own code, before any dialog is shown, so it hears both failures and
        // successes.
        UnionRequest.getCustomerCenterData(context, login, intent, new UnionCallback<String>() {
            @Override
            public void callback(int code, String message) {
                DialogManager.hideLoadingDialog();

                if (actionListener != null) {
                    actionListener.setMessage(getMessage());
                    actionListener.setErrorCode(getResultCode(), getUnionErrorCode());
                    actionListener.callback(code, null);
                }

                if (code == 0) {
                    String url;
                    if (TextUtils.isEmpty(message)) {
                        url = "";
                    } else {
                        try {
                            JSONObject jsonObject = new JSONObject(message);
                            // The page URL is the response's "url" field. sdkParam is joined with
                            // "?" or "&" depending on whether a query exists, e.g. "page" becomes
                            // "page?sdkparam=..." and "page?a=1" becomes "page?a=1&sdkparam=...".
                            // An empty url gets nothing appended.
                            url = jsonObject.optString("url", "");
                            String sdkParam = getSdkParam(appLogResult);
                            if (!TextUtils.isEmpty(sdkParam) && !TextUtils.isEmpty(url)) {
                                url = url + (url.contains("?") ? "&" : "?") + sdkParam;
                            }
                        } catch (Exception e) {
                            // A malformed response yields an empty url.
                            url = "";
                            e.printStackTrace();
                        }
                    }
                    LogUtils.d("doOpenCustomerServiceWithLoginV2 url:" + url);
                    AnalyHelper.logOpenCustomerCenterSuccess(context, true, true);
                    // CustomerServiceDialog is created through DialogManager from its two String
                    // constructor parameter types, given the url and an empty second string.
                    DialogManager.showDialog(CustomerServiceDialog.class, (Activity) context, new Class[]{String.class, String.class}, new Object[]{url, ""});
                } else {
                    UnionToast.showToast(context, getMessage());
                    AnalyHelper.logOpenCustomerCenterFail(context, true, true, getMessage());
                }
            }
        });
    }

    /**
     * 帮助中心不需要使用登录账号参数
     */
    private static <T> void doOpenCustomerServiceWithoutLoginV2(final Context context, final String appLogResult, final UnionCallback<T> actionListener) {
        // Here the response body itself is the page URL, not JSON.
        UnionRequest.getCustomerCenterDataWithoutLogin(context, new UnionCallback<String>() {
            @Override
            public void callback(int code, String message) {
                DialogManager.hideLoadingDialog();

                if (actionListener != null) {
                    actionListener.setMessage(getMessage());
                    actionListener.setErrorCode(getResultCode(), getUnionErrorCode());
                    actionListener.callback(code, null);
                }

                if (code == 0) {
                    String url = message;
                    // sdkParam is appended only when a log result exists and the URL is non-empty,
                    // using the same "?" or "&" rule as the login variant.
                    if (!TextUtils.isEmpty(appLogResult) && !TextUtils.isEmpty(message)) {
                        String sdkParam = getSdkParam(appLogResult);
                        if (!TextUtils.isEmpty(sdkParam)) {
                            url = message + (message.contains("?") ? "&" : "?") + sdkParam;
                        }
                    }
                    LogUtils.d("doOpenCustomerServiceWithoutLoginV2 url:" + url);

                    //打开无账号参数帮助中心成功
                    AnalyHelper.logOpenCustomerCenterSuccess(context, true, false);
                    //打开一个无参数的帮助中心弹窗
                    DialogManager.showDialog(CustomerServiceDialog.class, (Activity) context, new Class[]{String.class, String.class}, new Object[]{url, ""});
                } else {
                    UnionToast.showToast(context, getMessage());
                    //打开一个无参数的帮助中心弹窗失败
                    AnalyHelper.logOpenCustomerCenterFail(context, true, false, getMessage());
                }
            }
        });
    }

    /**
     * 获取GM区服列表
     */
    public static void getOnlineAndServerList(final Context context, Intent intent, final UnionCallback<String> actionListener) {
        // A begin event is logged before any check, so each call produces a begin event followed
        // by a success or failure event.
        AnalyHelper.customEvent(context, "GMService", "sdk_get_online_and_server_list_begin", "开始获取GM区服列表", null);
        // Without the GM service component, the listener gets -2 with an empty string. No loading
        // dialog has been shown yet, so there is nothing to hide.
        if (!ComponentManager.getInstance().checkComponent("com.nd.union.component.gmservice.GmServiceComponent")) {
            if (actionListener != null) {
                actionListener.callback(-2, "");
            }
            AnalyHelper.customEvent(context, "GMService", "sdk_get_online_and_server_list_failure", "获取GM区服列表失败", "NdGMService组件不存在");
            return;
        }

        // The four extras are forwarded under the same keys; a missing extra is stored as a null
        // value.
        Bundle bundle = new Bundle();
        bundle.putString("channel", intent.getStringExtra("channel"));
        bundle.putString("subChannel", intent.getStringExtra("subChannel"));
        bundle.putString("methodKey", intent.getStringExtra("methodKey"));
        bundle.putString("decryptKey", intent.getStringExtra("decryptKey"));

        DialogManager.showLoadingDialog((Activity) context);
        // The result string is passed through unchanged, and the response callback's message and
        // error codes are copied onto the listener.
        UnionGameSDK.sendMessage(context, "getOnlineAndServerList", bundle, new UnionCallback<String>() {
            @Override
            public void callback(int code, String result) {
                DialogManager.hideLoadingDialog();
                if (actionListener != null) {
                    actionListener.setMessage(getMessage());
                    actionListener.setErrorCode(getResultCode(), getUnionErrorCode());
                    actionListener.callback(code, result);
                }

                // 记录自定义事件
                if (code == 0) {
                    AnalyHelper.customEvent(context, "GMService", "sdk_get_online_and_server_list_success", "获取GM区服列表成功", null);
                } else {
                    AnalyHelper.customEvent(context, "GMService", "sdk_get_online_and_server_list_failure", "获取GM区服列表失败", getMessage());
                }
            }
        });
    }

    /**
     * 获取游戏内公告
     *
     * @param context        上下文
     * @param intent         参数
     * @param actionListener 回调
     */
    public static void getRollAnnounce(final Context context, Intent intent, final UnionCallback<String> actionListener) {
        // Logs the begin event first; a missing GM service component ends the call with -2 and an
        // empty string, as in getOnlineAndServerList.
        AnalyHelper.customEvent(context, "GMService", "sdk_get_roll_announce_begin", "开始获取游戏内公告", null);
        if (!ComponentManager.getInstance().checkComponent("com.nd.union.component.gmservice.GmServiceComponent")) {
            if (actionListener != null) {
                actionListener.callback(-2, "");
            }
            AnalyHelper.customEvent(context, "GMService", "sdk_get_roll_announce_failure", "获取游戏内公告失败", "NdGMService组件不存在");
            return;
        }

        // The seven announce extras are forwarded under the same keys to the component's
        // getRollAnnounce handler.
        Bundle bundle = new Bundle();
        bundle.putString("methodKey", intent.getStringExtra("methodKey"));
        bundle.putString("channel", intent.getStringExtra("channel"));
        bundle.putString("channelMark", intent.getStringExtra("channelMark"));
        bundle.putString("serverId", intent.getStringExtra("serverId"));
        bundle.putString("subChannel", intent.getStringExtra("subChannel"));
        bundle.putString("announceType", intent.getStringExtra("announceType"));
        bundle.putString("announceLang", intent.getStringExtra("announceLang"));

        DialogManager.showLoadingDialog((Activity) context);
        UnionGameSDK.sendMessage(context, "getRollAnnounce", bundle, new UnionCallback<String>() {
            @Override
            public void callback(int code, String message) {
                DialogManager.hideLoadingDialog();
                if (actionListener != null) {
                    actionListener.setMessage(getMessage());
                    actionListener.setErrorCode(getResultCode(), getUnionErrorCode());
                    actionListener.callback(code, message);
                }

                // 记录自定义事件
                if (code == 0) {
                    AnalyHelper.customEvent(context, "GMService", "sdk_get_roll_announce_success", "获取游戏内公告成功", null);
                } else {
                    AnalyHelper.customEvent(context, "GMService", "sdk_get_roll_announce_failure", "获取游戏内公告失败", getMessage());
                }
            }
        });

    }

    /**
     * 用上传日志得到的logUrl生成sdkparam参数，拼接在要打开的url后面
     */
    private static String getSdkParam(String url) {
        // A null or empty log URL yields "", which every caller treats as append nothing.
        if (TextUtils.isEmpty(url)) {
            return "";
        }
        try {
            JSONObject json = new JSONObject();
            json.put("LogUrl", url);
            json.put("AppId", UnionGameSDK.getUniAppId());
            json.put("ChannelCode", UnionGameSDK.getSubChannel());
            // Builds "sdkparam=" followed by the URL-encoded JSON of LogUrl, AppId and
            // ChannelCode, so braces, quotes and colons become %7B, %22 and %3A. For LogUrl "u",
            // the value starts "sdkparam=%7B%22LogUrl%22%3A%22u%22".
            return "sdkparam=" + URLEncoder.encode(json.toString(), "UTF-8");
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }

    public static void init(Context context) {
        // API 24 added the locale list, so this takes its first, most preferred entry. Older
        // versions fall back to the single locale field.
        if (Build.VERSION.SDK_INT >= 24) {
            sysLocale = context.getResources().getConfiguration().getLocales().get(0);
        } else {
            sysLocale = context.getResources().getConfiguration().locale;
        }
    }

    public static Locale getSysLocale() {
        return sysLocale;
    }

    /**
     * 打开帮助中心（登录前）
     */
    public static <T> void openCustomerServiceWithoutLoginV2(Context context, IGameSDK gameSDK, final Intent intent, final UnionCallback<T> actionListener) {
        // The loading dialog is hidden by doOpenCustomerServiceWithoutLoginV2's response handler,
        // on the upload path and on the direct path alike.
        DialogManager.showLoadingDialog((Activity) context);
        // Logs are uploaded only when the OSS component is present and a log path is given;
        // otherwise the help center opens at once with an empty log result.
        if (ComponentManager.getInstance().checkComponent("com.nd.union.component.oss.OssUploadComponent") && !TextUtils.isEmpty(intent.getStringExtra("logPath"))) {
            Bundle bundle = new Bundle();
            String logPath = intent.getStringExtra("logPath");
            String logSuffix = intent.getStringExtra("logSuffix");
            bundle.putString("logPath", logPath);
            bundle.putString("logSuffix", logSuffix);

            UnionGameSDK.sendMessage(context, "uploadLogWithOss", bundle, new UnionCallback<String>() {
                @Override
                public void callback(int code, final String message) {
                    // A non-empty upload result goes to the listener with code 21 on the UI
                    // thread, before the help center opens. The listener later gets a second
                    // callback with the open result.
                    if (!TextUtils.isEmpty(message)) {
                        ThreadUtils.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                if (null != actionListener) {
                                    actionListener.callback(21, (T) message);
                                }
                            }
                        });
                    }
                    // The upload's own code is ignored: the help center opens whatever it is, with
                    // message, possibly empty, as the log result for sdkparam.
                    doOpenCustomerServiceWithoutLoginV2(context, message, actionListener);
                }
            });
        } else {
            doOpenCustomerServiceWithoutLoginV2(context, "", actionListener);
        }
    }

    /**
     * v2版本帮助中心，使用登录账号参数打开
     *
     * @param context        Activity上下文context
     * @param userInfo       账号信息
     * @param intent         参数
     * @param actionListener 帮助中心回调
     */
    public static <T> void openCustomerServiceWithLoginV2(final Context context, IGameSDK gameSDK, final UnionUserInfo userInfo,
                                                          final Intent intent, final UnionCallback<T> actionListener) {
        // Same upload-then-open flow as the no-login opener, but the private step also sends
        // userInfo and the intent with the data request.
        DialogManager.showLoadingDialog((Activity) context);
        if (ComponentManager.getInstance().checkComponent("com.nd.union.component.oss.OssUploadComponent") && !TextUtils.isEmpty(intent.getStringExtra("logPath"))) {
            Bundle bundle = new Bundle();
            String logPath = intent.getStringExtra("logPath");
            String logSuffix = intent.getStringExtra("logSuffix");
            bundle.putString("logPath", logPath);
            bundle.putString("logSuffix", logSuffix);

            UnionGameSDK.sendMessage(context, "uploadLogWithOss", bundle, new UnionCallback<String>() {
                @Override
                public void callback(int code, final String message) {
                    if (!TextUtils.isEmpty(message)) {
                        ThreadUtils.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                if (null != actionListener) {
                                    actionListener.callback(21, (T) message);
                                }
                            }
                        });
                    }
                    // The upload message becomes appLogResult, so the page URL carries sdkparam
                    // only when the upload returned a non-empty result.
                    doOpenCustomerServiceWithLoginV2(context, userInfo, intent, message, actionListener);
                }
            });
        } else {
            doOpenCustomerServiceWithLoginV2(context, userInfo, intent, "", actionListener);
        }
    }

    /**
     * 打开帮助中心（登录后）
     */
    public static <T> void openCustomerServiceWithNDLoginV2(final Context context, IGameSDK gameSDK, final UnionUserInfo userInfo,
                                                            final Intent intent, final UnionCallback<T> actionListener) {
        // Shows a loading dialog here, and doOenCustomerServiceWithNDLoginV2 shows one again
        // before its request; its response handler hides it.
        DialogManager.showLoadingDialog((Activity) context);
        if (ComponentManager.getInstance().checkComponent("com.nd.union.component.oss.OssUploadComponent") && !TextUtils.isEmpty(intent.getStringExtra("logPath"))) {
            Bundle bundle = new Bundle();
            String logPath = intent.getStringExtra("logPath");
            String logSuffix = intent.getStringExtra("logSuffix");
            bundle.putString("logPath", logPath);
            bundle.putString("logSuffix", logSuffix);

            UnionGameSDK.sendMessage(context, "uploadLogWithOss", bundle, new UnionCallback<String>() {
                @Override
                public void callback(int code, final String message) {
                    if (!TextUtils.isEmpty(message)) {
                        ThreadUtils.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                if (null != actionListener) {
                                    actionListener.callback(21, (T) message);
                                }
                            }
                        });
                    }
                    // The listener may get code 21 here, and later the code relayed from the
                    // nested OPEN_CUSTOMER_CENTER_WEB_V2 action.
                    doOenCustomerServiceWithNDLoginV2(context, userInfo, intent, message, actionListener);
                }
            });
        } else {
            doOenCustomerServiceWithNDLoginV2(context, userInfo, intent, "", actionListener);
        }
    }

    /**
     * 打开帮助中心
     */
    public static <T> void openCustomerServiceCenter(final Context context, IGameSDK gameSDK, final Intent intent, final UnionCallback<T> actionListener) {
        // No loading dialog and no request are involved here: the page URL comes straight from the
        // caller's "url" and "gameParam" extras.
        boolean isAvailable = ComponentManager.getInstance().checkComponent("com.nd.union.component.oss.OssUploadComponent");
        String logPath = intent.getStringExtra("logPath");
        if (isAvailable && !TextUtils.isEmpty(logPath)) {
            Bundle bundle = new Bundle();
            String logSuffix = intent.getStringExtra("logSuffix");
            bundle.putString("logPath", logPath);
            bundle.putString("logSuffix", logSuffix);

            UnionGameSDK.sendMessage(context, "uploadLogWithOss", bundle, new UnionCallback<String>() {
                @Override
                public void callback(int code, final String message) {
                    if (!TextUtils.isEmpty(message)) {
                        ThreadUtils.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                if (null != actionListener) {
                                    actionListener.callback(21, (T) message);
                                }
                            }
                        });
                    }
                    String baseUrl = intent.getStringExtra("url");
                    // The base and gameParam are always joined with "?", e.g. "page" and "a=1"
                    // give "page?a=1", and then "&sdkparam=..." follows when the upload returned a
                    // log URL.
                    String url = baseUrl + "?" + intent.getStringExtra("gameParam");
                    String sdkParam = getSdkParam(message);
                    if (!TextUtils.isEmpty(sdkParam)) {
                        url += "&" + sdkParam;
                    }
                    LogUtils.d("openCustomerServiceCenter newUrl=" + url);
                    AnalyHelper.logOpenCustomerCenterSuccess(context, false, false);
                    DialogManager.showDialog(CustomerServiceDialog.class, (Activity) context, new Class[]{String.class, String.class}, new Object[]{url, ""});
                    // After the dialog is shown the listener always gets 0, following the earlier
                    // 21 if the upload returned something.
                    if (actionListener != null) {
                        actionListener.callback(0, null);
                    }
                }
            });
        } else {
            // Without an upload, success is logged, the dialog opens with the plain URL and the
            // listener gets 0 synchronously.
            AnalyHelper.logOpenCustomerCenterSuccess(context, false, false);
            String baseUrl = intent.getStringExtra("url");
            String url = baseUrl + "?" + intent.getStringExtra("gameParam");
            DialogManager.showDialog(CustomerServiceDialog.class, (Activity) context, new Class[]{String.class, String.class}, new Object[]{url, ""});
            if (actionListener != null) {
                actionListener.callback(0, null);
            }
        }
    }

    /**
     * Saves or updates one role in the account's cached role list. Every rejection calls back -2
     * with a message and reports a failure. The start event is reported only once userInfo is
     * known, since the track needs its account and platform.
     */
    public static void setUserRoleInfo(Context context, UnionUserInfo userInfo, Intent intent, UnionCallback<String> actionListener) {
        if (userInfo == null) {
            if (actionListener != null) {
                actionListener.setMessage("不存在用户登录信息");
                actionListener.callback(-2, null);
            }
            return;
        }
        SetUserRoleInfoTrack.create(context)
            .setAccountId(userInfo.accountId)
            .setPlatformId(userInfo.platform)
            .reportStart();

        if (intent == null) {
            if (actionListener != null) {
                actionListener.setMessage("角色信息参数错误");
                actionListener.callback(-2, null);
            }
            SetUserRoleInfoTrack.create(context)
                .setAccountId(userInfo.accountId)
                .setPlatformId(userInfo.platform)
                .setMessage("角色信息参数错误")
                .reportFailure();
            return;
        }

        String roleStr = intent.getStringExtra("roleInfo");
        if (TextUtils.isEmpty(roleStr)) {
            if (actionListener != null) {
                actionListener.setMessage("角色信息参数错误");
                actionListener.callback(-2, null);
            }
            SetUserRoleInfoTrack.create(context)
                .setAccountId(userInfo.accountId)
                .setPlatformId(userInfo.platform)
                .setMessage("角色信息参数错误")
                .reportFailure();
            return;
        }
        JSONObject roleInfo;
        try {
            roleInfo = new JSONObject(roleStr);
        } catch (JSONException e) {
            String errMsg = "角色信息解析错误: " + e.getMessage();
            if (actionListener != null) {
                actionListener.setMessage(errMsg);
                actionListener.callback(-2, null);
            }
            SetUserRoleInfoTrack.create(context)
                .setAccountId(userInfo.accountId)
                .setPlatformId(userInfo.platform)
                .setMessage(errMsg)
                .reportFailure();
            return;
        }
        // optInt gives 0 for a missing or non-numeric field, so a RoleId or ServerId of 0 counts
        // as absent and is rejected.
        int roleId = roleInfo.optInt("RoleId");
        int serverId = roleInfo.optInt("ServerId");
        if (roleId == 0 || serverId == 0) {
            if (actionListener != null) {
                actionListener.setMessage("角色信息参数错误");
                actionListener.callback(-2, null);
            }
            SetUserRoleInfoTrack.create(context)
                .setAccountId(userInfo.accountId)
                .setPlatformId(userInfo.platform)
                .setMessage("角色信息参数错误")
                .reportFailure();
            return;
        }

        // The key is platform and accountId joined by "_", e.g. platform 3 and account "abc" give
        // "3_abc". getUserRoleList builds it the same way, so both must change together.
        String key = String.format("%s_%s", userInfo.platform, userInfo.accountId);
        String str = SdkPreferences.getUserRoleList(context, key);
        JSONArray roleList = new JSONArray();
        if (!TextUtils.isEmpty(str)) {
            // A cached string that fails to parse is dropped and the list starts empty, so saving
            // replaces the corrupt cache with just this role.
            try {
                roleList = new JSONArray(str);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        int roleCount = roleList.length();
        if (roleCount > 0) {
            // A stored entry matches only when AreaId, RoleId and ServerId all agree. AreaId is
            // not required, so a missing one counts as 0. For example, stored AreaId 1, RoleId 5,
            // ServerId 2 is replaced by new info with those values, while RoleId 6 is appended.
            int areaId = roleInfo.optInt("AreaId");
            boolean match = false;
            for (int index = 0; index < roleCount; index++) {
                JSONObject temp = roleList.optJSONObject(index);
                if (temp != null
                        && temp.optInt("AreaId") == areaId
                        && temp.optInt("RoleId") == roleId
                        && temp.optInt("ServerId") == serverId) {
                    try {
                        // Replacing in place keeps list order, and the loop stops at the first
                        // match.
                        roleList.put(index, roleInfo);
                    } catch (JSONException e) {
                        String errMsg = "更新角色信息失败: " + e.getMessage();
                        if (actionListener != null) {
                            actionListener.setMessage(errMsg);
                            actionListener.callback(-2, null);
                        }
                        SetUserRoleInfoTrack.create(context)
                            .setAccountId(userInfo.accountId)
                            .setPlatformId(userInfo.platform)
                            .setMessage(errMsg)
                            .reportFailure();
                        return;
                    }
                    match = true;
                    break;
                }
            }
            if (!match) {
                roleList.put(roleInfo);
            }
        } else {
            roleList.put(roleInfo);
        }
        // The listener hears 0 only after the whole list has been written to SdkPreferences; a
        // failed write calls back -2 instead.
        if (SdkPreferences.setUserRoleList(context, key, roleList.toString())) {
            if (actionListener != null) {
                actionListener.callback(0, null);
            }
            SetUserRoleInfoTrack.create(context)
                .setAccountId(userInfo.accountId)
                .setPlatformId(userInfo.platform)
                .reportSuccess(roleList.length() == 0);
        } else {
            if (actionListener != null) {
                actionListener.setMessage("保存角色信息失败");
                actionListener.callback(-2, null);
            }
            SetUserRoleInfoTrack.create(context)
                .setAccountId(userInfo.accountId)
                .setPlatformId(userInfo.platform)
                .setMessage("保存角色信息失败")
                .reportFailure();
        }
    }

    /**
     * Passes the "lan" and "isRemember" extras to UnionLanguageManager. The callback runs only
     * when isSync is true, with 0 on return or -2 if setLanguage throws; with isSync false this
     * method never calls back.
     */
    public static <T> void setLanguage(Context context, Intent intent, boolean isSync, UnionCallback<T> callback) {
        String lan = intent.getStringExtra("lan");
        boolean isRemember = intent.getBooleanExtra("isRemember", false);
        try {
            UnionLanguageManager.getInstance().setLanguage(context, lan, isRemember, isSync);
            if (callback != null && isSync) {
                callback.callback(0, null);
            }
        } catch (Exception error) {
            if (callback != null && isSync) {
                callback.callback(-2, null);
            }
        }
    }

    /**
     * Returns the account's cached role list as a JSON array string, using the same key format as
     * setUserRoleInfo.
     */
    public static void getUserRoleList(Context context, UnionUserInfo userInfo, Intent intent, UnionCallback<String> actionListener) {
        if (userInfo == null) {
            if (actionListener != null) {
                actionListener.setMessage("不存在用户登录信息");
                actionListener.callback(-2, null);
            }
            return;
        }
        GetUserRoleListTrack.create(context)
            .setAccountId(userInfo.accountId)
            .setPlatformId(userInfo.platform)
            .reportStart();

        String key = String.format("%s_%s", userInfo.platform, userInfo.accountId);
        String roleList = SdkPreferences.getUserRoleList(context, key);
        // An empty cache counts as a failure with -2, not as an empty list.
        if (TextUtils.isEmpty(roleList)) {
            if (actionListener != null) {
                actionListener.setMessage("未找到角色列表缓存");
                actionListener.callback(-2, null);
            }
            GetUserRoleListTrack.create(context)
                .setAccountId(userInfo.accountId)
                .setPlatformId(userInfo.platform)
                .setMessage("未找到角色列表缓存")
                .reportFailure();
            return;
        }
        JSONArray roleArray;
        try {
            roleArray = new JSONArray(roleList);
        } catch (JSONException e) {
            String errMsg = "角色列表解析错误: " + e.getMessage();
            if (actionListener != null) {
                actionListener.setMessage(errMsg);
                actionListener.callback(-2, null);
            }
            GetUserRoleListTrack.create(context)
                .setAccountId(userInfo.accountId)
                .setPlatformId(userInfo.platform)
                .setMessage(errMsg)
                .reportFailure();
            return;
        }
        if (actionListener != null) {
            // The parsed array is serialized again, so the caller gets compact JSON that has been
            // checked to parse.
            actionListener.callback(0, roleArray.toString());
        }
        GetUserRoleListTrack.create(context)
            .setAccountId(userInfo.accountId)
            .setPlatformId(userInfo.platform)
            .reportSuccess(roleArray.length() == 0);
    }

    /**
     * 获取系统信息（手机卡国家代码和系统语言）
     */
    public static void getSystemInfo(Context context, UnionCallback<String> actionListener) {
        // The empty string doubles as the failure marker: it stays empty if anything below throws.
        String systemInfo = "";
        try {
            JSONObject json = new JSONObject();
            TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);

            // 手机卡注册的国家ISO代码
            String isoCountryCode = telephonyManager.getSimCountryIso();
            json.put("isoCountryCode", isoCountryCode);

            //语言编码
            Locale locale = sysLocale;
            if (locale == null) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    locale = context.getResources().getConfiguration().getLocales().get(0);
                } else {
                    locale = context.getResources().getConfiguration().locale;
                }
            }
            String language = locale.getLanguage();
            json.put("language", language);
            systemInfo = json.toString();
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The listener gets 0 with JSON such as {"isoCountryCode":"cn","language":"zh"}, otherwise
        // -2 with "".
        if (!TextUtils.isEmpty(systemInfo)) {
            if (actionListener != null) {
                actionListener.callback(0, systemInfo);
            }
        } else {
            if (actionListener != null) {
                actionListener.callback(-2, "");
            }
        }

        // The analytics event is sent after the callback in every case, carrying the JSON, or ""
        // on failure, and no callback.
        Bundle bundle = new Bundle();
        bundle.putString("category", "获取系统信息");
        bundle.putString("eventCode", "union_get_system_info");
        bundle.putString("eventName", "获取系统信息");
        bundle.putString("extra", systemInfo);
        UnionGameSDK.sendMessage(context, "onEvent", bundle, null);
    }

}
