// Stand-in for the Facebook SDK's com.facebook.FacebookSdk (AAR, not on Maven Central).
package com.facebook;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

/**
 * Keeps the application context and the app id of the manifest meta-data
 * "com.facebook.sdk.ApplicationId".
 */
public final class FacebookSdk {

    private static Context applicationContext;
    private static String applicationId;

    private FacebookSdk() {
    }

    public static synchronized void sdkInitialize(Context context) {
        if (applicationContext != null) {
            return;
        }
        applicationContext = context.getApplicationContext();
        try {
            ApplicationInfo info = applicationContext.getPackageManager().getApplicationInfo(
                    applicationContext.getPackageName(), PackageManager.GET_META_DATA);
            if (info.metaData != null) {
                applicationId = String.valueOf(info.metaData.get("com.facebook.sdk.ApplicationId"));
            }
        } catch (Exception e) {
            applicationId = null;
        }
    }

    public static Context getApplicationContext() {
        // Before sdkInitialize this gives null, where the SDK throws because it is not
        // initialized.
        return applicationContext;
    }

    public static String getApplicationId() {
        return applicationId;
    }
}
