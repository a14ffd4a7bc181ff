/*
 * Static device and install facts, plus two shared ids that are filled in asynchronously. The
 * plain getters read Build, Resources or PackageManager and fall back to an empty string, null or
 * 0. The Harmony and advertising-id probes use reflection, so the app runs even when those classes
 * are absent. loadGoogleAdId stores its result in aaid before calling back, and loadReyunIdTimer
 * reports mReyunId once its retries run out.
 */
package com.nd.analytics.common.utils.device;

import android.accounts.AccountManager;
import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.ConfigurationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.text.TextUtils;
import android.util.DisplayMetrics;

import com.nd.analytics.common.utils.SPSecuredUtils;
import com.nd.analytics.common.utils.ThreadUtils;
import com.nd.analytics.sdk.core.ResultCallback2;
import com.nd.device.NdDeviceUtils;

import java.lang.reflect.Method;
import java.util.Timer;

/**
 * 设备信息
 */
public class DeviceUtils {

    /**
     * Google 广告ID
     */
    public static String aaid = "";
    /**
     * 热云设备ID
     */
    public static String mReyunId = "";

    /**
     * Comma-joined ABIs in the device's order of preference, for example
     * arm64-v8a,armeabi-v7a,armeabi.
     */
    public static String getCpuAbis() {
        return TextUtils.join(",", Build.SUPPORTED_ABIS);
    }

    public static String getDeviceMode() {
        return Build.MODEL;
    }

    public static String getSystemVersion() {
        return Build.VERSION.RELEASE;
    }

    public static String getUniqueDeviceId(Context context) {
        return NdDeviceUtils.getAndroidIdOrUuid(context);
    }

    /**
     * 宽x高，例如 1080x1920
     */
    public static String getScreenResolution(Context context) {
        // Uses the current display metrics, so the order follows orientation. A phone held upright
        // gives 1080x1920, and turned sideways gives 1920x1080.
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        return dm.widthPixels + "x" + dm.heightPixels;
    }

    public static String getBrand() {
        return Build.BRAND;
    }

    public static String getDeviceName() {
        return Build.DEVICE;
    }

    public static String deviceBoard() {
        return Build.BOARD;
    }

    public static String getManufacturer() {
        return Build.MANUFACTURER;
    }

    public static String getFirmwareVersion() {
        return Build.DISPLAY;
    }

    public static String getOpenGLVersion(Context context) {
        try {
            ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
            ConfigurationInfo info = am.getDeviceConfigurationInfo();
            // Returns text such as 3.2. A missing service or any other failure gives an empty
            // string.
            return info.getGlEsVersion();
        } catch (Exception e) {
            return "";
        }
    }

    /**
     * @return {首次安装时间, 最近覆盖安装时间}，毫秒；获取失败时返回 null
     */
    public static long[] getInstallTime(Context context) {
        try {
            PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            // Index 0 is the first install and index 1 the latest update. Both are equal right
            // after a fresh install.
            return new long[]{info.firstInstallTime, info.lastUpdateTime};
        } catch (Exception e) {
            return null;
        }
    }

    public static String getInstallSource(Context context) {
        try {
            String source = context.getPackageManager().getInstallerPackageName(context.getPackageName());
            // The installer is null for apps installed without a store, such as through adb, and
            // this becomes an empty string.
            return source == null ? "" : source;
        } catch (Exception e) {
            return "";
        }
    }

    public static boolean isHarmonyOs() {
        try {
            // Reflection keeps this running where the class is absent. Any Throwable, including
            // ClassNotFoundException, gives false.
            Class<?> buildExCls = Class.forName("com.huawei.system.BuildEx");
            Method getOsBrand = buildExCls.getMethod("getOsBrand");
            // A null brand becomes the text null through String.valueOf, which does not match
            // harmony.
            return "harmony".equalsIgnoreCase(String.valueOf(getOsBrand.invoke(buildExCls)));
        } catch (Throwable e) {
            return false;
        }
    }

    public static String getHarmonyVersion() {
        // The version is queried only on Harmony, so other systems get an empty string without any
        // reflection.
        if (!isHarmonyOs()) {
            return "";
        }
        try {
            // SystemProperties is hidden from the public SDK, so it is reached through reflection.
            // Any failure gives an empty string.
            Class<?> cls = Class.forName("android.os.SystemProperties");
            Method get = cls.getMethod("get", String.class);
            return String.valueOf(get.invoke(cls, "hw_sc.build.platform.version"));
        } catch (Throwable e) {
            return "";
        }
    }

    public static boolean isGooglePlayEnable(Context context) {
        try {
            // Only checks that the Play services package is installed. A NameNotFoundException
            // means it is absent.
            context.getPackageManager().getPackageInfo("com.google.android.gms", 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /**
     * 设备上登录了 Google 账号时为 1，否则为 0
     */
    public static int isLoginGooglePlay(Context context) {
        try {
            // Counts accounts of type com.google. Any exception is reported as 0.
            return AccountManager.get(context).getAccountsByType("com.google").length > 0 ? 1 : 0;
        } catch (Exception e) {
            return 0;
        }
    }

    public static String getAaid() {
        return aaid;
    }

    public static String getReyunId() {
        return mReyunId;
    }

    /**
     * 读取此前保存的热云设备ID，没有时返回空字符串
     */
    public static String getReyunDeviceId(Context context) {
        // Reads the saved value, unlike getReyunId, which returns the static field held in memory.
        return SPSecuredUtils.getString(context, "deviceInfo", "reyun_id", "", false);
    }

    /**
     * 延时1秒重新读取热云ID，retryCount 用完后回调空字符串
     */
    public static void loadReyunIdTimer(Context context, int retryCount, ResultCallback2 callback) {
        // Zero or negative retries report at once on the caller's thread. A null mReyunId is
        // reported as an empty string.
        if (retryCount <= 0) {
            if (callback != null) {
                callback.onResult(mReyunId == null ? "" : mReyunId);
            }
            return;
        }
        // Each call creates its own Timer, and so its own background thread. ReyunIdRetryTask gets
        // the unchanged retryCount and the callback.
        new Timer().schedule(new ReyunIdRetryTask(context, retryCount, callback), 1000);
    }

    /**
     * 在子线程中通过 Google Play 服务读取广告ID，不可用时回调空字符串
     */
    public static void loadGoogleAdId(final Context context, final ResultCallback2 callback) {
        // Runs on the shared pool because getAdvertisingIdInfo blocks and must not run on the main
        // thread.
        ThreadUtils.runOnSubThread(new Runnable() {
            @Override
            public void run() {
                String id = "";
                try {
                    // Reflection avoids a compile-time dependency on the ads identifier library. A
                    // missing class or an error from Play services lands in the catch and leaves
                    // id empty.
                    Class<?> clientCls = Class.forName("com.google.android.gms.ads.identifier.AdvertisingIdClient");
                    // getAdvertisingIdInfo is static, so null is passed as the receiver.
                    Object info = clientCls.getMethod("getAdvertisingIdInfo", Context.class).invoke(null, context);
                    Object value = info.getClass().getMethod("getId").invoke(info);
                    if (value != null) {
                        id = value.toString();
                    }
                } catch (Throwable e) {
                    // Google Play 服务不可用
                }
                // Stored before the callback, so getAaid already returns the new value when the
                // callback runs. The callback runs on the pool thread, not on the main thread.
                aaid = id;
                callback.onResult(aaid);
            }
        });
    }
}
