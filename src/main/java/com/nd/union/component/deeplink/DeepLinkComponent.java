/*
 * Routes string actions from the host SDK to deep-link work: resolving an invitation code,
 * requesting a signed short link from the server, and reading a Firebase dynamic link from the
 * launching intent. The invitation code is looked up in order: the in-memory field,
 * SharedPreferences, the channel read by ChannelReaderUtil, and finally the Play install referrer,
 * with a five-second CountDownTimer racing the referrer listener. The callback slot, the
 * isCountDownIng flag and this object's monitor are shared by the worker thread, the referrer
 * listener and the timer on the UI thread. Because of this, only one referrer lookup runs at a
 * time and whichever side finishes first answers. Results and analytics events go back through
 * UnionGameSDK.sendMessage.
 */
package com.nd.union.component.deeplink;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.util.Log;

import com.android.installreferrer.api.InstallReferrerClient;
import com.android.installreferrer.api.InstallReferrerStateListener;
import com.android.installreferrer.api.ReferrerDetails;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.firebase.dynamiclinks.FirebaseDynamicLinks;
import com.google.firebase.dynamiclinks.PendingDynamicLinkData;
import com.leon.channel.helper.ChannelReaderUtil;
import com.nd.union.UnionCallback;
import com.nd.union.UnionGameSDK;
import com.nd.union.component.IComponent;
import com.nd.union.firebse.FirebaseHelper;
import com.nd.union.util.CheckGsCallback;
import com.nd.union.util.DesHelper;
import com.nd.union.util.LogUtils;
import com.nd.union.util.Md5Utils;
import com.nd.union.secure.RsaCipher;
import com.nd.union.util.ThreadUtils;
import com.nd.union.util.UnionTool;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.TreeMap;

import org.json.JSONException;
import org.json.JSONObject;

public class DeepLinkComponent implements IComponent {

    /**
     * Server path sent as "path" in the "post_async" request made by buildDeepLink.
     */
    private static final String DEEP_LINK_URL = "/jsdk/firebase/dynamicLink/getShortLinks";
    /**
     * Holds the callback of the one referrer lookup in progress; takeInvitationCodeCallback clears
     * it, so the listener or the timer, whichever runs first, answers it once.
     */
    private UnionCallback<String> getInvitationCodeCallback;
    private CountDownTimer countDownTimer;
    /**
     * Timeout in seconds; createTimer multiplies it by 1000, giving a 5000 ms countdown.
     */
    private static final long COUNTER_TIME = 5;
    /**
     * Filled from SharedPreferences on first use, so later calls skip the preference read.
     */
    private String invitationCode;
    /**
     * True while a referrer lookup is pending; other callers wait on this object's monitor until
     * notifyGetInvitationCode resets it.
     */
    private boolean isCountDownIng = false;
    /**
     * Set once the referrer listener has produced a result. After that, calls that find no stored
     * or channel code return at once instead of connecting again.
     */
    private boolean isGetInvitationCodeFromLink = false;

    @Override
    public <T> boolean sendMessage(Context context, String action, Bundle bundle, UnionCallback<T> callback) {
        if (TextUtils.isEmpty(action)) {
            return false;
        }
        switch (action) {
            case "init":
                init(context, bundle);
                break;
            case "getDeepLink":
                getDeepLink(context, (UnionCallback<String>) callback);
                break;
            case "onNewIntent":
                onNewIntent();
                break;
            case "buildDeepLink":
                buildDeepLink(context, bundle, (UnionCallback<String>) callback);
                break;
            case "getInvitationCode":
                getInvitationCode(context, (UnionCallback<String>) callback);
                break;
            default:
                break;
        }
        return false;
    }

    /**
     * 保存邀请码
     * @param context 上下文对象
     * @param invitationCode 邀请码
     */
    private void saveInvitationCode (Context context, String invitationCode) {
        // Same preference file and key as readInvitationCode; commit writes synchronously and
        // returns only after the value is stored.
        SharedPreferences shareData = context.getSharedPreferences("union_nd_component_sp", Context.MODE_PRIVATE);
        //实例化Editor对象
        SharedPreferences.Editor editor = shareData.edit();
        //存入数据
        editor.putString("invitationCode", invitationCode);
        //提交修改
        editor.commit();
    }

    /**
     * 读取保存的邀请码
     * @param context 上下文对象
     */
    private String readInvitationCode(Context context) {
        SharedPreferences shareData = context.getSharedPreferences("union_nd_component_sp", Context.MODE_PRIVATE);
        //读取数据
        return shareData.getString("invitationCode", "");
    }

    /**
     * 将 key=value&key=value 形式的referrer解析为Map
     * @param referrer 接收到的入参
     */
    public Map<String, String> parseReferrer (String referrer) {
        // Empty input gives null. Otherwise a map is returned, which is empty when no pair
        // qualifies.
        if (TextUtils.isEmpty(referrer)) {
            return null;
        } else {
            String[] referrers = referrer.split("&");
            if (null == referrers || referrers.length == 0) {
                return null;
            } else {
                Map<String, String> referrerMap = new HashMap<>();
                for (String value : referrers) {
                    if (TextUtils.isEmpty(value)) {
                        continue;
                    }
                    // Only pairs with exactly one '=' and non-empty sides are kept, and values are
                    // not URL-decoded. For example, "invitation_code=AB12&utm_source=x" gives
                    // {invitation_code=AB12, utm_source=x}. "a=b=c" splits into three parts and
                    // "a=" into one, because split drops the trailing empty string, so both are
                    // skipped.
                    String[] splitParam = value.split("=");
                    if (null != splitParam && splitParam.length == 2 && !TextUtils.isEmpty(splitParam[0]) && !TextUtils.isEmpty(splitParam[1])) {
                        referrerMap.put(splitParam[0], splitParam[1]);
                    }
                }
                return referrerMap;
            }
        }
    }

    /**
     * 获取邀请码
     *
     * @param context SDK的宿主上下文
     * @param callback 回调callback
     */
    private synchronized void getInvitationCode(Context context, UnionCallback<String> callback) {
        // Runs on a worker thread because the preference read, the channel read and the wait below
        // can block.
        ThreadUtils.runOnSubThread(new Runnable() {
            @Override
            public void run() {
                // 如果有缓存优先取，否则走渠道，再没有再去读取安装来源
                if (TextUtils.isEmpty(invitationCode)) {
                    invitationCode = readInvitationCode(context);
                }
                // A cached or stored code is returned with status 0. The event is uploaded only
                // when a callback was given.
                if (!TextUtils.isEmpty(invitationCode)) {
                    if (null != callback) {
                        callback.callback(0, invitationCode);
                        uploadGetInvitationCodeEvent(context, invitationCode);
                    }
                    return;
                }
                // 先从渠道包拿
                LogUtils.d("ChannelReaderUtil.getChannel start...");
                // A non-empty channel is saved as the invitation code, so the next call finds it
                // in preferences.
                String channel = ChannelReaderUtil.getChannel(context);
                LogUtils.d("ChannelReaderUtil.getChannel invitationCode success");
                if (!TextUtils.isEmpty(channel)) {
                    saveInvitationCode(context, channel);
                    if (null != callback) {
                        callback.callback(0, channel);
                        uploadGetInvitationCodeEvent(context, channel);
                    }
                    return;
                }
                // 如果渠道包读不到，且已经拿过link中的code，直接返回
                if (isGetInvitationCodeFromLink) {
                    if (null != callback) {
                        // channel is empty at this point, so the caller receives status 0 with an
                        // empty string.
                        callback.callback(0, channel);
                        uploadGetInvitationCodeEvent(context, channel);
                    }
                    return;
                }

                // Lets only one referrer lookup run at a time. A second caller blocks here until
                // notifyGetInvitationCode runs, then takes the slot. The while loop rechecks the
                // flag because wait can return spuriously, or after another waiter has already
                // claimed the slot.
                synchronized (DeepLinkComponent.this) {
                    while (isCountDownIng) {
                        try {
                            DeepLinkComponent.this.wait();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    isCountDownIng = true;
                    // Moves the callback into the shared field so both the timer and the referrer
                    // listener can reach it.
                    getInvitationCodeCallback = callback;
                }

                final InstallReferrerClient referrerClient = InstallReferrerClient.newBuilder(context).build();
                // The timer starts before connecting, so a referrer service that never answers
                // still yields an empty result after five seconds.
                createTimer();
                LogUtils.d("getReferrerInfo start...");
                referrerClient.startConnection(new InstallReferrerStateListener() {
                    @Override
                    public void onInstallReferrerSetupFinished(int responseCode) {
                        LogUtils.d("getReferrerInfo onInstallReferrerSetupFinished responseCode:" + responseCode);
                        String code;
                        // Every response code produces a code. OK parses the referrer, the two
                        // failure codes fall back to the stored code, and any other code gives "".
                        switch (responseCode) {
                            case InstallReferrerClient.InstallReferrerResponse.OK:
                                // Connection established.
                                try {
                                    ReferrerDetails response = referrerClient.getInstallReferrer();
                                    String referrer = response.getInstallReferrer();

                                    LogUtils.d("getReferrerInfo referrer:" + referrer);
                                    Map<String, String> referrerMap = parseReferrer(referrer);
                                    // Only the invitation_code key is used. A found value is
                                    // saved, so later calls return it from storage without
                                    // reconnecting.
                                    if (null != referrerMap && referrerMap.containsKey("invitation_code")) {
                                        code = referrerMap.get("invitation_code");
                                        saveInvitationCode(context, code);
                                    } else {
                                        // referrer中未带invitation_code时读取缓存
                                        code = readInvitationCode(context);
                                    }
                                } catch (Exception e) {
                                    LogUtils.e("parse install referrer:" + e.getMessage());
                                    code = readInvitationCode(context);
                                    e.printStackTrace();
                                }
                                break;
                            case InstallReferrerClient.InstallReferrerResponse.FEATURE_NOT_SUPPORTED:
                                // API not available on the current Play Store app.
                                LogUtils.w("API not available on the current Play Store app." + responseCode);
                                code = readInvitationCode(context);
                                break;
                            case InstallReferrerClient.InstallReferrerResponse.SERVICE_UNAVAILABLE:
                                // Connection couldn't be established.
                                LogUtils.w("Connection couldn't be established." + responseCode);
                                code = readInvitationCode(context);
                                break;
                            default:
                                code = "";
                                break;
                        }
                        // Returns null when the timer already answered, so the caller never
                        // receives two results.
                        UnionCallback<String> current = takeInvitationCodeCallback();
                        if (null != current) {
                            current.callback(0, code);
                            uploadGetInvitationCodeEvent(context, code);
                        } else {
                            LogUtils.w("getInvitationCodeCallback have callback!!!");
                        }
                        // Set even when the timer already fired, so later calls without a stored
                        // or channel code skip the referrer.
                        isGetInvitationCodeFromLink = true;
                        // Cancels the countdown and wakes waiting callers. Without this, waiters
                        // would stay blocked until the timer's onFinish.
                        cleanTimer();
                    }

                    @Override
                    public void onInstallReferrerServiceDisconnected() {
                        LogUtils.w("onInstallReferrerServiceDisconnected");
                        // Answers only if no result was sent yet; a disconnect after an earlier
                        // answer changes nothing.
                        UnionCallback<String> current = takeInvitationCodeCallback();
                        if (null != current) {
                            String code = readInvitationCode(context);
                            uploadGetInvitationCodeEvent(context, code);
                            current.callback(0, code);
                            isGetInvitationCodeFromLink = true;
                            cleanTimer();
                        }
                    }
                });
            }
        });
    }

    /**
     * Swaps the slot for null under the monitor. The first of the listener or the timer gets the
     * callback and the other gets null.
     */
    private synchronized UnionCallback<String> takeInvitationCodeCallback() {
        UnionCallback<String> current = getInvitationCodeCallback;
        getInvitationCodeCallback = null;
        return current;
    }

    /**
     * countDownTimer can still be null or old if the UI-thread runnable in createTimer has not run
     * yet. In that case nothing is cancelled, and the later onFinish finds the callback already
     * taken.
     */
    private void cleanTimer() {
        if (null != countDownTimer) {
            countDownTimer.cancel();
        }
        notifyGetInvitationCode();
    }

    /**
     * Resets the flag and wakes every thread waiting in getInvitationCode. Woken threads recheck
     * the flag only after regaining this monitor, so the order of the two statements inside the
     * block does not matter.
     */
    private void notifyGetInvitationCode() {
        synchronized (this) {
            notifyAll();
            isCountDownIng = false;
        }
    }

    /**
     * The timer is built inside runOnUiThread because CountDownTimer needs a thread with a Looper
     * to deliver its ticks and onFinish.
     */
    private synchronized void createTimer() {
        isCountDownIng = true;
        if (null != countDownTimer) {
            countDownTimer.cancel();
        }
        ThreadUtils.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // 5000 ms in total with 1000 ms ticks. onTick does nothing, and onFinish fires
                // about five seconds after start.
                countDownTimer = new CountDownTimer(COUNTER_TIME * 1000, 1000) {
                    @Override
                    public void onTick(long l) {
                    }

                    @Override
                    public void onFinish() {
                        LogUtils.d("createTimer onFinish");
                        // On timeout the caller gets status 0 with an empty string, and unlike the
                        // other paths no event is uploaded.
                        UnionCallback<String> current = takeInvitationCodeCallback();
                        if (null != current) {
                            current.callback(0, "");
                        }
                        notifyGetInvitationCode();
                    }
                };
                countDownTimer.start();
            }
        });
    }

    private void uploadGetInvitationCodeEvent(Context context, String invitationCode) {
        // The code is concatenated into the JSON text as is; for code AB12 the extra is
        // {"invitationCode":"AB12"}.
        uploadEvent(context, "深度链接", "union_get_invitation_code", "获取邀请码", "{\"invitationCode\":\"" + invitationCode + "\"}");
    }

    private void uploadEvent(Context context, String category, String eventCode, String eventName, String extra) {
        Bundle params = new Bundle();
        params.putString("category", category);
        params.putString("eventCode", eventCode);
        params.putString("eventName", eventName);
        params.putString("extra", extra);
        // Forwarded as an "onEvent" action with no callback, so the outcome of the upload is not
        // observed.
        UnionGameSDK.sendMessage(context, "onEvent", params, null);
    }

    /**
     * Only logs; no intent data is read here.
     */
    public void onNewIntent() {
        Log.i("DeepLinkComponent", "onNewIntent");
    }

    private void buildDeepLink(Context context, Bundle bundle, final UnionCallback<String> callback) {
        Log.i("DeepLinkComponent", "bildDeepLink");

//        1.Build Deep Link start
        Map<String, String> params = new TreeMap<>();
        // TreeMap keeps the keys sorted, so the signed string always lists parameters in
        // alphabetical order, whatever the insertion order.
        params.put("appId", bundle.getString("appId"));
        params.put("appVersion", bundle.getString("appVersion"));
        params.put("businessType", bundle.getString("businessType"));
        params.put("customScheme", bundle.getString("customScheme"));
        params.put("enableForcedRedirect", bundle.getString("enableForcedRedirect"));
        params.put("fallbackLink", bundle.getString("fallbackLink"));
        params.put("googleAnalyticsCampaign", bundle.getString("googleAnalyticsCampaign"));
        params.put("googleAnalyticsContent", bundle.getString("googleAnalyticsContent"));
        params.put("googleAnalyticsGclid", bundle.getString("googleAnalyticsGclid"));
        params.put("googleAnalyticsMedium", bundle.getString("googleAnalyticsMedium"));
        params.put("googleAnalyticsSource", bundle.getString("googleAnalyticsSource"));
        params.put("googleAnalyticsTerm", bundle.getString("googleAnalyticsTerm"));
        params.put("iosAppStoreId", bundle.getString("iosAppStoreId"));
        params.put("itunesAnalyticsAt", bundle.getString("itunesAnalyticsAt"));
        params.put("itunesAnalyticsCt", bundle.getString("itunesAnalyticsCt"));
        params.put("itunesAnalyticsMt", bundle.getString("itunesAnalyticsMt"));
        params.put("itunesAnalyticsPt", bundle.getString("itunesAnalyticsPt"));
        params.put("link", bundle.getString("link"));
        params.put("option", bundle.getString("option"));
        params.put("osType", bundle.getString("osType"));
        params.put("otherPlatformLink", bundle.getString("otherPlatformLink"));
        params.put("packageName", bundle.getString("packageName"));
        params.put("platformId", bundle.getString("platformId"));
        params.put("socialDescription", bundle.getString("socialDescription"));
        params.put("socialImageLink", bundle.getString("socialImageLink"));
        params.put("socialTitle", bundle.getString("socialTitle"));

        StringBuilder builder = new StringBuilder();
        // Empty or missing values are removed from the map, so they appear neither in the signed
        // string nor in the JSON. With only appId=1 and link=x set, the builder holds
        // "appId=1&link=x&", which is trimmed below to "appId=1&link=x".
        for (Iterator<Map.Entry<String, String>> it = params.entrySet().iterator(); it.hasNext(); ) {
            Map.Entry<String, String> entry = it.next();
            if (TextUtils.isEmpty(entry.getValue())) {
                it.remove();
            } else {
                builder.append(entry.getKey() + "=" + entry.getValue() + "&");
            }
        }
        // Requires at least one non-empty value; otherwise lastIndexOf returns -1 and deleteCharAt
        // throws StringIndexOutOfBoundsException.
        builder.deleteCharAt(builder.lastIndexOf("&"));
        // The sign is the RSA-encrypted MD5 of the joined string. It is added to the map after
        // joining, so it is not part of its own input.
        String signature = RsaCipher.encrypt(Md5Utils.getMD5(builder.toString()));
        params.put("sign", signature);
        Log.i("DeepLinkComponent", params.toString());
//        1.Build Deep Link end

        Bundle extras = new Bundle();
        try {
            // The whole map, including sign, is serialized to JSON, DES-encrypted and sent as
            // "info". If this step throws, the request is still sent but without "info".
            JSONObject jsonObject = new JSONObject(params);
            String data = jsonObject.toString();
            String sg = new String(DesHelper.encrypt(data, "YOUR_KEY"));
            extras.putString("info", sg);
            Log.i("DeepLinkComponent", sg);
        } catch (Throwable e) {
            e.printStackTrace();
        }

        Bundle bundle2 = new Bundle();
        bundle2.putString("path", DEEP_LINK_URL);
        bundle2.putBoolean("isNewApi", true);
        bundle2.putBundle("param", extras);
        // On status 0 the response body is parsed as JSON, and shortLink is passed on, or "" when
        // the field is absent.
        UnionGameSDK.sendMessage(context, "post_async", bundle2, new UnionCallback<String>() {
            @Override
            public void callback(int i, String s) {
                if (i == 0) {
                    Log.i("DeepLinkComponent", s);
                    try {
                        JSONObject json = new JSONObject(s);
                        String shortLink = json.optString("shortLink", "");
                        callback.callback(i, shortLink);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                } else {
                    Log.e("DeepLinkComponent", getMessage());
                    // Any non-zero status from the request is reported to the caller as -2.
                    callback.callback(-2, getMessage());
                }
            }
        });
    }

    /**
     * Reports -2 with "" when FirebaseHelper reports failure, Google services are missing, no link
     * data exists, or the lookup fails. It reports -2 with "null" when link data exists without a
     * link, and 0 with the link text on success.
     */
    public void getDeepLink(final Context context, final UnionCallback<String> callback) {
        if (!FirebaseHelper.isSuccess()) {
            callback.callback(-2, "");
            return;
        }
        //2.get Deep Link start
        UnionTool.checkGoogleService(context, new CheckGsCallback() {
            @Override
            public void onResult(boolean isExsitService) {
                if (isExsitService) {
                    Log.i("DeepLinkComponent", "getDeepLink");
                    // context must be an Activity: its launching intent is what Firebase inspects,
                    // and the listeners are tied to it so they are removed when it stops.
                    final Activity activity = (Activity) context;
                    FirebaseDynamicLinks.getInstance()
                            .getDynamicLink(activity.getIntent())
                            .addOnSuccessListener(activity, new OnSuccessListener<PendingDynamicLinkData>() {
                                @Override
                                public void onSuccess(PendingDynamicLinkData pendingDynamicLinkData) {
                                    // Get deep link from result (may be null if no link is found)
                                    Uri deepLink = null;
                                    if (pendingDynamicLinkData != null) {
                                        deepLink = pendingDynamicLinkData.getLink();
                                        if (null == deepLink) {
                                            callback.callback(-2, "null");
                                        } else {
                                            callback.callback(0, deepLink.toString());
                                        }

                                    } else {
                                        callback.callback(-2, "");
                                    }
                                }
                            })
                            .addOnFailureListener(activity, new OnFailureListener() {
                                @Override
                                public void onFailure(Exception e) {
                                    Log.w("DeepLinkComponent", "getDynamicLink:onFailure", e);
                                    callback.callback(-2, "");
                                }
                            });
                } else {
                    callback.callback(-2, "");
                }
            }
        }, "getDeepLink");

        //2.get Deep Link end
    }

    /**
     * Only logs; the bundle is not read.
     */
    private void init(Context context, Bundle bundle) {
        Log.d("DeepLinkComponent", "init");
    }
}
