// Stand-in for Bugly's CrashReport (crash-report SDK, not served): there is no crash-report service
// here; the user data goes nowhere.
package com.tencent.bugly.crashreport;

import android.content.Context;

public class CrashReport {

    public static synchronized void putUserData(Context context, String key, String value) {
    }
}
