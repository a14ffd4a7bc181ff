/*
 * Forwards SDK events to an analytics class that is reached only through reflection by class name.
 * Each call passes the core session id. Most events also merge logged-in user fields into the
 * extra JSON. After forwarding, several event methods send a JSON copy to a registered analytics
 * listener through SdkCallbacks. Most entry points do nothing until the platform reports ready;
 * logEvent and its request-time callers skip that check.
 */
package com.nd.overseas.analy;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.nd.overseas.internal.NdSdkCore;
import com.nd.overseas.internal.SdkCallbacks;
import com.nd.overseas.sdk.NdUserInfo;
import com.nd.overseas.util.InputValidator;
import com.nd.overseas.util.ReflectionHelper;
import com.nd.overseas.util.TraceUtil;

import org.json.JSONException;
import org.json.JSONObject;

public class AnalyticsHelper {
    /**
     * All calls go through reflection, so each method name and Class[] array must match that
     * class's signatures exactly.
     */
    private static final String ANALYTIC_CLASS_NAME = "com.nd.analytics.sdk.NdAnalytics";

    public static void customEvent(Context context,
                                   String tag,
                                   String eventKey,
                                   String extra,
                                   String category) {
        // The session id is inserted as the fourth reflected argument, between eventKey and extra.
        if (NdSdkCore.getInstance().isPlatformReady()) {
            extra = getLoginExtra(extra);
            ReflectionHelper.invokeStaticMethod(ANALYTIC_CLASS_NAME,
                    "customiseEvent",
                    new Class[]{Context.class, String.class, String.class, String.class, String.class, String.class},
                    new Object[]{context, tag, eventKey, NdSdkCore.getInstance().getSessionId(), extra, category});
            // The listener copy uses tag as the event name and carries the merged extra; a JSON
            // failure only means the listener misses this event.
            if (SdkCallbacks.hasAnalyticsEventListener()) {
                try {
                    JSONObject json = new JSONObject();
                    json.put("eventName", eventKey);
                    json.put("category", category);
                    json.put("extra", extra);
                    SdkCallbacks.dispatchAnalyticsEvent(tag, json.toString());
                } catch (Exception ignore) {
                }
            }
        }
    }

    public static void exceptionEvent(Context context, Throwable throwable, int level, String category) {
        // The null extra means the event carries only user fields, or nothing when no user is
        // logged in.
        exceptionEvent(context, throwable, level, category, null);
    }

    /**
     * With no user, extra is returned unchanged, possibly null. With a user, extra is parsed as a
     * JSON object; a null or non-JSON extra falls back to an empty object and its text is dropped.
     * Example: extra "abc" for a guest gives only userId, isGuest 1 and source.
     */
    private static String getLoginExtra(String extra) {
        NdUserInfo userInfo = NdSdkCore.getInstance().getUserInfo();
        if (userInfo != null) {
            JSONObject data = null;
            try {
                data = new JSONObject(extra);
            } catch (Exception e) {
                data = new JSONObject();
            }
            try {
                data.put("userId", userInfo.getUin());
                data.put("isGuest", userInfo.isGuest() ? 1 : 0);
                data.put("source", userInfo.getSource());
                extra = data.toString();
            } catch (JSONException e) {
            }
        }

        return extra;

    }

    /**
     * Keeps valid JSON, wraps non-JSON text under "ext", and always adds transactionID from
     * TraceUtil. Example: "oops" gives {"ext":"oops","transactionID":…}, and "" gives only
     * transactionID.
     */
    private static String getLoginTransIdJson(String extra) {
        JSONObject data = null;
        if (!TextUtils.isEmpty(extra)) {
            try {
                data = new JSONObject(extra);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        if (data == null) {
            data = new JSONObject();
            if (!TextUtils.isEmpty(extra)) {
                try {
                    data.put("ext", extra);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        try {
            data.put("transactionID", TraceUtil.getTraceId());
        } catch (Exception e) {
            e.printStackTrace();
        }

        return data.toString();
    }

    /**
     * Returns quietly if the config class cannot be created. env true sends 2, false sends 1. The
     * init signature uses the config's runtime class.
     */
    public static void init(Context context, boolean env) {
        if (NdSdkCore.getInstance().isPlatformReady()) {
            Object setting = ReflectionHelper.createInstance("com.nd.analytics.sdk.config.AnalyConfig", null);
            if (setting == null) {
                return;
            }

            ReflectionHelper.invokeInstanceMethod(setting, "setEnv", new Class[]{int.class}, env ? 2 : 1);
            ReflectionHelper.invokeInstanceMethod(setting, "setExternalSdkVersion", new Class[]{String.class}, "3.3.6.25032801");
            ReflectionHelper.invokeInstanceMethod(setting, "setExternalSdkSessionId", new Class[]{String.class}, NdSdkCore.getInstance().getSessionId());

            ReflectionHelper.invokeStaticMethod(ANALYTIC_CLASS_NAME, "init", new Class[]{Context.class, setting.getClass()}, new Object[]{context, setting});
        }
    }

    public static void logEvent(Context context, String tag, String eventKey, String extra, String category, boolean cover) {
        // Not gated on platform readiness, adds no user fields and notifies no listener; cover is
        // passed straight through.
        ReflectionHelper.invokeStaticMethod(ANALYTIC_CLASS_NAME,
                "logEvent",
                new Class[]{Context.class, String.class, String.class, String.class, String.class, String.class, boolean.class},
                new Object[]{context, tag, eventKey, NdSdkCore.getInstance().getSessionId(), extra, category, cover});
    }

    public static void logLoginTransEvent(Context context) {
        // Passing "{}" makes the extra hold only transactionID; isFirst is true.
        standarEvent(context, "sdk_login_trans", "发起登录事务", getLoginTransIdJson("{}"), "登录", true);
    }

    public static void logRegisterFailed(Context context, int code, String msg) {
        JSONObject json = new JSONObject();
        try {
            json.put("code", code);
            json.put("msg", msg);
        } catch (Exception e) {
            e.printStackTrace();
        }

        // The code and message go inside the transaction JSON, and customEvent then adds user
        // fields and applies the readiness check.
        customEvent(context, "ndsdk_register_fail", "注册失败", getLoginTransIdJson(json.toString()), "注册");
    }

    /**
     * Skipped when context is null; the url is lowercased, and null or empty becomes "".
     */
    public static void logRequestTime(Context context, String url, long consume) {
        if (context != null) {
            JSONObject json = new JSONObject();
            try {
                json.put("url", TextUtils.isEmpty(url) ? "" : url.toLowerCase());
                json.put("consume", consume);
            } catch (Exception e) {
            }

            logEvent(context, "sdk_request_time_consume", "SDK网络请求耗时", json.toString(), "网络请求", false);
        }
    }

    /**
     * Writes the url into the caller's own JSONObject, so the caller sees it changed afterwards.
     */
    public static void logRequestTimeMore(Context context, String url, JSONObject data) {
        if (context != null) {
            try {
                data.put("url", TextUtils.isEmpty(url) ? "" : url.toLowerCase());
            } catch (Exception e) {
            }

            logEvent(context, "sdk_request_time_consume", "SDK网络请求耗时", data.toString(), "网络请求", false);
        }
    }

    public static void loginEvent(Context context, String userId, String category) {
        if (NdSdkCore.getInstance().isPlatformReady()) {
            // getLoginExtra(null) yields null when no user is logged in, so extra may be null here
            // and in the listener copy.
            String extra = getLoginExtra(null);
            ReflectionHelper.invokeStaticMethod(ANALYTIC_CLASS_NAME,
                    "loginEvent",
                    new Class[]{Context.class, String.class, String.class, String.class, String.class},
                    new Object[]{context, userId, category, NdSdkCore.getInstance().getSessionId(), extra});
            if (SdkCallbacks.hasAnalyticsEventListener()) {
                try {
                    JSONObject json = new JSONObject();
                    json.put("userId", userId);
                    json.put("category", category);
                    json.put("extra", extra);
                    SdkCallbacks.dispatchAnalyticsEvent("loginEvent", json.toString());
                } catch (Exception ignore) {

                }
            }
        }
    }

    /**
     * Sends the current user fields as extra, or null without a user.
     */
    public static void pageViewEnd(Context context, String tag, String pageName) {
        if (NdSdkCore.getInstance().isPlatformReady()) {

            Log.d("AnalyticsHelp", "pageViewEnd");

            ReflectionHelper.invokeStaticMethod(ANALYTIC_CLASS_NAME,
                    "pageViewEnd",
                    new Class[]{Context.class, String.class, String.class, String.class, String.class},
                    new Object[]{context, tag, pageName, NdSdkCore.getInstance().getSessionId(), getLoginExtra(null)});
        }
    }

    /**
     * Mirrors pageViewEnd, so start and end events carry the same tag, page and session values.
     */
    public static void pageViewStart(Context context, String tag, String pageName) {
        if (NdSdkCore.getInstance().isPlatformReady()) {

            Log.d("AnalyticsHelp", "pageViewStart");
            ReflectionHelper.invokeStaticMethod(ANALYTIC_CLASS_NAME,
                    "pageViewStart",
                    new Class[]{Context.class, String.class, String.class, String.class, String.class},
                    new Object[]{context, tag, pageName, NdSdkCore.getInstance().getSessionId(), getLoginExtra(null)});
        }
    }

    /**
     * Extra starts with serverId, roleId and invitationCode (the login source or ""), then gains
     * user fields. The listener copy renames price to amount and coinId to purchaseType.
     */
    public static void purchaseEvent(Context context, String orderId, String userId, String price, String coinId, String category, String serverId, String roleId) {
        if (NdSdkCore.getInstance().isPlatformReady()) {
            String extra = null;
            try {
                JSONObject json = new JSONObject();
                json.put("serverId", serverId);
                json.put("roleId", roleId);
                json.put("invitationCode", NdSdkCore.getInstance().getLoginSource() != null ? NdSdkCore.getInstance().getLoginSource() : "");
                extra = json.toString();
            } catch (Exception e) {
            }

            extra = getLoginExtra(extra);
            ReflectionHelper.invokeStaticMethod(ANALYTIC_CLASS_NAME,
                    "purchaseEvent",
                    new Class[]{Context.class, String.class, String.class, String.class, String.class, String.class, String.class, String.class},
                    new Object[]{context, orderId, userId, price, coinId, category, NdSdkCore.getInstance().getSessionId(), extra});
            if (SdkCallbacks.hasAnalyticsEventListener()) {
                try {
                    JSONObject json = new JSONObject();
                    json.put("orderId", orderId);
                    json.put("userId", userId);
                    json.put("amount", price);
                    json.put("purchaseType", coinId);
                    json.put("category", category);
                    json.put("extra", extra);
                    SdkCallbacks.dispatchAnalyticsEvent("purchaseEvent", json.toString());
                } catch (Exception ignore) {

                }
            }
        }
    }

    /**
     * The user name is normalized by InputValidator before reporting. The same extra then feeds a
     * separate register-success custom event with a transaction id. customEvent merges user fields
     * again, overwriting the same keys, and notifies the listener under its own tag, so a listener
     * receives two notifications per registration.
     */
    public static void registerEvent(Context context, String userId, String userName, String invitationCode, int registerWay, String category) {
        if (NdSdkCore.getInstance().isPlatformReady()) {
            JSONObject json = new JSONObject();
            try {
                json.put("source", registerWay);
                json.put("userId", userId != null ? userId : "");
                json.put("userName", userName != null ? InputValidator.formatUserName(userName) : "");
                json.put("invitationCode", invitationCode != null ? invitationCode : "");
            } catch (Exception e) {
                e.printStackTrace();
            }

            String extra = getLoginExtra(json.toString());
            ReflectionHelper.invokeStaticMethod(ANALYTIC_CLASS_NAME,
                    "registerEvent",
                    new Class[]{Context.class, String.class, int.class, String.class, String.class, String.class},
                    new Object[]{context, userId, registerWay, category, NdSdkCore.getInstance().getSessionId(), extra});

            // 统计注册成功
            customEvent(context, "ndsdk_register_success", "注册成功", getLoginTransIdJson(extra), "注册结束");

            if (SdkCallbacks.hasAnalyticsEventListener()) {
                try {
                    JSONObject data = new JSONObject();
                    data.put("userId", userId);
                    data.put("source", registerWay);
                    data.put("category", category);
                    data.put("extra", extra);
                    SdkCallbacks.dispatchAnalyticsEvent("registerEvent", data.toString());
                } catch (Exception ignore) {

                }
            }
        }
    }

    /**
     * The reflected method name is "standardEvent"; extra is passed as given, without user fields.
     */
    public static void standarEvent(Context context, String eventId, String eventName, String extra, String category, boolean isFirst) {
        if (NdSdkCore.getInstance().isPlatformReady()) {
            ReflectionHelper.invokeStaticMethod(ANALYTIC_CLASS_NAME,
                    "standardEvent",
                    new Class[]{Context.class, String.class, String.class, String.class, String.class, String.class, boolean.class},
                    new Object[]{context, eventId, eventName, NdSdkCore.getInstance().getSessionId(), extra, category, isFirst});
            if (SdkCallbacks.hasAnalyticsEventListener()) {
                try {
                    JSONObject json = new JSONObject();
                    json.put("eventName", eventName);
                    json.put("category", category);
                    json.put("extra", extra);
                    SdkCallbacks.dispatchAnalyticsEvent(eventId, json.toString());
                } catch (Exception ignore) {

                }
            }
        }
    }

    /**
     * Channels 0 to 5 map to fixed names, and any other value sends "". Event 1 reports success,
     * -1 cancel and 0 a share; any other event value sends nothing.
     */
    public static void uploadShareEvent(Context context, int channel, int event) {
        JSONObject json = new JSONObject();
        try {
            String channelString = "";

            switch (channel) {
                case 0:
                    channelString = "WX_SESSION";
                    break;
                case 1:
                    channelString = "WX_TIMELINE";
                    break;
                case 2:
                    channelString = "FACEBOOK";
                    break;
                case 3:
                    channelString = "WHATSAPP";
                    break;
                case 4:
                    channelString = "LINE";
                    break;
                case 5:
                    channelString = "INSTAGRAM";
                    break;
                default:
                    break;
            }
            json.put("channel", channelString);
        } catch (Exception e) {
            e.printStackTrace();
        }

        switch (event) {
            case 1:
                standarEvent(context, "sdk_share_success", "分享成功" ,json.toString() , "分享", false);
                break;
            case -1:
                standarEvent(context, "sdk_share_cancel", "分享取消" ,json.toString() ,"分享",false);
                break;
            case 0:
                standarEvent(context, "sdk_share", "分享" ,json.toString() ,"分享",false);
                break;
            default:
                break;
        }
    }

    /**
     * A constant 2 is passed ahead of level, and no listener copy is sent.
     */
    public static void exceptionEvent(Context context, Throwable throwable, int level, String category, String extra) {
        if (NdSdkCore.getInstance().isPlatformReady()) {
            extra = getLoginExtra(extra);
            ReflectionHelper.invokeStaticMethod(ANALYTIC_CLASS_NAME,
                    "exceptionEvent",
                    new Class[]{Context.class, Throwable.class, int.class, int.class, String.class, String.class},
                    new Object[]{context, throwable, 2, level, category, extra});
        }
    }

    /**
     * Codes -8, -6, -4 and -2 give level 2; every other code gives 1, so -4 gives 2 and -3 gives
     * 1.
     */
    public static final int getExceptionLogLevel(int errorCode) {
        int level;
        switch (errorCode) {
            case -8:
            case -6:
            case -4:
            case -2:
                level = 2;
                break;
            default:
                level = 1;
        }
        return level;
    }

    /**
     * The transaction id is added only when TraceUtil holds a non-empty trace id; otherwise this
     * behaves like the five-argument form.
     */
    public static void customEvent(Context context, String tag, String eventKey, String extra, String category, boolean needTransaction) {
        if (needTransaction) {
            if (!TextUtils.isEmpty(TraceUtil.getTraceId())) {
                extra = getLoginTransIdJson(extra);
            }
        }
        customEvent(context, tag, eventKey, extra, category);
    }
}
