/*
 * Reads and writes the temp login id through AppFileHelper and FileHelper.
 */
package com.evrania.sdk.common.utils;

import android.content.Context;

import com.evrania.sdk.config.R2Constants;

/**
 * The temp (guest) login id, kept unencrypted in the app's files and, when storage access is
 * granted, on the SD card; the app file is read first.
 */
public class R2NewTempLoginUtil {

    public static String getTempLoginId(Context context) {
        String id = AppFileHelper.getContent(context, R2Constants.getUnEncryptedNewTempLoginIdSaveName());
        // The external copy is read only when the app copy is null or empty and permission is
        // granted. Unlike the login token, a value found there is not copied back to the app file.
        if (R2Checker.isStringNullOrEmpty(id) && R2PermissionUtil.isAccessExternalStoragePermissionGranted(context)) {
            id = FileHelper.getStringFromFile(context, R2Constants.getUnEncryptedNewTempLoginIdSavePath(context));
        }
        return id;
    }

    public static void saveTempLoginId(Context context, String tempLoginId) {
        // A null context or an empty id writes nothing, and the results of the writes are ignored.
        if (context == null || R2Checker.isStringNullOrEmpty(tempLoginId)) {
            return;
        }
        AppFileHelper.saveContent(context, R2Constants.getUnEncryptedNewTempLoginIdSaveName(), tempLoginId);
        if (R2PermissionUtil.isAccessExternalStoragePermissionGranted(context)) {
            FileHelper.saveStringToFile(context, tempLoginId, R2Constants.getUnEncryptedNewTempLoginIdSavePath(context));
        }
    }
}
