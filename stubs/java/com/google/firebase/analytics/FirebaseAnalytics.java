// Stand-in for Firebase Analytics (an AAR): there is no analytics service here; the logged events go
// nowhere.
package com.google.firebase.analytics;

import android.content.Context;
import android.os.Bundle;

public class FirebaseAnalytics {
    private static FirebaseAnalytics instance;

    public static class Param {
        public static final String ITEM_ID = "item_id";
        public static final String ITEM_NAME = "item_name";
        public static final String PRICE = "price";
        public static final String CHARACTER = "character";
        public static final String TRANSACTION_ID = "transaction_id";
        public static final String AFFILIATION = "affiliation";
        public static final String CURRENCY = "currency";
        public static final String VALUE = "value";
        public static final String ITEMS = "items";
    }

    public static class Event {
        public static final String PURCHASE = "purchase";
    }

    public static synchronized FirebaseAnalytics getInstance(Context context) {
        if (instance == null) {
            instance = new FirebaseAnalytics();
        }
        return instance;
    }

    /**
     * Drops the event and its parameters, unlike Firebase Analytics, which records them for
     * upload.
     */
    public synchronized void logEvent(String name, Bundle params) {
    }
}
