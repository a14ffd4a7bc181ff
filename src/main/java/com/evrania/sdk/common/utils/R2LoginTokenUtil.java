/*
 * Finds the saved login token, trying a file in the app's own storage first and a file on external
 * storage second, and then keeps any token it found in the app file. getLoginToken tries the
 * external path only when the app file gives null or an empty string. The external read needs
 * storage permission. When that read succeeds, the external file is deleted and the token is
 * written to the app file. clearLoginToken deletes the app-files path and the external path one
 * after the other. Every member is static and no state is shared between calls.
 */
package com.evrania.sdk.common.utils;

import android.content.Context;
import android.text.TextUtils;

import com.evrania.sdk.config.R2Constants;

import java.io.File;

public class R2LoginTokenUtil {
    /**
     * Returns null when neither source has a token or a lookup throws. If the external file reads
     * as an empty string, that "" is returned as is and is not saved.
     */
    public static String getLoginToken(Context context) {
        R2Logger.i("R2LoginTokenUtil getLoginToken() called");
        String token = null;

        try {
            // 先从 app file 中查找
            token = R2LoginTokenUtil.getTokenFromAppFile(context);

            // An empty token counts as missing, so an empty app file still falls through to the
            // external copy.
            if (token == null || "".equals(token)) {
                R2Logger.i("cannot find login token in the app new file");
                // 从 sd 卡中查找
                token = R2LoginTokenUtil.getTokenFromExSdCard(context);
                if (token == null || "".equals(token)) {
                    R2Logger.i("cannot find login token in the built-in sdcard new file");

                } else {
                    R2Logger.i("find login token in the built-in sdcard new file");
                    // Moved into the app file below: the token is kept off shared storage.
                    clearLoginTokenFromSD(context);
                }
            } else {
                R2Logger.i("find login token in the app new file");

            }
        } catch (Exception e) {
            // Any exception thrown while looking up or clearing the external copy discards the
            // token, so nothing is saved below.
            token = null;
            e.printStackTrace();
        }

        // A token just read from the app file is written back as well, so every token this method
        // returns ends up in the app file.
        if (token != null && !"".equals(token)) {
            R2LoginTokenUtil.saveOrUpdateLoginToken(context, token);
        }

        return token;
    }

    public static void saveOrUpdateLoginToken(Context context, String token) {
        // A null context or a null or empty token is ignored without any message.
        if (context != null && !R2Checker.isStringNullOrEmpty(token)) {
            R2LoginTokenUtil.saveLoginToken(context, token);
        }
    }

    private static void saveLoginToken(Context context, String token) {
        R2Logger.i("R2LoginTokenUtil saveLoginToken() called");

        // Only success is logged. A failed write returns quietly.
        if (R2LoginTokenUtil.saveTokenToAppFile(context, token)) {
            R2Logger.i("login token is saved in the app new file");
        }

    }

    private static String getTokenFromAppFile(Context context) {
        return AppFileHelper.getContent(context, R2Constants.getNewTokenSaveName());
    }

    private static boolean saveTokenToAppFile(Context context, String token) {
        boolean result = false;
        if (R2Checker.isStringNotNullAndEmpty(token)) {
            result = AppFileHelper.saveContent(context, R2Constants.getNewTokenSaveName(), token);
        }
        return result;
    }

    private static String getTokenFromExSdCard(Context context) {
        String token = null;
        // Without external storage permission, nothing is read, and getLoginToken then reports
        // that no token was found.
        if (!R2PermissionUtil.isAccessExternalStoragePermissionGranted(context)) {
            return token;
        }

        try {
            token = FileHelper.getStringFromFile(context, R2Constants.getNewTokenSavePath(context));
        } catch (Exception e) {
            token = null;
            e.printStackTrace();
        }

        return token;
    }

    /**
     * 删除登录Token
     *
     * @param context
     */
    public static void clearLoginToken(Context context) {
        R2Logger.i("R2APILoginTokenHelper clearLoginToken() called");
        // With a null context, neither copy is deleted.
        if (context == null)
            return;

        // The two deletions do not depend on each other: a missing local file does not stop the
        // external one from being removed.
        clearLoginTokenFromLocal(context);
        clearLoginTokenFromSD(context);
    }

    private static void clearLoginTokenFromLocal(Context context) {
        R2Logger.i("R2APILoginTokenHelper clearLoginTokenFromLocal() called");
        String appFilePath = context.getFilesDir().getAbsolutePath();

        // The path is built by hand from getFilesDir plus the save name, and that file is deleted
        // directly.
        String tokenAppFilePath = appFilePath + File.separator
                + R2Constants.getNewTokenSaveName();
        deleteTokenFile(tokenAppFilePath);
    }

    private static void clearLoginTokenFromSD(Context context) {
        R2Logger.i("R2APILoginTokenHelper clearLoginTokenFromSD() called");

        String r2apiTokenSavePath = R2Constants.getNewTokenSavePath(context);

        // An empty external path skips deletion instead of building a File from "".
        if (!TextUtils.isEmpty(r2apiTokenSavePath)) {
            deleteTokenFile(r2apiTokenSavePath);
        }
    }

    private static void deleteTokenFile(String filePath) {
        R2Logger.e("deleteTokenFile called()");
        if (!TextUtils.isEmpty(filePath)) {
            try {
                File file = new File(filePath);
                // A missing file is not an error. The result of delete is only logged, so a failed
                // delete is never reported to callers.
                if (file.exists()) {
                    boolean result = file.delete();
                    R2Logger.e("delete token file, path = " + filePath + "----- result :" + result);
                }

            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
