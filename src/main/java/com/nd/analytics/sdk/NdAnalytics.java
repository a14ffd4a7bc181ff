/*
 * Static public entry points for the analytics SDK. Every method except init forwards straight to
 * SdkFacade; init instead posts an InitRunnable through ThreadUtils.runOnUiThread. The shorter
 * overloads fill in defaults before forwarding: an empty string for a missing label, entry id or
 * price, and false for the cipher flag. No method here checks its arguments or whether init has
 * already run, so any such checks happen in the facade or further on.
 */
package com.nd.analytics.sdk;

import android.content.Context;

import com.nd.analytics.common.utils.ThreadUtils;
import com.nd.analytics.sdk.config.AnalyConfig;
import com.nd.analytics.sdk.core.SdkFacade;

/**
 * 统计SDK入口。
 */
public class NdAnalytics {

    /**
     * Returns the facade's enabled flag. Only applyConfig and loadAppParams set it, from whether
     * appId, appKey and channel are all non-empty, so it reads false until one of them has run.
     */
    public static boolean isCheck() {
        return SdkFacade.isEnabled();
    }

    /**
     * 初始化。
     */
    public static void init(Context context) {
        // Passes a null config, which applyConfig later replaces with a fresh default AnalyConfig.
        init(context, null);
    }

    /**
     * 初始化。
     */
    public static void init(Context context, AnalyConfig config) {
        // The facade's init is posted rather than called directly, and it then moves config work
        // onto a worker thread, so events sent right after this call can arrive before the SDK is
        // enabled.
        ThreadUtils.runOnUiThread(new InitRunnable(context, config));
    }

    /**
     * 页面浏览终点结束
     */
    public static void pageViewEnd(Context context, String category, String entryId, String label, String eventId) {
        SdkFacade.sendPageViewEnd(context, category, entryId, label, eventId);
    }

    /**
     * 页面浏览起点
     */
    public static void pageViewStart(Context context, String category, String entryId, String label, String eventId) {
        SdkFacade.sendPageViewStart(context, category, entryId, label, eventId);
    }

    /**
     * 注册
     */
    public static void registerEvent(Context context, String category, int type, String loginType, String label, String eventId) {
        // The facade turns type into its decimal string before it reaches the manager, so 2 is
        // sent as "2".
        SdkFacade.sendRegisterEvent(context, category, type, loginType, label, eventId);
    }

    /**
     * 登录
     */
    public static void loginEvent(Context context, String category, String loginType, String label, String eventId) {
        SdkFacade.sendLoginEvent(context, category, loginType, label, eventId);
    }

    /**
     * 电商,标准事件,购买事件
     */
    public static void purchaseEvent(Context context, String category, String entryId, String label, String eventType, String currency, String price, String eventId) {
        // eventType, currency and price pass through unchanged as strings; the overload without
        // price sends an empty string in its place.
        SdkFacade.sendPurchaseEvent(context, category, entryId, label, eventType, currency, price, eventId);
    }

    /**
     * 记录日志
     */
    public static void logEvent(Context context, String category, String entryId, String label, String eventId, String attrs, boolean enableCipher) {
        // enableCipher reaches the manager unchanged; the overload without it always passes false.
        SdkFacade.sendLogEvent(context, category, entryId, label, eventId, attrs, enableCipher);
    }

    /**
     * 记录日志
     */
    public static void logEvent(Context context, String category, String entryId, String label, String eventId, String attrs) {
        SdkFacade.sendLogEvent(context, category, entryId, label, eventId, attrs, false);
    }

    /**
     * 记录异常
     */
    public static void exceptionEvent(Context context, Throwable t, int level, int type, String uid, String eventId) {
        // type sets the error type explicitly; the overload without it makes the facade use 1.
        SdkFacade.sendExceptionEventWithType(context, t, level, type, uid, eventId);
    }

    /**
     * 记录异常
     */
    public static void exceptionEvent(Context context, Throwable t, int level, String uid, String eventId) {
        // Same as the typed overload, with the error type fixed to 1 inside the facade.
        SdkFacade.sendExceptionEvent(context, t, level, uid, eventId);
    }

    /**
     * 记录自定义的
     */
    public static void customiseEvent(Context context, String category, String eventType, String entryId, String label, String eventId,
                                      boolean enableCipher) {
        // Goes through sendCustomEvent to the manager's onTypedEvent, while standardEvent reaches
        // onCustomEvent, so follow the facade when tracing either call.
        SdkFacade.sendCustomEvent(context, category, eventType, entryId, label, eventId, enableCipher);
    }

    /**
     * 记录标准行为数据，如在线视频、分享等。
     */
    public static void standardEvent(Context context, String category, String eventType, String entryId, String label, String eventId,
                                     boolean enableCipher) {
        // Goes through sendStandardEvent to the manager's onCustomEvent.
        SdkFacade.sendStandardEvent(context, category, eventType, entryId, label, eventId, enableCipher);
    }

    /**
     * 停止统计上报。
     */
    public static void stopHeart(Context context) {
        // Calls the manager's stopHeartbeat; stopHeartImm below calls stopAndFlush instead.
        SdkFacade.stopHeart(context);
    }

    /**
     * 立即停止统计上报。
     */
    public static void stopHeartImm(Context context) {
        SdkFacade.stopHeartImm(context);
    }

    /**
     * 启动心跳上报。
     */
    public static void startHeart(Context context) {
        // Starts the manager's default heartbeat with no event name and no interval.
        SdkFacade.startHeart(context);
    }

    /**
     * 启动心跳上报。
     */
    public static void startHeart(Context context, String entryId) {
        // entryId becomes the heartbeat's event name in the facade and the manager.
        SdkFacade.startHeart(context, entryId);
    }

    /**
     * 启动心跳上报，interval为上报间隔(秒)。
     */
    public static void startHeart(Context context, String entryId, int interval) {
        // interval is in seconds; if it reaches HeartTask, a value of 0 or less falls back to
        // ConstantParam.heart_interval, and 30 is posted as 30000 ms.
        SdkFacade.startHeartbeatWithInterval(context, entryId, interval);
    }

    /**
     * 注册
     */
    public static void registerEvent(Context context, String category, int type, String loginType, String eventId) {
        // Same as the six-argument registerEvent with an empty label.
        SdkFacade.sendRegisterEvent(context, category, type, loginType, "", eventId);
    }

    /**
     * 登录事件
     */
    public static void loginEvent(Context context, String category, String loginType, String eventId) {
        // Same as the five-argument loginEvent with an empty label.
        SdkFacade.sendLoginEvent(context, category, loginType, "", eventId);
    }

    /**
     * 页面浏览起点
     */
    public static void pageViewStart(Context context, String category, String entryId, String eventId) {
        // Same as the five-argument pageViewStart with an empty label.
        SdkFacade.sendPageViewStart(context, category, entryId, "", eventId);
    }

    /**
     * 页面浏览终点结束
     */
    public static void pageViewEnd(Context context, String category, String entryId, String eventId) {
        // Same as the five-argument pageViewEnd with an empty label.
        SdkFacade.sendPageViewEnd(context, category, entryId, "", eventId);
    }

    /**
     * 记录标准行为数据，如在线视频、分享等。
     */
    public static void standardEvent(Context context, String category, String eventType, String entryId, String label, String eventId) {
        // Same as the cipher-flag overload with the flag set to false.
        SdkFacade.sendStandardEvent(context, category, eventType, entryId, label, eventId, false);
    }

    /**
     * 记录自定义的行为数据
     */
    public static void customiseEvent(Context context, String category, String eventType, String entryId, String label, String eventId) {
        SdkFacade.sendCustomEvent(context, category, eventType, entryId, label, eventId, false);
    }

    /**
     * 记录自定义的行为数据
     */
    public static void customiseEvent(Context context, String category, String eventType, String label, String eventId) {
        // With no entryId the facade receives an empty string in that position, and the cipher
        // flag stays false.
        SdkFacade.sendCustomEvent(context, category, eventType, "", label, eventId, false);
    }

    /**
     * 记录自定义的行为数据
     */
    public static void customiseEvent(Context context, String category, String eventType, String label, String eventId,
                                      boolean enableCipher) {
        // Like the overload above, but the caller's cipher flag is passed on.
        SdkFacade.sendCustomEvent(context, category, eventType, "", label, eventId, enableCipher);
    }

    /**
     * 电商,标准事件,购买事件
     */
    public static void purchaseEvent(Context context, String category, String entryId, String label, String eventType, String currency, String eventId) {
        // Price is sent as an empty string.
        SdkFacade.sendPurchaseEvent(context, category, entryId, label, eventType, currency, "", eventId);
    }

    /**
     * 获取CLIENT_SESSION_ID
     */
    public static String getClientSessionId() {
        // Reads the session id held by the manager singleton.
        return SdkFacade.getClientSessionId();
    }
}
