/*
 * Static state and dispatch behind the public API. init refuses repeat calls and a null context,
 * then runs InitTask on a worker thread. InitTask calls applyConfig, which picks the API base URL
 * from the environment, copies config values into ConstantParam and sets the enabled flag. start
 * registers the manager's callbacks, reloads app parameters from manifest meta-data and has the
 * encrypted store loaded on a worker thread. The send and heartbeat methods forward to the
 * AnalyticsManager singleton, and isForbidden reads ConstantParam.forbidMap.
 */
package com.nd.analytics.sdk.core;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.nd.analytics.common.utils.AnalyticsLog;
import com.nd.analytics.common.utils.ThreadUtils;
import com.nd.analytics.common.utils.device.MetaDataUtils;
import com.nd.analytics.constant.ConstantParam;
import com.nd.analytics.sdk.config.AnalyConfig;

public class SdkFacade {

    /**
     * Set only by applyConfig and loadAppParams, and false until one of them runs, so the report
     * tasks skip manager initialization until then.
     */
    static boolean enabled;
    /**
     * Set before InitTask is queued and never cleared, so a second init is refused even if the
     * first run ends with the SDK disabled.
     */
    private static boolean initialized;
    /**
     * Default base URL until applyConfig replaces it; unlike the branches there, it carries no
     * version segment.
     */
    private static String apiUrl = "https://api.analytics.example/";
    /**
     * Changed only by the env 2 branch of applyConfig.
     */
    private static String fbForwardUrl = "https://global.analytics.example/fb/forwardFBEvent";

    /**
     * A key absent from the map counts as not forbidden; a present key returns its mapped value.
     */
    static boolean isForbidden(String key) {
        if (!ConstantParam.forbidMap.containsKey(key)) {
            return false;
        }
        return ConstantParam.forbidMap.get(key);
    }

    public static String getApiUrl() {
        return apiUrl;
    }

    public static boolean isEnabled() {
        return enabled;
    }

    //<editor-fold desc="入口">
    public static void init(Context context, AnalyConfig config) {
        // A repeat call only logs a warning, so the config of the first accepted call stays in
        // effect.
        if (initialized) {
            AnalyticsLog.logWarn(context, "NdAnalytics", "统计SDK已初始化，无需重复初始化");
            return;
        }
        // This check comes before initialized is set, so a call with a null context leaves init
        // open for a later valid call.
        if (context == null || context.getApplicationContext() == null) {
            AnalyticsLog.logError(context, "NdAnalytics", "context should not be null");
            return;
        }
        initialized = true;

        // Config work and device lookups run off the caller's thread, so this method returns
        // before the SDK is enabled.
        ThreadUtils.runOnSubThread(new InitTask(config, context));
    }

    /**
     * Turns a possibly null config into shared state and returns the config actually used, which
     * InitTask passes on instead of its own reference. Example: apiVersion "v3", env 1 and aliYun
     * 0 set ConstantParam.api_version to "v3" and apiUrl to the global host followed by "/v3/".
     */
    static AnalyConfig applyConfig(AnalyConfig config) {
        if (config == null) {
            config = new AnalyConfig();
        }

        // Only "v3", in any letter case, changes the version; any other value leaves
        // ConstantParam.api_version as it was.
        if ("v3".equalsIgnoreCase(config.getApiVersion())) {
            ConstantParam.api_version = "v3";
        }

        // env 2 selects the dev-cloud host when aliYun is 1 and the test host otherwise, and also
        // switches the forwarding URL and turns on logging. env 1 selects the cloud or global host
        // the same way. Any other env uses the default host with the version appended.
        switch (config.getEnv()) {
            case 2: {
                if (config.getAliYun() == 1) {
                    apiUrl = "https://dev-cloud.analytics.example/" + ConstantParam.api_version + "/";
                } else {
                    apiUrl = "https://test.analytics.example/" + ConstantParam.api_version + "/";
                }
                fbForwardUrl = "https://test.analytics.example/fb/forwardFBEvent";
                //测试环境开启SDK log
                AnalyticsLog.setEnabled(true);
                break;
            }
            case 1:
                if (config.getAliYun() == 1) {
                    apiUrl = "https://cloud.analytics.example/" + ConstantParam.api_version + "/";
                } else {
                    apiUrl = "https://global.analytics.example/" + ConstantParam.api_version + "/";
                }
                break;
            default:
                apiUrl = "https://api.analytics.example/" + ConstantParam.api_version + "/";
        }

        // 添加域名配置
        if (!TextUtils.isEmpty(config.getApiDomain()) && config.getEnv() != 2) {
            apiUrl = "https://" + config.getApiDomain() + "/" + ConstantParam.api_version + "/";
            Log.d("NdAnalytics", "url=" + apiUrl);
        }

        // Each non-empty value overwrites its ConstantParam field; an empty or null value keeps
        // whatever the field already held.
        String appId = config.getAppId();
        if (!TextUtils.isEmpty(appId)) {
            ConstantParam.app_id = appId;
        }

        String appKey = config.getAppKey();
        if (!TextUtils.isEmpty(appKey)) {
            ConstantParam.app_key = appKey;
        }

        String channel = config.getChannel();
        if (!TextUtils.isEmpty(channel)) {
            ConstantParam.channel = channel;
        }

        String adChannel = config.getAdChannel();
        if (!TextUtils.isEmpty(adChannel)) {
            ConstantParam.adChannel = adChannel;
        }

        String deviceType = config.getDeviceType();
        if (!TextUtils.isEmpty(deviceType)) {
            ConstantParam.device_type = deviceType;
        }

        // Enabled only when appId, appKey and channel are all non-empty after the merge; adChannel
        // and device type do not affect it.
        enabled = true;
        if (TextUtils.isEmpty(ConstantParam.app_id)) {
            enabled = false;
        }
        if (TextUtils.isEmpty(ConstantParam.app_key)) {
            enabled = false;
        }
        if (TextUtils.isEmpty(ConstantParam.channel)) {
            enabled = false;
        }

        // Falls back to the phone type when neither the config nor earlier state supplied one.
        if (TextUtils.isEmpty(ConstantParam.device_type)) {
            ConstantParam.device_type = "DEVICE_TYPE_PHONE";
        }

        return config;
    }

    public static String getFbForwardUrl() {
        return fbForwardUrl;
    }

    /**
     * 注册回调并读取统计参数。
     */
    public static void start(Context context) {
        // Callbacks are registered before parameters load, and the encrypted store is loaded last,
        // on a worker thread.
        AnalyticsManager.getInstance().registerCallbacks(context);
        // Replaces appId with manifest meta-data even when it is empty, and replaces each later
        // field only if every earlier required one was found; enabled is recomputed from the
        // result.
        loadAppParams(context);
        ThreadUtils.runOnSubThread(new DbFlushTask(context));
    }

    /**
     * 页面浏览起点
     */
    public static void sendPageViewStart(Context context, String category, String entryId, String label, String eventId) {
        AnalyticsManager.getInstance().onPageStart(context, category, entryId, label, eventId);
    }

    /**
     * 页面浏览终点结束
     */
    public static void sendPageViewEnd(Context context, String category, String entryId, String label, String eventId) {
        AnalyticsManager.getInstance().onPageEnd(context, category, entryId, label, eventId);
    }

    /**
     * 注册
     */
    public static void sendRegisterEvent(Context context, String category, int type, String loginType, String label, String eventId) {
        // type is sent as its decimal string in the manager's third argument.
        AnalyticsManager.getInstance().onEventWithLabel(context, category, String.valueOf(type), loginType, label, eventId);
    }

    /**
     * 登录
     */
    public static void sendLoginEvent(Context context, String category, String loginType, String label, String eventId) {
        AnalyticsManager.getInstance().onCommonEvent(context, category, loginType, label, eventId);
    }

    /**
     * 电商,标准事件,购买事件
     */
    public static void sendPurchaseEvent(Context context, String category, String entryId, String label, String param1, String param2, String param3, String param4) {
        // entryId and category change places here: the manager receives entryId before category.
        AnalyticsManager.getInstance().onCommerceEvent(context, entryId, category, label, param1, param2, param3, param4);
    }

    /**
     * 记录日志
     */
    public static void sendLogEvent(Context context, String category, String param1, String param2, String param3, String param4, boolean enableCipher) {
        AnalyticsManager.getInstance().onEventRecord(context, category, param1, param2, param3, param4, enableCipher);
    }

    /**
     * 记录异常
     */
    public static void sendExceptionEvent(Context context, Throwable t, int level, String uid, String eventId) {
        // The error type defaults to 1.
        sendExceptionEventWithType(context, t, level, 1, uid, eventId);
    }

    /**
     * 记录异常
     */
    public static void sendExceptionEventWithType(Context context, Throwable t, int level, int errorType, String uid, String eventId) {
        AnalyticsManager.getInstance().onError(context, t, level, errorType, uid, eventId);
    }

    /**
     * 记录自定义的
     */
    public static void sendCustomEvent(Context context, String category, String param1, String param2, String param3, String param4, boolean enableCipher) {
        // Custom events go to onTypedEvent, not onCustomEvent.
        AnalyticsManager.getInstance().onTypedEvent(context, category, param1, param2, param3, param4, enableCipher);
    }

    /**
     * 记录标准行为数据，如在线视频、分享等。
     */
    public static void sendStandardEvent(Context context, String category, String param1, String param2, String param3, String param4, boolean enableCipher) {
        // Standard events go to the manager's onCustomEvent.
        AnalyticsManager.getInstance().onCustomEvent(context, category, param1, param2, param3, param4, enableCipher);
    }

    /**
     * 停止统计上报。
     */
    public static void stopHeart(Context context) {
        AnalyticsManager.getInstance().stopHeartbeat(context);
    }

    /**
     * 立即停止统计上报。
     */
    public static void stopHeartImm(Context context) {
        // Calls stopAndFlush, whereas stopHeart calls stopHeartbeat.
        AnalyticsManager.getInstance().stopAndFlush(context);
    }

    /**
     * 启动心跳上报。
     */
    public static void startHeart(Context context) {
        AnalyticsManager.getInstance().startDefaultHeartbeat(context);
    }

    /**
     * 启动心跳上报。
     */
    public static void startHeart(Context context, String eventName) {
        AnalyticsManager.getInstance().startHeartbeatFor(context, eventName);
    }

    public static void startHeartbeatWithInterval(Context context, String eventName, int interval) {
        AnalyticsManager.getInstance().startHeartbeat(context, eventName, interval);
    }

    /**
     * 获取CLIENT_SESSION_ID
     */
    public static String getClientSessionId() {
        return AnalyticsManager.getInstance().getClientSessionId();
    }
    //</editor-fold>

    private static void loadAppParams(Context context) {
        ConstantParam.app_id = MetaDataUtils.getMetaData(context, "ND_ANALY_APPID");
        if (TextUtils.isEmpty(ConstantParam.app_id)) {
            AnalyticsLog.logError(context, "NdAnalytics", "You do not configure parameters：appId");
            enabled = false;
            return;
        }

        ConstantParam.app_key = MetaDataUtils.getMetaData(context, "ND_ANALY_APPKEY");
        if (TextUtils.isEmpty(ConstantParam.app_key)) {
            AnalyticsLog.logError(context, "NdAnalytics", "You do not configure parameters：appKey");
            enabled = false;
            return;
        }

        ConstantParam.channel = MetaDataUtils.getMetaData(context, "ND_ANALY_CHANNEL");
        if (TextUtils.isEmpty(ConstantParam.channel)) {
            AnalyticsLog.logError(context, "NdAnalytics", "You do not configure parameters：channel");
            enabled = false;
            return;
        }

        ConstantParam.adChannel = MetaDataUtils.getMetaData(context, "ND_ANALY_AD_CHANNEL");
        if (TextUtils.isEmpty(ConstantParam.adChannel)) {
            AnalyticsLog.logInfo(context, "NdAnalytics", "You do not configure parameters：adChannel,");
        }
        enabled = true;
    }
}
