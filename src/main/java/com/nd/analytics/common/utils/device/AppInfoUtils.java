/*
 * Reads this app's own package data from PackageManager. Each getter catches failures and returns
 * an empty string or 0, so callers never see NameNotFoundException.
 */
package com.nd.analytics.common.utils.device;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;

import com.nd.paysdk.core.utils.Md5Util;

/**
 * 应用信息
 */
public class AppInfoUtils {

    /**
     * flags chooses what extra data is loaded. For example, GET_SIGNATURES fills in the signatures
     * array.
     */
    private static PackageInfo getPackageInfo(Context context, int flags) throws PackageManager.NameNotFoundException {
        return context.getPackageManager().getPackageInfo(context.getPackageName(), flags);
    }

    public static String getAppVersion(Context context) {
        return getVersionName(context);
    }

    public static String getVersionName(Context context) {
        try {
            String versionName = getPackageInfo(context, 0).versionName;
            return versionName == null ? "" : versionName;
        } catch (Exception e) {
            return "";
        }
    }

    public static int getAppVersionCode(Context context) {
        try {
            // The int versionCode. Any failure gives 0.
            return getPackageInfo(context, 0).versionCode;
        } catch (Exception e) {
            return 0;
        }
    }

    public static String getPackageName(Context context) {
        return context.getPackageName();
    }

    /**
     * 应用签名的MD5，未签名或获取失败时返回空字符串
     */
    public static String getPackageSign(Context context) {
        try {
            // Only the first signature is used. toCharsString turns its bytes into hex text, which
            // is then hashed.
            Signature[] signatures = getPackageInfo(context, PackageManager.GET_SIGNATURES).signatures;
            if (signatures != null && signatures.length > 0) {
                return Md5Util.md5(signatures[0].toCharsString());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }
}
