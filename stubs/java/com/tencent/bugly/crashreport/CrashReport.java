// Stand-in for Bugly's CrashReport (crash-report SDK, not served): keeps the user data it is given in memory.
package com.tencent.bugly.crashreport;

import android.content.Context;

import java.util.HashMap;
import java.util.Map;

public class CrashReport {

    private static final Map<String, String> userData = new HashMap<String, String>();

    public static synchronized void putUserData(Context context, String key, String value) {
        userData.put(key, value);
    }

    public static synchronized String getUserData(Context context, String key) {
        return userData.get(key);
    }
}
