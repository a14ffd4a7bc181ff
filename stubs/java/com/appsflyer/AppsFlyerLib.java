// Stand-in for com.appsflyer.AppsFlyerLib (AppsFlyer attribution SDK, an AAR): keeps the logged events
// and the customer user id in memory and answers from them.
package com.appsflyer;

import android.content.Context;
import android.util.Log;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

public class AppsFlyerLib {

    private static final String TAG = "AppsFlyer";
    private static final AppsFlyerLib instance = new AppsFlyerLib();

    private final List<Map<String, Object>> events = Collections.synchronizedList(new ArrayList<Map<String, Object>>());
    private String customerUserId;
    private String uid;

    public static AppsFlyerLib getInstance() {
        return instance;
    }

    /** Keeps the event: its name under "eventName", its values beside it. */
    public void logEvent(Context context, String eventName, Map<String, Object> eventValues) {
        Map<String, Object> event = new HashMap<String, Object>();
        if (eventValues != null) {
            event.putAll(eventValues);
        }
        event.put("eventName", eventName);
        event.put("customerUserId", customerUserId);
        events.add(event);
        Log.i(TAG, "logEvent " + eventName + " " + eventValues);
    }

    public void setCustomerUserId(String id) {
        customerUserId = id;
    }

    /** The install's AppsFlyer id, made once on first request as the SDK does on first launch. */
    public synchronized String getAppsFlyerUID(Context context) {
        if (uid == null) {
            uid = System.currentTimeMillis() + "-" + Math.abs(UUID.randomUUID().getMostSignificantBits());
        }
        return uid;
    }

    /** The events logged so far, oldest first (stand-in only: what the SDK would have sent). */
    public List<Map<String, Object>> getLoggedEvents() {
        synchronized (events) {
            return new ArrayList<Map<String, Object>>(events);
        }
    }
}
