/*
 * Reports whether this process holds the external-storage write and read permissions. The check
 * runs only when DeviceUtil.isAndroidSixPointZeroOrHigher() is true; otherwise both are reported
 * as granted. The combined check decides whether R2Constants hands out a path on external storage
 * or an empty string.
 */
package com.evrania.sdk.common.utils;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;

public class R2PermissionUtil {
    public static boolean isWriteExternalStoragePermissionGranted(Context context) {
        boolean result = true;
        // When the version check is false, result keeps its initial true and checkPermission is
        // never called.
        if (DeviceUtil.isAndroidSixPointZeroOrHigher()) {
            try {
                int resPerm = context.checkPermission(
                        Manifest.permission.WRITE_EXTERNAL_STORAGE, android.os.Process.myPid(),
                        android.os.Process.myUid());

                result = (PackageManager.PERMISSION_GRANTED == resPerm);
            } catch (Exception e) {
                // Any exception from the permission check counts as not granted, so a failure
                // leads callers away from external storage rather than toward it.
                result = false;
                e.printStackTrace();
            }
        }
        return result;
    }

    public static boolean isReadExternalStoragePermissionGranted(Context context) {
        boolean result = true;
        if (DeviceUtil.isAndroidSixPointZeroOrHigher()) {
            try {
                int resPerm = context
                        .checkPermission(Manifest.permission.READ_EXTERNAL_STORAGE,
                                android.os.Process.myPid(), android.os.Process.myUid());

                result = (PackageManager.PERMISSION_GRANTED == resPerm);
            } catch (Exception e) {
                result = false;
                e.printStackTrace();
            }
        }

        return result;
    }

    public static boolean isAccessExternalStoragePermissionGranted(Context context) {
        // Both permissions must be granted, and && skips the read check once write is denied.
        return isWriteExternalStoragePermissionGranted(context)
                && isReadExternalStoragePermissionGranted(context);
    }
}
