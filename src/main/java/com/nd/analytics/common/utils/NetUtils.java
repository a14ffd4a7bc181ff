/*
 * Reads the active connection type and the carrier name from system services. A missing service, a
 * permission error or no connection gives null or an empty string instead of an exception.
 */
package com.nd.analytics.common.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;

/**
 * 网络状态与运营商
 */
public class NetUtils {

    /**
     * @return {网络类型名称, 类型编码}，例如 {"WIFI", "1"}；无网络时返回 null
     */
    public static String[] getNetworkState(Context context) {
        try {
            ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            // The null check on cm keeps a missing service from throwing. With no active network,
            // info is null and null is returned.
            NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
            if (info == null || !info.isConnected()) {
                return null;
            }
            // Mobile connections report the radio subtype instead, for example {"LTE", "13"}, so
            // callers see the cellular network type rather than MOBILE.
            if (info.getType() == ConnectivityManager.TYPE_MOBILE) {
                return new String[]{info.getSubtypeName(), String.valueOf(info.getSubtype())};
            }
            return new String[]{info.getTypeName(), String.valueOf(info.getType())};
        } catch (Exception e) {
            return null;
        }
    }

    public static String getOperatorName(Context context) {
        try {
            TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            String name = tm == null ? null : tm.getNetworkOperatorName();
            // A null operator name becomes an empty string.
            return name == null ? "" : name;
        } catch (Exception e) {
            return "";
        }
    }
}
