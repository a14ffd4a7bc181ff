/*
 * Saves and reads back one device id under a fixed preferences file and key through
 * SPSecuredUtils, so both methods always address the same entry.
 */
package com.nd.device;

import android.content.Context;

import com.nd.device.sp.SPSecuredUtils;

/**
 * 本地保存此前获取到的设备ID
 */
public class LocalFileManager {

    private static final String FILE_NAME = "deviceInfo";
    private static final String KEY_UNION_DEVICE_ID = "union_device_id";

    /**
     * 未保存过时返回空字符串
     */
    public static String readLocalFile(Context context) {
        return SPSecuredUtils.getString(context, FILE_NAME, KEY_UNION_DEVICE_ID, "", true);
    }

    public static void writeLocalFile(Context context, String deviceId) {
        // Overwrites any earlier saved id.
        SPSecuredUtils.putString(context, FILE_NAME, KEY_UNION_DEVICE_ID, deviceId);
    }
}
