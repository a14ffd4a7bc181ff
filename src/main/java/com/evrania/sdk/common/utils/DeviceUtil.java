/*
 * Collects device identification for request bodies and checks the API level.
 */
package com.evrania.sdk.common.utils;

import android.content.Context;
import android.os.Build;
import android.provider.Settings;

import com.evrania.sdk.entity.DeviceInfo;

public class DeviceUtil {

    public static boolean isAndroidSixPointZeroOrHigher() {
        // True from API level 23 (Android 6.0) on.
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.M;
    }

    public static DeviceInfo getDeviceInfo(Context context) {
        String androidId = "";
        // A failed or null ANDROID_ID lookup becomes "", so DeviceInfo always gets a non-null id.
        try {
            androidId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return new DeviceInfo(androidId == null ? "" : androidId, Build.MODEL, Build.BRAND, Build.VERSION.RELEASE);
    }
}
