/*
 * Reports whether location can be obtained by asking the system LocationManager whether the GPS
 * provider or the network provider is enabled.
 */
package com.tencent.tmgp.cosmobile.location;

import android.content.Context;
import android.location.LocationManager;

import com.u8.sdk.U8SDK;

public class MapFunc {

    public static boolean isOpenLocService() {
        boolean result = false;
        // The do/while(false) block lets a missing context break out early, keeping the default
        // result of false.
        do {
            Context cxt = U8SDK.getInstance().getContext();
            if (cxt == null){
                break;
            }
            LocationManager locManager = (LocationManager)cxt.getSystemService(Context.LOCATION_SERVICE);
            boolean isOpenGPS = false, isOpenNetWork = false;
            // If the location service cannot be obtained, both flags stay false and the method
            // returns false.
            if (locManager != null) {
                // 检查GPS是否开启
                isOpenGPS = locManager
                        .isProviderEnabled(LocationManager.GPS_PROVIDER);
                // 检查网络定位是否开启
                isOpenNetWork = locManager
                        .isProviderEnabled(LocationManager.NETWORK_PROVIDER);
            }
            result = isOpenGPS || isOpenNetWork;
        }while (false);
        return result;
    }
}
