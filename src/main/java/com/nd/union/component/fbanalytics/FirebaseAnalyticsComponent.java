/*
 * Forwards analytics events, Crashlytics custom keys, log lines and user ids to Firebase, but only
 * after an "aysInit" message has set isFirebaseInit. Messages that arrive earlier are dropped, not
 * queued. trackEvent logs to Firebase Analytics, filtered by an optional comma-separated scope,
 * and then relays a summary to other components as "onLogEvent" through ComponentManager. Each
 * handler returns early on a null bundle, and sendMessage returns false in every case.
 */
package com.nd.union.component.fbanalytics;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.nd.union.UnionCallback;
import com.nd.union.component.ComponentManager;
import com.nd.union.component.IComponent;
import com.nd.union.util.LogUtils;
import com.nd.union.util.UnionTool;

import java.util.Set;

public class FirebaseAnalyticsComponent implements IComponent {
    /**
     * Stays false until "aysInit" arrives. Only that message assigns it, so once it is set, every
     * later message is forwarded.
     */
    private boolean isFirebaseInit = false;

    @Override
    public <T> boolean sendMessage(@NonNull Context context, @NonNull String eventMessage, @Nullable Bundle data, @Nullable UnionCallback<T> resultCallback) {
        if (TextUtils.isEmpty(eventMessage)) {
            return false;
        }
        switch (eventMessage) {
            case "trackEvent":
                trackEvent(context, data);
                break;
            case "setCrashlyticsCustomValue":
                setCrashlyticsCustomValue(data);
                break;
            case "setCrashlyticsLog":
                setCrashlyticsLog(data);
                break;
            case "aysInit":
                isFirebaseInit = true;
                break;
            case "setCrashlyticsUserID":
                setCrashlyticsUserID(data);
                break;
        }
        return false;
    }

    private void setCrashlyticsCustomValue(@Nullable Bundle data) {
        if (!isFirebaseInit) {
            return;
        }
        try {
            if (data == null) {
                return;
            }
            // Every key is sent as a string custom key. Bundle.getString yields null for values
            // stored under another type, so those keys get null rather than their value.
            Set<String> dataKey = data.keySet();
            for (String key : dataKey) {
                FirebaseCrashlytics.getInstance().setCustomKey(key, data.getString(key));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void setCrashlyticsLog(@Nullable Bundle data) {

        if (!isFirebaseInit) {
            return;
        }
        try {
            if (data == null) {
                return;
            }
            String logText = data.getString("log");
            // Missing or empty log text is skipped, so no blank line reaches Crashlytics.
            if (!TextUtils.isEmpty(logText)) {
                FirebaseCrashlytics.getInstance().log(logText);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void setCrashlyticsUserID(@Nullable Bundle data) {
        if (!isFirebaseInit) {
            return;
        }
        try {
            if (data != null) {
                String userId = data.getString("userId");
                if (!TextUtils.isEmpty(userId)) {
                    FirebaseCrashlytics.getInstance().setUserId(userId);
                    Log.d("FirebaseCrash", "userI=" + userId);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void trackEvent(@NonNull Context context, @Nullable Bundle data) {
        if (!isFirebaseInit) {
            return;
        }
        FirebaseAnalytics mFirebaseAnalytics = FirebaseAnalytics.getInstance(context);
        if (mFirebaseAnalytics == null) {
            return;
        }
        if (context == null || data == null) {
            return;
        }
        String eventType = data.getString("eventType");
        if (TextUtils.isEmpty(eventType)) {
            LogUtils.d("FirebaseAnalyticsComponent eventType is null");
            return;
        }
        // A missing eventParams bundle is treated as an empty one.
        Bundle eventParams = data.getBundle("eventParams");
        if (eventParams == null) {
            eventParams = new Bundle();
        }

        //检测上报数据域
        //默认所有渠道
        String uploadScope = eventParams.getString("trackEventScope", "");
        // trackEventScope is read from eventParams itself and is sent on to Firebase with the
        // other params. Example: "Other,Firebase" uploads because one entry equals "Firebase",
        // while "Other" alone returns without logging. Matching is exact and case sensitive, so "
        // Firebase" with a leading space does not count. An absent or empty scope uploads.
        String[] scopeList = null;
        if (!TextUtils.isEmpty(uploadScope)) {
            scopeList = uploadScope.split(",");
        }
        // String.split drops trailing empty strings, so a scope of only commas such as "," gives
        // an empty array and the event is uploaded as if no scope were set.
        if (scopeList != null && scopeList.length > 0) {
            boolean isUpload = false;
            for (String scope : scopeList) {
                if ("Firebase".equals(scope) || "All".equals(scope)) {
                    isUpload = true;
                    break;
                }
            }
            if (!isUpload) {
                LogUtils.d("FirebaseAnalyticsComponent don't upload trackEvent:" + eventType);
                return;
            }
        }

        // After logging, the same params are turned into JSON and relayed with category
        // "Firebase", so components registered with ComponentManager can record the event.
        mFirebaseAnalytics.logEvent(eventType, eventParams);
        Bundle uinEventData = new Bundle();
        uinEventData.putString("category", "Firebase");
        uinEventData.putString("eventCode", eventType);
        uinEventData.putString("eventName", "GA自定义事件");
        uinEventData.putString("extra", UnionTool.bundleToJson(eventParams).toString());
        ComponentManager.getInstance().sendComponentMessage(context, "onLogEvent", uinEventData);
        LogUtils.d("FirebaseAnalyticsComponent upload successt rackEvent:" + eventType);
    }
}
