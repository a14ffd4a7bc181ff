// Stand-in for Firebase Crashlytics (an AAR): there is no crash-report service here; keys, log lines
// and the user id go nowhere.
package com.google.firebase.crashlytics;

public class FirebaseCrashlytics {
    private static final FirebaseCrashlytics instance = new FirebaseCrashlytics();

    public static FirebaseCrashlytics getInstance() {
        return instance;
    }

    public synchronized void setCustomKey(String key, String value) {
    }

    public synchronized void log(String message) {
    }

    public synchronized void setUserId(String userId) {
    }
}
