/*
 * Static helpers that read device facts: the Android ID, the SIM operator code and whether both
 * the app's target SDK and the running system are at API 30 or above. isMcc452Sim builds on
 * getSimOperator, so a missing telephony service or an absent SIM yields false.
 */
package com.nd.overseas.util;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

public class DeviceInfo {

    public static String getAndroidId(Context ctx) {
        String androidId = null;
        try {
            androidId = Settings.Secure.getString(ctx.getContentResolver(), Settings.Secure.ANDROID_ID);
        }catch (Exception e){}

        // Read failures, empty values, "unknown" and one fixed ID value all map to "", so callers
        // get either a usable ID or an empty string, never null.
        if (TextUtils.isEmpty(androidId) || TextUtils.equals("unknown", androidId) || TextUtils
                .equals("9774d56d682e549c", androidId)) {
            androidId = "";
        }
        return androidId;
    }

    /**
     * Get SIM card operator.
     *
     * @param c Context
     * @return Operator code with MCC and MNC, or null if TelephonyManager is unavailable
     */
    @SuppressLint({"MissingPermission", "HardwareIds"})
    public static String getSimOperator(Context c) {
        TelephonyManager tm = (TelephonyManager) c.getSystemService(Context.TELEPHONY_SERVICE);
        // The operator code is the MCC followed by the MNC, such as "45204"; it is null when the
        // telephony service is unavailable.
        String operator = tm != null ? tm.getSimOperator() : null;
        return operator == null ? null : operator;
    }

    // targetSdkVersion与系统版本均>=30
    public static boolean isTargetSdk30(Context c){

        // Both conditions must hold: an app targeting 30 on an older system, or targeting 29 on a
        // newer one, gets false.
        return (c.getApplicationInfo().targetSdkVersion >= 30)&&(Build.VERSION.SDK_INT >= 30);
    }

    /**
     * 判断运营商是不是越南
     */
    public static boolean isMcc452Sim(Context c){
        String operator = getSimOperator(c);
        if(TextUtils.isEmpty(operator)) return false;
        // Only the three-digit MCC prefix is compared, so "45204" matches; an empty or null
        // operator already returned false above.
        if(operator.startsWith("452")){
            return true;
        }else{
            return  false;
        }
    }
}
