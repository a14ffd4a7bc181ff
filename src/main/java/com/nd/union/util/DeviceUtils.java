/*
 * Reads device identifiers for reporting. Each reader returns an empty string rather than null
 * when the platform lacks the value or refuses it. The IMEI, MAC and serial readers catch every
 * Exception, so a missing permission yields an empty string instead of a crash. The Google
 * advertising id is the only asynchronous value: it arrives later through an IUnionCallback.
 */
package com.nd.union.util;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;

import com.nd.union.util.advert.AdvertisingIdClient;

import java.net.NetworkInterface;
import java.util.Collections;

/**
 * 设备信息；读不到（无权限或系统不再提供）时返回空字符串
 */
public class DeviceUtils {

    @SuppressLint({"MissingPermission", "HardwareIds"})
    public static String getImei(Context context) {
        try {
            TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            // getDeviceId throws SecurityException without the phone-state permission; the catch
            // turns that into an empty string.
            String imei = tm.getDeviceId();
            return imei == null ? "" : imei;
        } catch (Exception e) {
            return "";
        }
    }

    public static String getMac(Context context) {
        try {
            for (NetworkInterface nif : Collections.list(NetworkInterface.getNetworkInterfaces())) {
                // Only the interface named wlan0, in any letter case, is read. A device without it
                // falls through to the empty string at the end.
                if (!"wlan0".equalsIgnoreCase(nif.getName())) {
                    continue;
                }
                byte[] mac = nif.getHardwareAddress();
                // A null address returns at once, without trying any other interface.
                if (mac == null) {
                    return "";
                }
                StringBuilder sb = new StringBuilder();
                for (byte b : mac) {
                    if (sb.length() > 0) {
                        sb.append(":");
                    }
                    // Each byte is masked to 0..255 and printed as two upper-case hex digits. For
                    // example, bytes 0x0a and 0xff give 0A:FF.
                    sb.append(String.format("%02X", b & 0xff));
                }
                return sb.toString();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }

    @SuppressLint("HardwareIds")
    public static String getAndroidId(Context context) {
        // Reading ANDROID_ID needs no permission; a null result becomes an empty string.
        String id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        return id == null ? "" : id;
    }

    public static String getPackageName(Context context) {
        return context.getPackageName();
    }

    public static String getFirmwareVersion() {
        return Build.VERSION.RELEASE;
    }

    public static String getDeviceMode() {
        return Build.MODEL;
    }

    @SuppressLint({"MissingPermission", "HardwareIds"})
    public static String getSerail(Context context) {
        try {
            // Build.getSerial throws SecurityException without the phone-state permission; the
            // catch returns an empty string.
            return Build.getSerial();
        } catch (Exception e) {
            return "";
        }
    }

    /**
     * 无 Context 时读不到 SIM 信息
     */
    public static String getImsi() {
        return "";
    }

    /**
     * iOS 广告标识，Android 上为空
     */
    public static String getIdfa() {
        return "";
    }

    /**
     * The result comes whenever AdvertisingIdClient calls back, on that client's thread, always
     * with code 0 and the id as given. The last argument only tags the caller.
     */
    public static void getGoogleAdId(Context context, final IUnionCallback callback) {
        AdvertisingIdClient.getInstance().requestAdId(context, new AdvertisingIdClient.GetAdIdCallback() {
            @Override
            public void onGetAdId(String id) {
                if (callback != null) {
                    callback.onResult(0, id);
                }
            }
        }, "DeviceUtils");
    }
}
