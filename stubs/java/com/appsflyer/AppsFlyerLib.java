// Stand-in for the AppsFlyer SDK (an AAR): keeps the user id and the logged events in memory; conversion data is reported as organic.
package com.appsflyer;

import android.app.Application;
import android.content.Context;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

public class AppsFlyerLib {
    private static final AppsFlyerLib instance = new AppsFlyerLib();
    private AppsFlyerConversionListener conversionListener;
    private String customerUserId;
    private String uid;
    private final List<Map<String, Object>> events = new ArrayList<>();

    public static AppsFlyerLib getInstance() {
        return instance;
    }

    public synchronized AppsFlyerLib init(String devKey, AppsFlyerConversionListener listener, Context context) {
        this.conversionListener = listener;
        return this;
    }

    /**
     * Starts the session; without attribution data the install counts as organic.
     */
    public void start(Application application) {
        AppsFlyerConversionListener listener;
        synchronized (this) {
            listener = conversionListener;
        }
        if (listener != null) {
            Map<String, Object> data = new HashMap<>();
            data.put("af_status", "Organic");
            // The listener is called at once on the calling thread, with af_status as the only
            // key. The SDK calls it later, once its servers answer, with more attribution fields.
            listener.onConversionDataSuccess(data);
        }
    }

    public synchronized void setCustomerUserId(String id) {
        this.customerUserId = id;
    }

    public synchronized void logEvent(Context context, String eventName, Map<String, Object> eventValues) {
        Map<String, Object> event = new HashMap<>();
        if (eventValues != null) {
            event.putAll(eventValues);
        }
        event.put("eventName", eventName);
        event.put("customerUserId", customerUserId);
        events.add(event);
    }

    /**
     * The token is dropped. The SDK sends it to its servers for uninstall tracking.
     */
    public synchronized void updateServerUninstallToken(Context context, String token) {
    }

    public String getSdkVersion() {
        return "stand-in";
    }

    /** The install's AppsFlyer id, made once on first request as the SDK does on first launch. */
    public synchronized String getAppsFlyerUID(Context context) {
        if (uid == null) {
            uid = System.currentTimeMillis() + "-" + Math.abs(UUID.randomUUID().getMostSignificantBits());
        }
        return uid;
    }

    /** Test side: the events logged so far, oldest first (what the SDK would have sent). */
    public synchronized List<Map<String, Object>> getLoggedEvents() {
        return new ArrayList<Map<String, Object>>(events);
    }
}
