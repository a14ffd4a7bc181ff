/*
 * Static helpers for the game app: queuing analytics events for the SD data center, MD5 signing of
 * request times, px/dp conversion, version, memory and CPU checks, hiding the system bars, and
 * restarting the app. The methods keep no state of their own and read settings from ConstUtil.
 * getSign builds on getUnixTime's seconds string and getMD5, which returns an empty string when
 * hashing fails.
 */
package com.tencent.tmgp.cosmobile.tools;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Build;
import android.util.Log;
import android.view.View;

import com.tencent.tmgp.cosmobile.app.SDPostExcute;
import com.u8.sdk.U8SDK;

import java.security.MessageDigest;
import java.util.UUID;

import org.json.JSONObject;

public class Utils {
    private static final String TAG = "S6";
    private static final String SIGN_KEY = "YOUR_SIGN_KEY";

    public static String mWLANMAC = "";
    // manifest meta-data cos.default.icon
    public static String defaultIcon = "";

    /**
     * Queues one event for the SD data center (SDPostExcute posts it to ConstUtil.EVENT_URL).
     * Nothing is queued when config.ini PostData/isallowed switched posting off.
     */
    public static void postEvent(String eventId, String eventData) {
        if (!ConstUtil.IS_ALLOW_POSTDATA) {
            return;
        }
        try {
            JSONObject sdData = new JSONObject();
            sdData.put("EventID", eventId);
            // CreateTime is in milliseconds, unlike the seconds string from getUnixTime.
            sdData.put("CreateTime", System.currentTimeMillis());
            sdData.put("EventData", eventData);
            sdData.put("DeviceID", ConstUtil.DEVICE_IMEI);
            SDPostExcute.SDParamData data = new SDPostExcute.SDParamData();
            data.postParam = sdData;
            data.retryTime = 0;
            SDPostExcute.getInstance().putData(data);
            SDPostExcute.getInstance().start();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static String getUUID() {
        return UUID.randomUUID().toString();
    }

    // 取不到时返回空串
    public static String getLocalVerName(Context context) {
        try {
            // Flags 0 ask for no extra package data; a missing package or a null versionName falls
            // through to the empty string.
            PackageInfo packageInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            if (packageInfo.versionName != null) {
                return packageInfo.versionName;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }

    public static int px2dip(Context context, float pxValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        // Adding 0.5 before the cast rounds positive values to the nearest integer: 101 px at
        // density 1.5 gives 67.33 + 0.5 = 67.83, which becomes 67.
        return (int) (pxValue / scale + 0.5f);
    }

    public static int dip2px(Context context, float dipValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        // For example, 11 dp at density 1.5 gives 16.5 + 0.5 = 17.0, which becomes 17.
        return (int) (dipValue * scale + 0.5f);
    }

    // 秒级时间戳
    public static String getUnixTime() {
        // Integer division drops the milliseconds: 12345 ms gives "12".
        return String.valueOf(System.currentTimeMillis() / 1000);
    }

    public static String getSign(String time) {
        // The time string comes first and SIGN_KEY is appended. The result is the 32-character hex
        // MD5, or "" when getMD5 fails.
        return getMD5(time + SIGN_KEY);
    }

    public static String getResPath() {
        // No trailing slash is added, so callers append "/name" themselves.
        return ConstUtil.mStrWorkDir + "/res";
    }

    /**
     * Starts the launcher activity in a new task and ends this process.
     */
    public static void restartApplication() {
        Context context = U8SDK.getInstance().getContext();
        Intent intent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        if (intent != null) {
            // NEW_TASK is needed because the context may not be an activity. CLEAR_TASK removes
            // the old task so the launcher activity starts fresh.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            context.startActivity(intent);
        }
        // This runs even when no launch intent was found, so the process then ends without a
        // restart.
        android.os.Process.killProcess(android.os.Process.myPid());
    }

    /**
     * Feature 1: the screen has a safe area (ConstUtil.safeArea holds insets). Other features are
     * not supported.
     */
    public static boolean isFeatureSupport(int feature) {
        if (feature == 1) {
            // safeArea must not be null. Both "" and "{}" mean there are no insets, and any other
            // text counts as a safe area.
            return !ConstUtil.safeArea.equals("") && !ConstUtil.safeArea.equals("{}");
        }
        return false;
    }

    public static void hideBottomUIMenu(Activity activity) {
        View decorView = activity.getWindow().getDecorView();
        // IMMERSIVE_STICKY lets a swipe show the bars briefly before they hide again. The LAYOUT
        // flags keep the content laid out full screen, so it does not resize when the bars appear.
        decorView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
                | View.SYSTEM_UI_FLAG_FULLSCREEN
                | View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
    }

    // 是否支持 armeabi-v7a
    public static boolean hasCompatibleCPU() {
        for (String abi : Build.SUPPORTED_ABIS) {
            // Either 32-bit or 64-bit ARM counts, so a device that lists only x86 ABIs returns
            // false.
            if (abi.equals("armeabi-v7a") || abi.equals("arm64-v8a")) {
                return true;
            }
        }
        return false;
    }

    // 32 位小写十六进制
    public static String getMD5(String str) {
        try {
            MessageDigest md = MessageDigest.getInstance("MD5");
            // A null str or an encoding failure lands in the catch and yields "".
            byte[] digest = md.digest(str.getBytes("UTF-8"));
            StringBuilder sb = new StringBuilder();
            for (byte b : digest) {
                // Masking with 0xff makes each byte unsigned, so it prints as two digits: -1
                // becomes "ff" and 5 becomes "05". The 16 digest bytes give 32 characters.
                sb.append(String.format("%02x", b & 0xff));
            }
            return sb.toString();
        } catch (Exception e) {
            Log.e(TAG, "getMD5", e);
            return "";
        }
    }

    // 可用内存（字节）
    public static long getAvailMemory(Context context) {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        ActivityManager.MemoryInfo mi = new ActivityManager.MemoryInfo();
        // getMemoryInfo fills mi in place, and availMem is counted in bytes.
        am.getMemoryInfo(mi);
        return mi.availMem;
    }
}
