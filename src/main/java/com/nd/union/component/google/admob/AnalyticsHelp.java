/*
 * Reports rewarded-ad lifecycle events (slot list request, ad load, order creation, playback and
 * reward delivery) to the host SDK. Each public method builds an extra payload and passes it to
 * uploadEvent, which wraps category, event code, event name and extra in a Bundle and sends it as
 * an "onEvent" message. Most payloads are JSON objects assembled through the putJsonValue
 * overloads, and most events also copy in the shared static consent flag. That flag is read when
 * each event is built, so setConsentFormAvailable must run first for its value to appear.
 */
package com.nd.union.component.google.admob;

import android.content.Context;
import android.os.Bundle;

import com.nd.union.UnionGameSDK;

import org.json.JSONObject;

public class AnalyticsHelp {
    // 统计分类
    private static final String CATEGORY = "Admob激励视频";
    // Admob EventCode前缀
    private static final String EVENT_CODE_PREFIX = "sdk_admob_";
    /**
     * Process-wide flag read by every event except the two slot-list events; until the setter is
     * called it holds the Java default false.
     */
    private static boolean isConsentFormAvailable;

    public static void setConsentFormAvailable(boolean consentFormAvailable) {
        isConsentFormAvailable = consentFormAvailable;
    }

    public static boolean isConsentFormAvailable() {
        return isConsentFormAvailable;
    }

    /**
     * 上报事件
     */
    private static void uploadEvent(Context context, String eventCode, String eventName, String extra) {
        // Every event uses the same four keys, and the event code is always EVENT_CODE_PREFIX plus
        // a suffix, e.g. "sdk_admob_" + "play_start" gives "sdk_admob_play_start".
        Bundle data = new Bundle();
        data.putString("category", CATEGORY);
        data.putString("eventCode", eventCode);
        data.putString("eventName", eventName);
        data.putString("extra", extra);
        UnionGameSDK.sendMessage(context, "onEvent", data, null);
    }

    /**
     * Overloads keep each value's JSON type, so ints, longs and booleans are sent as numbers and
     * booleans rather than strings. A failing put is only logged, so one bad field never aborts
     * the event. With Android's org.json, putting a null String removes the key, so a null msg or
     * orderId leaves that key out of the payload.
     */
    private static void putJsonValue(JSONObject jsonObject, String key, String value) {
        try {
            jsonObject.put(key, value);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private static void putJsonValue(JSONObject jsonObject, String key, boolean value) {
        try {
            jsonObject.put(key, value);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private static void putJsonValue(JSONObject jsonObject, String key, int value) {
        try {
            jsonObject.put(key, value);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private static void putJsonValue(JSONObject jsonObject, String key, long value) {
        try {
            jsonObject.put(key, value);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 向服务端请求广告位成功
     *
     * @param context 上下文
     * @param resData 服务端返回信息
     */
    public static void uploadRequestAdListSuccess(Context context, String resData) {
        // The server response is passed through unchanged as the extra, without the consent flag.
        uploadEvent(context, EVENT_CODE_PREFIX + "get_ad_success", "请求广告位成功", resData);
    }

    /**
     * 向服务端请求广告位失败
     *
     * @param context 上下文
     * @param code    回调code
     * @param msg     回调msg
     */
    public static void uploadRequestAdListFail(Context context, int code, String data, String msg) {
        // Unlike the other JSON payloads, this one does not include the consent flag.
        JSONObject object = new JSONObject();
        putJsonValue(object, "code", code);
        putJsonValue(object, "data", data);
        putJsonValue(object, "msg", msg);
        uploadEvent(context, EVENT_CODE_PREFIX + "get_ad_fail", "请求广告位失败", object.toString());
    }

    /**
     * 加载广告成功
     *
     * @param context     上下文
     * @param adSpaceCode 广告位
     * @param createTime  广告加载到本地时间戳
     */
    public static void uploadAdLoadSuccess(Context context, String adSpaceCode, long createTime) {
        JSONObject object = new JSONObject();
        putJsonValue(object, "adSpaceCode", adSpaceCode);
        // Stored as a JSON number, so a millisecond timestamp keeps full precision.
        putJsonValue(object, "createTime", createTime);
        putJsonValue(object, "isConsentFormAvailable", isConsentFormAvailable);
        uploadEvent(context, EVENT_CODE_PREFIX + "ad_load_success", "加载广告成功", object.toString());
    }

    /**
     * 加载广告失败
     *
     * @param context     上下文
     * @param code        回调code
     * @param adSpaceCode 广告位
     * @param msg         回调msg
     */
    public static void uploadLoadFail(Context context, int code, String adSpaceCode, String msg) {
        JSONObject object = new JSONObject();
        putJsonValue(object, "code", code);
        putJsonValue(object, "adSpaceCode", adSpaceCode);
        putJsonValue(object, "msg", msg);
        putJsonValue(object, "isConsentFormAvailable", isConsentFormAvailable);
        uploadEvent(context, EVENT_CODE_PREFIX + "ad_load_fail", "加载广告失败", object.toString());
    }

    /**
     * 创建订单成功
     *
     * @param context     上下文
     * @param orderId     创建的订单号
     * @param adSpaceCode 广告位
     */
    public static void uploadCreateOrderSuccess(Context context, String orderId, String adSpaceCode) {
        JSONObject object = new JSONObject();
        putJsonValue(object, "orderId", orderId);
        putJsonValue(object, "adSpaceCode", adSpaceCode);
        putJsonValue(object, "isConsentFormAvailable", isConsentFormAvailable);
        uploadEvent(context, EVENT_CODE_PREFIX + "create_order_success", "创建订单成功", object.toString());
    }

    /**
     * 创建订单失败
     *
     * @param context     上下文
     * @param code        回调code
     * @param msg         回调msg
     * @param adSpaceCode 广告位
     */
    public static void uploadCreateOrderFail(Context context, int code, String msg, String adSpaceCode) {
        JSONObject object = new JSONObject();
        putJsonValue(object, "code", code);
        putJsonValue(object, "msg", msg);
        putJsonValue(object, "adSpaceCode", adSpaceCode);
        putJsonValue(object, "isConsentFormAvailable", isConsentFormAvailable);
        uploadEvent(context, EVENT_CODE_PREFIX + "create_order_fail", "创建订单失败", object.toString());
    }

    /**
     * 广告开始播放
     *
     * @param context     上下文
     * @param adSpaceCode 广告位
     */
    public static void uploadPlayStart(Context context, String adSpaceCode, boolean isPreAd, long adCacheTime) {
        JSONObject object = new JSONObject();
        putJsonValue(object, "adSpaceCode", adSpaceCode);
        // Both values are recorded exactly as the caller passes them.
        putJsonValue(object, "isPreAd", isPreAd);
        putJsonValue(object, "adCacheTime", adCacheTime);
        putJsonValue(object, "isConsentFormAvailable", isConsentFormAvailable);
        uploadEvent(context, EVENT_CODE_PREFIX + "play_start", "视频开始播放", object.toString());
    }

    /**
     * 广告播放完成
     *
     * @param context     上下文
     * @param orderId     广告播放完成的订单号
     * @param adSpaceCode 广告位
     */
    public static void uploadPlayFinish(Context context, String orderId, String adSpaceCode) {
        JSONObject object = new JSONObject();
        putJsonValue(object, "orderId", orderId);
        putJsonValue(object, "adSpaceCode", adSpaceCode);
        putJsonValue(object, "isConsentFormAvailable", isConsentFormAvailable);
        uploadEvent(context, EVENT_CODE_PREFIX + "play_finish", "视频播放完成", object.toString());
    }

    /**
     * 广告播放完成且下发奖励
     *
     * @param context     上下文
     * @param orderId     广告播放完成的订单号
     * @param adSpaceCode 广告位
     */
    public static void uploadPlayFinishWithAward(Context context, String orderId, String adSpaceCode) {
        JSONObject object = new JSONObject();
        putJsonValue(object, "orderId", orderId);
        putJsonValue(object, "adSpaceCode", adSpaceCode);
        putJsonValue(object, "isConsentFormAvailable", isConsentFormAvailable);
        uploadEvent(context, EVENT_CODE_PREFIX + "play_finish_with_award", "视频播放完成且下发奖励", object.toString());
    }

    /**
     * 广告播放失败
     *
     * @param context     上下文
     * @param adSpaceCode 广告位
     * @param msg         提示消息
     */
    public static void uploadPlayFailed(Context context, String adSpaceCode, String msg) {
        JSONObject object = new JSONObject();
        // Writing an empty orderId gives this overload the same keys and event code as the
        // four-argument overload, so every "play_fail" payload has an orderId field.
        putJsonValue(object, "orderId", "");
        putJsonValue(object, "adSpaceCode", adSpaceCode);
        putJsonValue(object, "msg", msg);
        putJsonValue(object, "isConsentFormAvailable", isConsentFormAvailable);
        uploadEvent(context, EVENT_CODE_PREFIX + "play_fail", "视频播放失败", object.toString());
    }

    /**
     * 广告播放失败
     *
     * @param context     上下文
     * @param orderId     订单号
     * @param adSpaceCode 广告位
     * @param msg         提示消息
     */
    public static void uploadPlayFailed(Context context, String orderId, String adSpaceCode, String msg) {
        JSONObject object = new JSONObject();
        putJsonValue(object, "orderId", orderId);
        putJsonValue(object, "adSpaceCode", adSpaceCode);
        putJsonValue(object, "msg", msg);
        putJsonValue(object, "isConsentFormAvailable", isConsentFormAvailable);
        uploadEvent(context, EVENT_CODE_PREFIX + "play_fail", "视频播放失败", object.toString());
    }

    /**
     * 通知发放奖励成功
     *
     * @param context     上下文
     * @param adInfoStr   广告信息字符串
     */
    public static void uploadAdRechargeSuccess(Context context, String adInfoStr) {
        // Starts as null so a failed parse can be detected below.
        JSONObject object = null;
        try {
            // A parse failure of any kind, including text that is not a JSON object, such as a
            // top-level array, is swallowed here and handled by the null check.
            object = new JSONObject(adInfoStr);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Fallback keeps the raw text: "abc" becomes
        // {"adInfoStr":"abc","isConsentFormAvailable":false} when the flag is false, while
        // "{\"orderId\":\"A1\"}" becomes {"orderId":"A1","isConsentFormAvailable":false}.
        if(object == null){
            object = new JSONObject();
            putJsonValue(object, "adInfoStr", adInfoStr);
        }
        // Added after parsing, so a key of the same name in adInfoStr is overwritten with the
        // current flag.
        putJsonValue(object, "isConsentFormAvailable", isConsentFormAvailable);
        uploadEvent(context, EVENT_CODE_PREFIX + "recharge_success", "通知发奖成功", object.toString());
    }

    /**
     * 通知发放奖励失败
     *
     * @param context     上下文
     * @param adInfoStr   广告信息字符串
     * @param code        回调code
     * @param msg         提示消息
     */
    public static void uploadAdRechargeFail(Context context, String adInfoStr, int code, String msg) {
        JSONObject object = null;
        try {
            // Same parse-or-wrap rule as uploadAdRechargeSuccess, but the fallback is built inside
            // the catch block; both give the same payload for the same input.
            object = new JSONObject(adInfoStr);
        } catch (Exception e) {
            object = new JSONObject();
            putJsonValue(object, "adInfoStr", adInfoStr);
        }
        // Written after parsing, so any code, msg or isConsentFormAvailable keys already in
        // adInfoStr are replaced by these arguments; e.g. adInfoStr {"code":0} with code 5 is sent
        // with "code":5.
        putJsonValue(object, "code", code);
        putJsonValue(object, "msg", msg);
        putJsonValue(object, "isConsentFormAvailable", isConsentFormAvailable);
        uploadEvent(context, EVENT_CODE_PREFIX + "recharge_fail", "通知发奖失败", object.toString());
    }
}
