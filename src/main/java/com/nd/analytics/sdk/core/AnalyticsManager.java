/*
 * Turns app calls and activity lifecycle callbacks into analytics requests and decides whether
 * each one is sent at once or saved for a later batch upload. Every event goes through
 * dispatchEvent. That method drops forbidden types and saves the entity while
 * ConstantParam.sessionId is empty; otherwise sendOrSave sends it when the call is immediate or
 * the policy is IMMEDIATELY. initialize copies the config into postPolicy and static ConstantParam
 * fields, then calls requestInit, so the timer methods that read postPolicy depend on it having
 * run. One lazily created main-looper Handler carries the upload timer, retry back-off and
 * heartbeat runnables, and the uploading flag makes uploadDbEvents skip while an earlier upload is
 * still marked running.
 */
package com.nd.analytics.sdk.core;

import android.app.Activity;
import android.app.Application;
import android.app.Service;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.nd.analytics.common.utils.SPSecuredUtils;
import com.nd.analytics.common.utils.ThreadUtils;
import com.nd.analytics.common.utils.AnalyticsLog;
import com.nd.analytics.common.utils.ServerClock;
import com.nd.analytics.common.utils.device.AppInfoUtils;
import com.nd.analytics.common.utils.device.NetworkUtils;
import com.nd.analytics.constant.ConstantParam;
import com.nd.analytics.model.entity.AnalyticsEvent;
import com.nd.analytics.model.entity.CustomEntity;
import com.nd.analytics.network.response.ResponseListener;
import com.nd.analytics.request.AdvancedEventTask;
import com.nd.analytics.request.BaseEvent;
import com.nd.analytics.request.ExceptionTask;
import com.nd.analytics.request.HeartRequest;
import com.nd.analytics.request.InitRequest;
import com.nd.analytics.request.LogRequest;
import com.nd.analytics.request.LoginRequest;
import com.nd.analytics.request.PageViewRequest;
import com.nd.analytics.request.PurchaseRequest;
import com.nd.analytics.request.RegisterRequest;
import com.nd.analytics.request.StandardEventRequest;
import com.nd.analytics.sdk.config.AnalyConfig;
import com.nd.analytics.sdk.config.PostPolicy;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import org.json.JSONObject;

public class AnalyticsManager {
    /**
     * 自动心跳
     */
    boolean heartbeatRunning;
    /**
     * Raw extra string from the config; requestInit parses it as JSON, and lifecycle events pass
     * it along as a field.
     */
    String extra;
    String externalSdkVersion;
    Handler handler;
    /**
     * A random UUID made once when the class loads, so it stays the same for the whole process and
     * is added to every init request as clientSessionId.
     */
    private static final String clientSessionId = UUID.randomUUID().toString();
    private static AnalyticsManager instance;
    /**
     * Null until registerCallbacks runs; until then hasPendingEvents and isActivityResumed both
     * return false.
     */
    private ActivityLifecycleTracker lifecycleTracker;
    private String externalSessionId;

    /**
     * Policies that rely on the periodic upload timer; restartUploadTimer rearms the timer only
     * for these, so under any other policy, such as RESUME, uploads happen only when something
     * else triggers them.
     */
    private boolean isTimedPostPolicy() {
        return instance.postPolicy == PostPolicy.DEFAULT ||
                instance.postPolicy == PostPolicy.INTERVAL ||
                instance.postPolicy == PostPolicy.IMMEDIATELY;
    }

    /**
     * Synchronized like setUploading, so a flag written on the upload thread is seen by callers on
     * other threads.
     */
    private synchronized boolean isUploading() {
        return uploading;
    }

    /**
     * 重试逻辑的间隔
     */
    private static final int[] retryIntervals = new int[]{
            60,
            2 * 60,
            5 * 60,
            10 * 60,
            15 * 60,
            30 * 60
    };

    /**
     * Resets the back-off so the next scheduleRetry starts again at the 60-second delay, and
     * removes any retry still pending.
     */
    final void cancelRetry() {
        retryCount = 0;
        if (handler != null && retryTask != null) {
            handler.removeCallbacks(retryTask);
        }
    }

    /**
     * Created on the first scheduleRetry and then reused, so later retries keep the context and
     * eventType of that first call.
     */
    private Runnable retryTask;

    /**
     * quickUpload calls this so the pending timed upload does not also fire; the timer is not
     * rearmed here.
     */
    private void cancelUploadTimer() {
        if (handler != null && uploadTimerTask != null) {
            handler.removeCallbacks(uploadTimerTask);
        }
    }

    /**
     * Sleeps the calling thread for the configured seconds between batches, e.g. 3 gives 3000 ms;
     * on the main thread this would freeze the UI for that long. Interrupts are swallowed.
     */
    final void waitBatchInterval() {
        if (postPolicy.getWaitTimeInBatch() > 0) {
            try {
                Thread.sleep(postPolicy.getWaitTimeInBatch() * 1000);
            } catch (Exception e) {
            }
        }

    }

    /**
     * Back-off: successive calls post the retry after 60, 120, 300, 600, 900 and 1800 seconds.
     * After the sixth, retryCount equals the array length and nothing more is posted until
     * cancelRetry or initialize sets it back to 0.
     */
    final synchronized void scheduleRetry(final Context context, final String eventType) {

        if (handler == null) {
            handler = new Handler(Looper.getMainLooper());
        }

        if (retryTask == null) {
            retryTask = new ReinitTask(this, context, eventType);
        }
        // Removing the callback first keeps only one retry pending, even if this is called again
        // before the previous one fires.
        handler.removeCallbacks(retryTask);
        if (retryCount < retryIntervals.length) {
            handler.postDelayed(retryTask, retryIntervals[retryCount] * 1000);
            retryCount++;
        }
    }

    /**
     * Assigned only in initialize; while it is null, getUploadEventSize and getMaxOfTriggerUpload
     * fall back to 20.
     */
    private PostPolicy postPolicy;
    private Runnable heartbeatTask;
    /**
     * Index into retryIntervals for the next delay.
     */
    private int retryCount;

    /**
     * Last extra passed to uploadExtraJson; heartbeats read it, either wrapped by buildEventJson
     * or raw in stopAndFlush.
     */
    private String extraJson;
    /**
     * Code of the last onEventRecord call, added to heartbeat payloads.
     */
    private String eventCode;

    private Runnable uploadTimerTask;

    /**
     * If extraJson parses as a JSON object, eventCode is added to it; otherwise the raw text is
     * wrapped under the key extra. E.g. extraJson "abc" with eventCode "sdk_open" gives
     * {"extra":"abc","eventCode":"sdk_open"}, and an empty extraJson with no code gives {}.
     */
    private synchronized String buildEventJson() {
        try {
            JSONObject extra = new JSONObject(extraJson);
            if (!TextUtils.isEmpty(eventCode)) {
                extra.put("eventCode", eventCode);
            }
            return extra.toString();
        } catch (Exception e) {
            try {
                JSONObject extra = new JSONObject();
                if (!TextUtils.isEmpty(extraJson)) {
                    extra.put("extra", extraJson);
                }
                if (!TextUtils.isEmpty(eventCode)) {
                    extra.put("eventCode", eventCode);
                }
                return extra.toString();
            } catch (Exception e1) {
                // Last fallback so the caller still gets a JSON string.
                return "{}";
            }
        }
    }

    /**
     * True while the tracker counts at least one activity that has started and not yet stopped.
     */
    public boolean hasPendingEvents() {
        return lifecycleTracker != null && lifecycleTracker.activityCount > 0;
    }

    public boolean isActivityResumed() {
        return lifecycleTracker != null && lifecycleTracker.activityResumed;
    }

    /**
     * The second null check inside the lock stops two threads that both saw null from each
     * creating an instance.
     */
    public static AnalyticsManager getInstance() {
        if (instance == null) {
            synchronized (AnalyticsManager.class) {
                if (instance == null) {
                    instance = new AnalyticsManager();
                }
            }
        }
        return instance;
    }

    /**
     * Any pending run is removed before posting, so repeated calls push the next upload back
     * instead of stacking. The delay is the policy interval in seconds, e.g. 30 becomes 30000 ms,
     * and the task keeps the context of the first call.
     */
    public synchronized void startUploadTimer(final Context context) {
        if (handler == null) {
            handler = new Handler(Looper.getMainLooper());
        }
        if (uploadTimerTask == null) {
            uploadTimerTask = new StartTask(this, context);
        }
        handler.removeCallbacks(uploadTimerTask);
        handler.postDelayed(uploadTimerTask, postPolicy.getTimeInterval() * 1000);
    }

    /**
     * Clears the uploading flag under every policy, which lets uploadDbEvents start again; only
     * the timer rearm depends on the policy.
     */
    final void restartUploadTimer(Context context) {
        if (isTimedPostPolicy()) {
            startUploadTimer(context);
        }
        setUploading(false);
    }

    /**
     * Setting heartbeatTask to null lets the next startHeartbeat build a fresh task with new
     * arguments.
     */
    synchronized void stopHeartbeat(Context context) {
        if (!heartbeatRunning) {
            AnalyticsLog.logInfo(context, "NdAnalytics", "心跳已经停止");
            return;
        }
        heartbeatRunning = false;
        if (heartbeatTask != null && handler != null) {
            handler.removeCallbacks(heartbeatTask);
        }
        heartbeatTask = null;
    }

    private synchronized void setUploading(boolean uploading) {
        this.uploading = uploading;
    }

    private boolean uploading;

    /**
     * Does nothing until initialization has provided a session id.
     */
    public void quickUpload(Context context, String eventType) {
        if (TextUtils.isEmpty(ConstantParam.sessionId)) {
            return;
        }
        AnalyticsLog.logDebug(context, "NdAnalytics", "quickUploadEvent");
        cancelUploadTimer();
        uploadDbEvents(context, eventType);
    }

    /**
     * Pairs with onPageStart by page path; with no recorded start it logs an error and sends
     * nothing. The start time stays in the map until the next onPageStart for that path overwrites
     * it.
     */
    void onPageEnd(Context context, String pagePath, String source, String subSource, String extra) {
        if (pageStartTimes == null) {
            pageStartTimes = new HashMap<String, Long>();
        }
        Long startTime = pageStartTimes.get(pagePath);
        if (startTime == null || startTime == 0) {
            AnalyticsLog.logError(context, "NdAnalytics", "调用NdAnalytics.onPause前先调用调用NdAnalytics.onResume, page:" + pagePath);
            return;
        }
        // Not immediate, so the page view is saved unless the policy is IMMEDIATELY.
        dispatchEvent(context, new PageViewRequest(context, pagePath, startTime, source, subSource, extra), false);
    }

    void onPageStart(Context context, String pagePath, String source, String subSource, String extra) {
        if (pageStartTimes == null) {
            pageStartTimes = new HashMap<String, Long>();
        }
        // A second start before an end overwrites the earlier time for that path.
        long startTime = ServerClock.now();
        pageStartTimes.put(pagePath, startTime);
    }

    private Map<String, Long> pageStartTimes;

    /**
     * With no session id there is nothing to upload yet, and while an upload is marked running the
     * call is skipped rather than queued. Only restartUploadTimer clears the flag set here.
     */
    final void uploadDbEvents(final Context context, final String eventType) {
        AnalyticsLog.logDebug(context, "NdAnalytics", "uploadDbEvent->ConstantParam.sessionId=" + ConstantParam.sessionId + ";eventType=" + eventType);
        if (TextUtils.isEmpty(ConstantParam.sessionId)) {
            AnalyticsLog.logDebug(context, "NdAnalytics", "uploadDbEvent no work for ConstantParam.sessionId is null");
            return;
        }

        if (isUploading()) {
            return;
        }

        setUploading(true);
        ThreadUtils.runOnSubThread(new UploadTask(this, context, eventType));
    }

    /**
     * Stops the heartbeat, then sends one last heartbeat at once using the raw extraJson rather
     * than the buildEventJson form.
     */
    synchronized void stopAndFlush(Context context) {
        stopHeartbeat(context);
        dispatchEvent(context, new HeartRequest(context, extraJson), true);
    }

    void initialize(final Context context, final AnalyConfig config, String event) {
        if (config == null) {
            AnalyticsLog.logError(context, "NdAnalytics", "init>>error:config is null");
            return;
        }
        String version = "2.4.2.25051201";
        AnalyticsLog.logDebug(context, "NdAnalytics", "init>>version=" + version);
        // With no external SDK version in the config, the app's own version name is used.
        if (TextUtils.isEmpty(config.getExternalSdkVersion())) {
            externalSdkVersion = AppInfoUtils.getVersionName(context);
        } else {
            externalSdkVersion = config.getExternalSdkVersion();
        }
        externalSessionId = config.getExternalSdkSessionId();

        postPolicy = config.getPolicy();
        // A config value of 0 or less leaves the policy's own setting unchanged.
        if (config.getTimeInterval() > 0) {
            postPolicy.setTimeInterval(config.getTimeInterval());
        }
        if (config.getUploadEventSize() > 0) {
            postPolicy.setUploadEventSize(config.getUploadEventSize());
        }
        if (config.getMaxOfTriggerUpload() > 0) {
            postPolicy.setMaxOfTriggerUpload(config.getMaxOfTriggerUpload());
        }
        if (config.getWaitTimeInBatch() > 0) {
            postPolicy.setWaitTimeInBatch(config.getWaitTimeInBatch());
        }

        extra = config.getExtra();
        ConstantParam.uploadMac = config.getUploadMac();
        ConstantParam.uploadClientIp = config.getUploadClientIp();
        // xmdShadow is only ever set to "1" here; a later initialize without it does not clear it.
        if ("1".equals(config.getXmdShadow())) {
            ConstantParam.xmdShadow = "1";
        }
        AnalyticsLog.logDebug(context, "NdAnalytics", "init>>xmdshadow:" + config.getXmdShadow());
        retryCount = 0;
        requestInit(context, event, new InitListener(this, context));
    }

    void onEventRecord(Context context, String event_value, String content, String source, String subsource, String extra,
                       boolean immediate) {
        // Kept so later heartbeat payloads carry this code.
        eventCode = event_value;
        dispatchEvent(context, new LogRequest(context, event_value, content, source, subsource, extra), immediate);
    }

    public int getUploadEventSize() {
        return postPolicy != null ? postPolicy.getUploadEventSize() : 20;
    }

    /**
     * 心跳上传使用
     */
    final void uploadExtraJson(Context context, String extra) {
        // Null becomes empty, so buildEventJson yields {} or only the eventCode.
        this.extraJson = extra == null ? "" : extra;
        dispatchEvent(context, new HeartRequest(context, buildEventJson()), true);
    }

    void onCustomEvent(Context context, String event_value, String content, String source, String subsource,
                       String extra, boolean immediate) {
        dispatchEvent(context, new StandardEventRequest(context, event_value, content, source, subsource, extra), immediate);
    }

    void startDefaultHeartbeat(Context context) {
        startHeartbeat(context, "", ConstantParam.heart_interval);
    }

    void startHeartbeatFor(Context context, String keyword) {
        startHeartbeat(context, keyword, ConstantParam.heart_interval);
    }

    public int getMaxOfTriggerUpload() {
        return postPolicy != null ? postPolicy.getMaxOfTriggerUpload() : 20;
    }

    /**
     * Finds the Application from an Activity, Service, Application or any context whose
     * application context is an Application, and throws otherwise. Each call registers a further
     * tracker and wraps whatever default uncaught-exception handler is current at that moment.
     */
    void registerCallbacks(Context context) {
        Application app;
        if (context instanceof Activity) {
            app = ((Activity) context).getApplication();
        } else if (context instanceof Service) {
            app = ((Service) context).getApplication();
        } else if (context instanceof Application) {
            app = (Application) context;
        } else {
            Context applicationContext = context.getApplicationContext();
            if (applicationContext instanceof Application) {
                app = (Application) applicationContext;
            } else {
                throw new RuntimeException("should pass an Application/Activity/Service context");
            }
        }

        lifecycleTracker = new ActivityLifecycleTracker();
        app.registerActivityLifecycleCallbacks(lifecycleTracker);   //监听应用前后台
        Thread.UncaughtExceptionHandler defaultHandler = Thread.getDefaultUncaughtExceptionHandler();
        Thread.setDefaultUncaughtExceptionHandler(new CrashHandler(this, context, defaultHandler));   //捕获应用崩溃
    }

    /**
     * Without a network the callback's onError gets -2 and no request is sent. If extra is not
     * valid JSON, only a warning is logged and an empty object is used. event is stored under
     * finger_device, and the caller's callback is wrapped in InitWrapperListener.
     */
    void requestInit(final Context context, String event, ResponseListener callback) {

        if (!NetworkUtils.isNetworkAvailable(context)) {
            callback.onError(-2, new RuntimeException("无网络连接"));
            return;
        }
        JSONObject extraJson = null;
        try {
            extraJson = new JSONObject(extra);
        } catch (Exception e) {
            AnalyticsLog.logWarn(context, "NdAnalytics", "Statistics sdk init method extra json is invalid");
        }
        if (extraJson == null) {
            extraJson = new JSONObject();
        }
        try {
            extraJson.put("finger_device", event);
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            extraJson.put("clientSessionId", clientSessionId);
        } catch (Exception e) {
            e.printStackTrace();
        }

        InitRequest remoteInfoTask = new InitRequest(context, ConstantParam.device_type, externalSdkVersion, externalSessionId, extraJson.toString());
        remoteInfoTask.setListener(new InitWrapperListener(this, context, callback, event));
        remoteInfoTask.send(true);
    }

    public String getClientSessionId() {
        return clientSessionId;
    }

    /**
     * Counts started activities to detect foreground and background switches: a count going from 0
     * to 1 starts a session, and from 1 to 0 ends it.
     */
    private class ActivityLifecycleTracker implements Application.ActivityLifecycleCallbacks {
        int activityCount = 0;
        /**
         * Set on the first start and never reset, so sdk_open is recorded once per tracker, while
         * first_open is kept in preferences across launches.
         */
        boolean appOpened;
        boolean activityResumed = false;

        @Override
        public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        }

        @Override
        public void onActivityStarted(Activity activity) {
            if (activityCount == 0) {
                AnalyticsLog.logDebug(activity, "NdAnalytics", "应用由后台唤醒");
                // Defaults to true, so the first foreground start records sdk_first_open and then
                // stores false.
                if (SPSecuredUtils.getBoolean(activity, "nd_analytics_shared", "first_open", true, true)) {
                    onEventRecord(activity, "sdk_first_open", "首次打开", externalSessionId, extra, "启动", true);
                    SPSecuredUtils.putBoolean(activity, "nd_analytics_shared", "first_open", false);
                }
                onEventRecord(activity, "sdk_start_session", "开始会话", externalSessionId, extra, "会话", true);

            }
            if (!appOpened) {
                onEventRecord(activity, "sdk_open", "应用启动", externalSessionId, extra, "启动", true);
            }
            appOpened = true;
            // Incremented after the checks, so a count of 0 above means no activity was visible
            // before this one.
            activityCount++;
        }

        @Override
        public void onActivityResumed(Activity activity) {
            AnalyticsLog.logDebug(activity, "NdAnalytics", "onActivityResumed activity=" + activity.toString());
            // The page key is the activity's simple class name, so two instances of the same
            // activity share one start-time entry.
            onPageStart(activity, activity.getClass().getSimpleName(), null, externalSessionId, extra);
            // Under RESUME, every activity resume triggers a database upload.
            if (postPolicy == PostPolicy.RESUME) {
                AnalyticsLog.logDebug(activity, "NdAnalytics", "onActivityResumed policy=resume");
                uploadDbEvents(activity, null);
            }
            activityResumed = true;
        }

        @Override
        public void onActivityPaused(Activity activity) {
            onPageEnd(activity, activity.getClass().getSimpleName(), null, externalSessionId, extra);
            activityResumed = false;
        }

        @Override
        public void onActivityStopped(Activity activity) {
            // During a switch between activities, Android starts the new one before stopping the
            // old one, so the count stays above 0; it reaches 0 only when the last visible
            // activity stops.
            activityCount--;
            if (activityCount == 0) {
                AnalyticsLog.logDebug(activity, "NdAnalytics", "应用切换到后台");
                onEventRecord(activity, "sdk_end_session", "结束会话", externalSessionId, extra, "会话", true);
            }
        }

        @Override
        public void onActivitySaveInstanceState(Activity activity, Bundle outState) {

        }

        @Override
        public void onActivityDestroyed(Activity activity) {

        }
    }

    /**
     * 事件统一分发处理
     */
    private void dispatchEvent(Context context, BaseEvent builder, boolean isImmediatly) {
        // Used only for logging; this local hides the eventCode field.
        String eventCode = "";
        AnalyticsEvent event = builder.getEntity();
        if (event != null && event instanceof CustomEntity) {
            eventCode = ((CustomEntity) event).getTarget();
            AnalyticsLog.logDebug(context, "NdAnalytics", "event code:" + eventCode + "####check:" + SdkFacade.isEnabled());
        }

        // Forbidden event types are dropped entirely: neither sent nor saved.
        if (SdkFacade.isForbidden(builder.getForbidKey())) {
            AnalyticsLog.logDebug(context, "NdAnalytics", "forbid to upload  data eventType=" + builder.getForbidKey());
            return;
        }

        AnalyticsLog.logDebug(context, "NdAnalytics", "event code:" + eventCode + "####sessionId:" + ConstantParam.sessionId);
        // Before a session id exists every event is saved, even those flagged immediate.
        if (TextUtils.isEmpty(ConstantParam.sessionId)) {
            builder.saveEntity();
        } else {
            sendOrSave(builder, isImmediatly);
        }
    }

    /**
     * The session check repeats dispatchEvent's. Immediate events, and every event under
     * IMMEDIATELY, are sent now; all others are saved for a batch upload.
     */
    private void sendOrSave(BaseEvent builder, boolean immediate) {
        if (!TextUtils.isEmpty(ConstantParam.sessionId) && immediate) {    //立即上传
            builder.send(true);
        } else if (!TextUtils.isEmpty(ConstantParam.sessionId) && postPolicy == PostPolicy.IMMEDIATELY) {
            builder.send(true);
        } else {
            builder.saveEntity();
        }

    }


    void onCommonEvent(Context context, String pagePath, String eventCode, String target, String extra) {
        // Always requested as immediate, whatever the policy.
        dispatchEvent(context, new LoginRequest(context, pagePath, eventCode, target, extra), true);
    }

    void onEventWithLabel(Context context, String pagePath, String eventCode, String target, String type, String extra) {
        dispatchEvent(context, new RegisterRequest(context, pagePath, eventCode, target, type, extra), true);
    }

    void onCommerceEvent(Context context, String pagePath, String eventCode, String object, String price, String extra,
                         String currency, String quantity) {
        dispatchEvent(context, new PurchaseRequest(context, pagePath, eventCode, object, price, extra, currency, quantity), true);
    }

    void onTypedEvent(Context context, String eventCode, String eventType, String source, String subsource,
                      String extra, boolean immediate) {
        dispatchEvent(context, new AdvancedEventTask(context, eventCode, eventType, source, subsource, extra), immediate);
    }

    void onError(Context context, Throwable e, int event_type, int catechetical, String extra, String summary) {
        // Saved rather than sent unless the policy is IMMEDIATELY; externalSdkVersion is null
        // until initialize has run.
        dispatchEvent(context, new ExceptionTask(context, e, event_type, catechetical, externalSdkVersion, extra, summary), false);
    }

    /**
     * A second call while the heartbeat is running is ignored, even with different arguments.
     */
    synchronized void startHeartbeat(Context context, String event, int heartInterval) {
        if (SdkFacade.isForbidden("heart")) {
            AnalyticsLog.logInfo(context, "NdAnalytics", "心跳上报已被禁止");
            heartbeatRunning = false;
            return;
        }
        if (heartbeatRunning) {
            AnalyticsLog.logInfo(context, "NdAnalytics", "心跳上报已经开始，不需要再调用了");
            return;
        }
        heartbeatRunning = true;
        if (handler == null) {
            handler = new Handler(Looper.getMainLooper());
        }
        heartbeatTask = new HeartTask(this, context, event, heartInterval);
        // Sends a first heartbeat at once, with event used as its extra, before the task is
        // scheduled.
        uploadExtraJson(context, event);
        // An interval of 0 or less falls back to the default, e.g. 0 uses
        // ConstantParam.heart_interval seconds.
        if (heartInterval > 0) {
            handler.postDelayed(heartbeatTask, heartInterval * 1000);
        } else {
            handler.postDelayed(heartbeatTask, ConstantParam.heart_interval * 1000);
        }

    }
}
