/*
 * Routes string commands from sendMessage to NdAnalytics SDK calls, turning Bundle arguments into
 * the SDK's parameters and JSON extra strings. The init command builds an AnalyConfig from the
 * channel config JSON and the Bundle. One piece of state is shared across calls: mRoleJson is
 * cached by enter-game, create-role and upgrade-role standard events and cleared after a logout
 * event. getExtra merges it into the extra of every page view, purchase, custom, exception, log
 * and standard event. Role fields therefore appear on other events only after one of those role
 * events has been handled.
 */
package com.nd.union.component.ndanalytics;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import com.nd.analytics.constant.ConstantParam;
import com.nd.analytics.sdk.NdAnalytics;
import com.nd.analytics.sdk.config.AnalyConfig;
import com.nd.analytics.sdk.config.PostPolicy;
import com.nd.union.UnionCallback;
import com.nd.union.component.IComponent;
import com.nd.union.util.ChannelConfigManager;
import com.nd.union.util.LogUtils;
import com.nd.union.util.ThreadUtils;
import com.snail.antifake.jni.EmulatorDetectUtil;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class NdAnalyticsComponent implements IComponent {

    private static final String TAG = "NdAnalyticsComponent";

    /**
     * Unknown method names fall through and do nothing, and a null method throws from the string
     * switch. The result is false for every command, so callers cannot tell handled from unhandled
     * commands. Only onEvent and checkEmulator use the callback. For checkEmulator the unchecked
     * cast makes the callback receive a Boolean whatever T is.
     */
    @Override
    public <T> boolean sendMessage(Context context, String method,
                                   Bundle extra, UnionCallback<T> callback) {
        switch (method) {
            case "initNdAnalytics":
                init(context, extra);
                break;
            case "onLogin":
                onLogin(context, extra);
                break;
            case "onRegister":
                onRegister(context, extra);
                break;
            case "onPageViewStart":
                onPageViewStart(context, extra);
                break;
            case "onPageViewEnd":
                onPageViewEnd(context, extra);
                break;
            case "onPurchase":
                onPurchase(context, extra);
                break;
            case "onEvent":
                onEvent(context, extra, callback);
                break;
            case "onException":
                onException(context, extra);
                break;
            case "onLogEvent":
                onLogEvent(context, extra);
                break;
            case "onStandarEvent":
                onStandardEvent(context, extra);
                break;
            case "checkEmulator":
                checkEmulator(context, (UnionCallback<Boolean>) callback);
                break;
            case "startHeart":
                startHeart(context);
                break;
            case "stopHeart":
                stopHeart(context);
                break;
        }
        return false;
    }

    private void init(Context context, Bundle extra) {
        AnalyConfig config = new AnalyConfig();

        // These defaults stand when the channel JSON is null or a read fails; upload of MAC and
        // client IP default to 1, every other numeric setting to 0.
        String ndAnalyPolicy = "";
        String ndAnalyApiDomain = "";
        String ndAnalyApiVersion = "";
        boolean ndAnalyAliYun = false;
        int ndAnalyTimeInterval = 0;
        int ndAnalyUploadEventSize = 0;
        int ndAnalyMaxOfTriggerUpload = 0;
        int ndAnalyWaitTimeInBatch = 0;
        int ndAnalyUploadMac = 1;
        int ndAnalyUploadClientIp = 1;
        try {
            JSONObject json = ChannelConfigManager.getInstance().getJson(context);
            if (json != null) {
                ndAnalyPolicy = json.optString("ndAnalyPolicy", "");
                ndAnalyApiDomain = json.optString("ndAnalyApiDomain", "");
                ndAnalyAliYun = json.optBoolean("ndAnalyAliYun", false);
                ndAnalyApiVersion = json.optString("ndAnalyApiVersion", "");
                ndAnalyTimeInterval = json.optInt("ndAnalyTimeInterval", 0);
                ndAnalyUploadEventSize = json.optInt("ndAnalyUploadEventSize", 0);
                ndAnalyMaxOfTriggerUpload = json.optInt("ndAnalyMaxOfTriggerUpload", 0);
                ndAnalyWaitTimeInBatch = json.optInt("ndAnalyWaitTimeInBatch", 0);
                ndAnalyUploadMac = json.optInt("ndAnalyUploadMac", 1);
                ndAnalyUploadClientIp = json.optInt("ndAnalyUploadClientIp", 1);

                Log.d(TAG, "ndAnalyPolicy=" + ndAnalyPolicy + ",ndAnalyApiDomain=" + ndAnalyApiDomain);
                // The match is case-sensitive, so an empty, missing or differently cased value
                // such as "immediately" falls to INTERVAL. If the JSON is null, no policy is set
                // at all and AnalyConfig keeps its own default.
                switch (ndAnalyPolicy) {
                    case "Default":
                        // 默认上报策略
                        config.setPolicy(PostPolicy.DEFAULT);
                        break;
                    case "Interval":
                        // 间隔上报策略
                        config.setPolicy(PostPolicy.INTERVAL);
                        break;
                    case "Immediately":
                        // 立即上报策略
                        config.setPolicy(PostPolicy.IMMEDIATELY);
                        break;
                    case "Resume":
                        config.setPolicy(PostPolicy.RESUME);
                        break;
                    default:
                        // 默认间隔上报策略
                        config.setPolicy(PostPolicy.INTERVAL);
                        break;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            // Any failure while reading the channel JSON forces INTERVAL, even if an earlier case
            // in the switch had already set another policy.
            config.setPolicy(PostPolicy.INTERVAL);
        }
        Log.d(TAG, "policy=" + config.getPolicy());
        // debug is checked first, so a Bundle with both debug and overseas true selects
        // environment 2, not 1.
        if (extra.getBoolean("debug")) { // 沙箱环境
            config.setEnv(2);
        } else if (extra.getBoolean("overseas")) { // 海外环境
            config.setEnv(1);
        } else {
            config.setEnv(0);
        }
        String sdkVersion = extra.getString("sdkVersion");
        config.setExternalSdkVersion(sdkVersion);
        String ndAppAppId = extra.getString("ndAnaAppId", "");
        String ndAnaAppKey = extra.getString("ndAnaAppKey", "");
        String ndAnaChannel = extra.getString("ndAnaChannel", "");
        String ndAnaAdChannel = extra.getString("ndAnaAdChannel", "");
        LogUtils.d("ndAppAppId:" + ndAppAppId + ";ndAnaAppKey:"
                + (TextUtils.isEmpty(ndAnaAppKey) ? "" : "***"));
        LogUtils.d("ndAnaChannel:" + ndAnaChannel + ";ndAnaAdChannel:"
                + ndAnaAdChannel);
        // A Bundle appId is applied only when ConstantParam has none and the Bundle value is
        // non-empty; otherwise the config appId is left untouched.
        if (TextUtils.isEmpty(ConstantParam.app_id)) {
            // ConstantParam中的appId配置优先
            if (!TextUtils.isEmpty(ndAppAppId)) {
                config.setAppId(ndAppAppId);
            }
        }
        if (TextUtils.isEmpty(ConstantParam.app_key)) {
            // ConstantParam中的appKey配置优先
            if (!TextUtils.isEmpty(ndAnaAppKey)) {
                config.setAppKey(ndAnaAppKey);
            }
        }
        // A Bundle channel always wins. When it is empty, "default" is used only if ConstantParam
        // also has no channel; if ConstantParam has one, the config channel is left unset.
        if (!TextUtils.isEmpty(ndAnaChannel)) {
            config.setChannel(ndAnaChannel);
        } else if (TextUtils.isEmpty(ConstantParam.channel)) {
            config.setChannel("default");
        }
        if (!TextUtils.isEmpty(ndAnaAdChannel)) {
            config.setAdChannel(ndAnaAdChannel);
        }
        if (!TextUtils.isEmpty(ndAnalyApiDomain)) { // 独立域名配置
            config.setApiDomain(ndAnalyApiDomain);
        }
        if (ndAnalyAliYun) {
            config.setAliYun(1); // 是否使用阿里云
        }
        if (!TextUtils.isEmpty(ndAnalyApiVersion)) { // 接口版本号
            config.setApiVersion(ndAnalyApiVersion);
        }
        // Each of these four numeric settings is applied only when positive, so 0 or a negative
        // configured value keeps AnalyConfig's own value.
        if (ndAnalyTimeInterval > 0) {
            Log.d(TAG, "timeInterval=" + ndAnalyTimeInterval);
            config.setTimeInterval(ndAnalyTimeInterval);
        }
        if (ndAnalyUploadEventSize > 0) {
            Log.d(TAG, "uploadEventSize=" + ndAnalyUploadEventSize);
            config.setUploadEventSize(ndAnalyUploadEventSize);
        }
        if (ndAnalyMaxOfTriggerUpload > 0) {
            Log.d(TAG, "maxOfTriggerUpload=" + ndAnalyMaxOfTriggerUpload);
            config.setMaxOfTriggerUpload(ndAnalyMaxOfTriggerUpload);
        }
        if (ndAnalyWaitTimeInBatch > 0) {
            Log.d(TAG, "waitTimeInBatch=" + ndAnalyWaitTimeInBatch);
            config.setWaitTimeInBatch(ndAnalyWaitTimeInBatch);
        }
        // Unlike the settings above, these two are always set, so a configured 0 is passed
        // through.
        Log.d(TAG, "uploadMac=" + ndAnalyUploadMac);
        config.setUploadMac(ndAnalyUploadMac);
        Log.d(TAG, "uploadClientIp=" + ndAnalyUploadClientIp);
        config.setUploadClientIp(ndAnalyUploadClientIp);
        // containsKey is true even for a key stored with a null value, in which case null is
        // passed to setExtra.
        if (extra.containsKey("extra")) {
            String extraJson = extra.getString("extra");
            config.setExtra(extraJson);
        }

        // The channel JSON is read a second time here, outside the try block; fbReferrerEnable
        // defaults to false when absent.
        JSONObject json = ChannelConfigManager.getInstance().getJson(context);
        if (json != null) {
            config.setFbReferrerEnable(json.optBoolean("fbReferrerEnable", false));
        }

        // Called last, so every setting above is already on the config when the SDK receives it.
        NdAnalytics.init(context, config);
    }

    private void onLogin(Context context, Bundle arg) {
        String userId = arg.getString("userId");
        String category = arg.getString("category");
        String userRegisterSource = arg.getString("source");
        // JSONObject.quote escapes the value. String.valueOf turns a missing source into the text
        // "null", so the extra becomes {"source":"null"} rather than omitting the key.
        String extra = "{\"source\":" + JSONObject.quote(String.valueOf(userRegisterSource)) + "}";
        NdAnalytics.loginEvent(context, userId, category, extra);
    }

    /**
     * Sends two events from one map. Because userId is added only after the first call, the SDK
     * register event gets only source, while the channel_register custom event gets both. For
     * example, source "qq" and userId "42" give {"source":"qq"} first and
     * {"source":"qq","userId":"42"} second. Neither payload goes through getExtra, so cached role
     * fields are not merged here.
     */
    private void onRegister(Context context, Bundle arg) {
        String source = arg.getString("source");
        String userId = arg.getString("userId");
        String category = arg.getString("category");
        Map<String, String> map = new HashMap<String, String>();
        if (source != null) {
            map.put("source", source);
        }
        NdAnalytics.registerEvent(context, userId, 0, category, new JSONObject(map).toString());
        if (userId != null) {
            map.put("userId", userId);
        }
        NdAnalytics.customiseEvent(context, Event.Code.REGISTER,
                Event.Name.REGISTER, new JSONObject(map).toString(), category);
    }

    /**
     * Page view start and end take the same keys and build the extra through getExtra, so both
     * carry cached role fields and non-empty userId and userName.
     */
    private void onPageViewStart(Context context, Bundle arg) {
        String page = arg.getString("page");
        String category = arg.getString("category");
        NdAnalytics.pageViewStart(context, page, category, getExtra(arg));
    }

    private void onPageViewEnd(Context context, Bundle arg) {
        String page = arg.getString("page");
        String category = arg.getString("category");
        NdAnalytics.pageViewEnd(context, page, category, getExtra(arg));
    }

    private void onPurchase(Context context, Bundle arg) {
        String orderId = arg.getString("orderId");
        String userId = arg.getString("userId");
        String amount = arg.getString("amount");
        String purchaseType = arg.getString("purchaseType");
        String category = arg.getString("category");
        NdAnalytics.purchaseEvent(context, orderId, userId, amount, purchaseType, category, getExtra(arg));
    }

    /**
     * The callback gets code 0 and a null result right after customiseEvent returns; the code does
     * not check whether the event was accepted.
     */
    private <T> void onEvent(Context context, Bundle arg, final UnionCallback<T> callback) {
        String category = arg.getString("category");
        String eventCode = arg.getString("eventCode");
        String eventName = arg.getString("eventName");
        boolean immediately = arg.getBoolean("immediately", false);
        LogUtils.d(TAG + " onEvent->eventCode=" + eventCode);
        NdAnalytics.customiseEvent(context, eventCode, eventName, getExtra(arg), category, immediately);
        if (callback != null) {
            callback.callback(0, null);
        }
    }

    private void onException(Context context, Bundle arg) {
        String error = arg.getString("error");
        String category = arg.getString("category");
        // The error text is wrapped in a new Exception created here, so its stack trace points to
        // this method. Every report uses ErrorType.EXCEPTION.
        NdAnalytics.exceptionEvent(context, new Exception(error), Event.ErrorType.EXCEPTION, category, getExtra(arg));
    }

    /**
     * Builds the extra JSON string that most events send. It first merges cached role fields
     * through getRoleExtra and parses the result as an object. If that fails, the text is stored
     * under the key "extra"; for example, "hello" with no cached role gives {"extra":"hello"}. A
     * null extra makes the put remove the key, leaving {}. Non-empty userId and userName are then
     * added and overwrite same-named keys from the extra. When a role is cached, getRoleExtra
     * always returns an object, so non-JSON extra text is dropped instead of wrapped.
     */
    private String getExtra(Bundle arg) {
        String extra = arg.getString("extra");
        String userId = arg.getString("userId");
        String userName = arg.getString("userName");

        JSONObject extraJson;
        try {
            extraJson = new JSONObject(getRoleExtra(extra));
        } catch (Exception e) {
            extraJson = new JSONObject();
            try {
                extraJson.put("extra", getRoleExtra(extra));
            } catch (Exception e1) {
                e1.printStackTrace();
            }
        }
        try {
            if (!TextUtils.isEmpty(userId)) {
                extraJson.put("userId", userId);
            }
            if (!TextUtils.isEmpty(userName)) {
                extraJson.put("userName", userName);
            }
        } catch (JSONException e) {
        }

        return extraJson.toString();
    }

    /**
     * Role details from the last enter-game, create-role or upgrade-role standard event. It is
     * null before any such event, after one whose extra did not parse, and after a logout event.
     */
    private JSONObject mRoleJson;

    private void buildRoleJson(Bundle arg) {
        try {
            // A role event whose extra is not a JSON object sets the cache to null, erasing any
            // earlier role.
            mRoleJson = new JSONObject(arg.getString("extra"));
        } catch (Exception e) {
            mRoleJson = null;
        }
    }

    /**
     * Returns the extra unchanged when no role is cached. Otherwise it fills only the role keys
     * the event lacks, so the event's own values win. For example, extra {"roleId":"9"} with
     * cached roleId "1" and roleName "A" gives {"roleId":"9","roleName":"A"}. Keys missing from
     * the cache come back as null from opt and are not added. Non-JSON or null extra starts from
     * an empty object.
     */
    private String getRoleExtra(String extra) {
        if (mRoleJson == null) {
            return extra;
        }
        JSONObject extraJson;
        try {
            extraJson = new JSONObject(extra);
        } catch (Exception e) {
            extraJson = new JSONObject();
        }
        try {
            if (!extraJson.has("roleId")) {
                extraJson.put("roleId", mRoleJson.opt("roleId"));
            }
            if (!extraJson.has("roleName")) {
                extraJson.put("roleName", mRoleJson.opt("roleName"));
            }
            if (!extraJson.has("roleLevel")) {
                extraJson.put("roleLevel", mRoleJson.opt("roleLevel"));
            }
            if (!extraJson.has("serverId")) {
                extraJson.put("serverId", mRoleJson.opt("serverId"));
            }
            if (!extraJson.has("serverName")) {
                extraJson.put("serverName", mRoleJson.opt("serverName"));
            }
            if (!extraJson.has("zoneId")) {
                extraJson.put("zoneId", mRoleJson.opt("zoneId"));
            }
            if (!extraJson.has("zoneName")) {
                extraJson.put("zoneName", mRoleJson.opt("zoneName"));
            }
            if (!extraJson.has("roleVipLevel")) {
                extraJson.put("roleVipLevel", mRoleJson.opt("roleVipLevel"));
            }
        } catch (Exception e) {

        }
        return extraJson.toString();
    }

    /**
     * Detection runs on a background thread and the result is posted to the UI thread with code 0.
     * With a null callback the detection still runs, but its result is discarded.
     */
    private void checkEmulator(final Context context, final UnionCallback<Boolean> callback) {
        ThreadUtils.runOnSubThread(new Runnable() {
            @Override
            public void run() {
                final boolean flag = EmulatorDetectUtil.isEmulator(context);
                if (callback != null) {
                    ThreadUtils.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            callback.callback(0, flag);
                        }
                    });
                }
            }
        });
    }

    /**
     * Start and stop only forward to the SDK heartbeat and add a debug log line.
     */
    private void startHeart(Context context) {
        Log.d(TAG, "startHeart");
        NdAnalytics.startHeart(context);
    }

    private void stopHeart(Context context) {
        Log.d(TAG, "stopHeart");
        NdAnalytics.stopHeart(context);
    }

    private void onStandardEvent(Context context, Bundle arg) {
        String category = arg.getString("category");
        String eventCode = arg.getString("eventCode");
        String eventName = arg.getString("eventName");
        // The jointTraceId comes from the Bundle key extraSid and defaults to an empty string.
        String jointTraceId = arg.getString("extraSid", "");
        boolean immediately = arg.getBoolean("immediately", false);
        Log.d(TAG, "onStandardEvent->eventCode=" + eventCode);
        // The cache is rebuilt before the event is sent, so the role event itself already merges
        // the role it carries.
        if ("sdk_enter_game".equals(eventCode) || "sdk_upgrade_role".equals(eventCode)
                || "sdk_create_role".equals(eventCode)) {
            buildRoleJson(arg);
        }
        NdAnalytics.standardEvent(context, eventCode, eventName, jointTraceId, getExtra(arg), category, immediately);
        // The cache is cleared only after sending, so the logout event still carries the last
        // role's fields.
        if ("sdk_logout".equals(eventCode)) {
            mRoleJson = null;
        }
    }

    /**
     * Same arguments as onStandardEvent, but it never changes the role cache; getExtra still
     * merges any cached role into its extra.
     */
    private void onLogEvent(Context context, Bundle arg) {
        String category = arg.getString("category");
        String eventCode = arg.getString("eventCode");
        String eventName = arg.getString("eventName");
        String jointTraceId = arg.getString("extraSid", "");
        boolean immediately = arg.getBoolean("immediately", false);
        Log.d(TAG, "onLogEvent->eventCode=" + eventCode);
        NdAnalytics.logEvent(context, eventCode, eventName, jointTraceId, getExtra(arg), category, immediately);
    }
}
