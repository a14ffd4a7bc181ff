/*
 * Writes debug messages to logcat only when a marker folder exists on external storage. init
 * stores the context and checks for the folder once, on API 23 and above and only if read-storage
 * permission is granted. Until then, or without that permission, log does nothing.
 */
package com.nd.paysdk.googlepay.utils;

import android.content.Context;
import android.os.Build;
import android.os.Environment;
import android.util.Log;

import java.io.File;

public class DebugLogger {
    private static boolean enabled;
    private static String TAG = "HW_NdPaySDK";
    private static Context context;

    public static void init(Context mContext) {
        context = mContext;
        // 0 is PackageManager.PERMISSION_GRANTED. On API levels below 23 the check is skipped, so
        // logging stays off.
        if (Build.VERSION.SDK_INT >= 23 && mContext.checkSelfPermission("android.permission.READ_EXTERNAL_STORAGE") == 0) {
            checkDebugEnabled();
        }
    }

    private static String getDebugDir() {
        try {
            StringBuilder sb = new StringBuilder();
            sb.append(Environment.getExternalStorageDirectory());
            sb.append(File.separator);
            sb.append("nd-os");
            sb.append(File.separator);
            sb.append("debug");
            return sb.toString();
        } catch (Exception e) {
            return "";
        }
    }

    public static void log(String function, String msg) {
        // enabled is set only by checkDebugEnabled, so calls made before init drop their message.
        if (enabled) {
            Log.d(TAG, function + ":" + msg);
        }
    }

    // Debug logging is on only when the debug folder exists on external storage
    private static void checkDebugEnabled() {
        try {
            enabled = new File(getDebugDir()).exists();
        } catch (Exception e) {
            enabled = false;
        }
    }
}
