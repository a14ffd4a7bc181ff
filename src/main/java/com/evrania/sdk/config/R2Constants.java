/*
 * Holds SDK-wide constants (response code, log tag, network timeouts, manifest meta-data keys,
 * storage and preference names) and builds file paths on external storage. Those paths cover saved
 * tokens, login ids, the last login account and the activation flag. Every path method first asks
 * R2PermissionUtil whether both storage permissions are held and returns an empty string when they
 * are not, so callers must treat "" as no usable path. File names are not literals: each comes
 * from passing a fixed string to MessageDigestHelper.MD5_DIGEST_HEX.
 */
package com.evrania.sdk.config;

import android.content.Context;
import android.os.Environment;

import com.evrania.sdk.common.utils.MessageDigestHelper;
import com.evrania.sdk.common.utils.R2PermissionUtil;

import java.io.File;

public final class R2Constants {
    public static final String RESPONSE_OK = "0";
    public static final String ACTIVATION_FLAG = "ActivationFlagIsSent";
    public static final String R2UID = "r2uid";

    public static final class DEBUGGER {
        public static final String SDK_TAG = "r2_sdk";
    }

    public static final class VERSION {
        public static final String NAME = "v5.3.2";
        public static final int NUMBER = 400;
    }

    public static final class NETWORK {
        /**
         * Timeouts are in milliseconds, so 30 * 1000 is 30 seconds.
         */
        public static final int CONNECTION_TIMEOUT = 30 * 1000;

        public static final int SOCKET_TIMEOUT = 30 * 1000;

        public static final int REQUEST_TIME = 2;
    }

    /**
     * Keys read by MetadataHelper; each string value must match a meta-data name in the app
     * manifest.
     */
    public static final class GAME_META_DATA {
        public static final String R2_CHANNEL_ID = "R2_CHANNEL_ID";
        public static final String R2_GAME_ID = "R2_GAME_ID";
        public static final String R2_OP_PLATFORM = "R2_OP_PLATFORM";
        /**
         * The manifest entry is matched on the string value, not on the constant's Java name.
         */
        public static final String GOOOGLE_IAB_PUBLIC_KEY = "GOOGLE_IAB_PUBLIC_KEY";
        public static final String R2_USER_TERMS_URL = "R2_USER_TERMS_URL";
    }

    public static final class PATH {
        public static final String R2_SD_FILE_PATH = "android/data/rt";
    }

    public static final class ACCOUNT {
        public static final String R2_OLD_TEMP_ACCOUNT_PREF_FILE_NAME = "UserInfoR2";
        public static final String R2_OLD_TEMP_ACCOUNT_PREF_KEY_NAME = "account";

        /**
         * R2_ACCOUNT_PREF_FILE_NAME and R2_ACCOUNT_SD_FILE_NAME share one value; one names a
         * preference file, the other the file on external storage.
         */
        public static final String R2_ACCOUNT_PREF_FILE_NAME = "r2ac";
        public static final String R2_ACCOUNT_PREF_KEY_NAME = "nacct";

        public static final String R2_ACCOUNT_SD_FILE_NAME = "r2ac";
    }

    /**
     * Unlike the per-app paths below, this path has no package-name segment. Every app using this
     * code on the device therefore resolves the same file: external root, then android/data/rt,
     * then r2ac.
     */
    public static String getAccountFilePath(Context context) {
        return R2PermissionUtil.isAccessExternalStoragePermissionGranted(context)
                ? (Environment.getExternalStorageDirectory() + File.separator
                + PATH.R2_SD_FILE_PATH + File.separator + ACCOUNT.R2_ACCOUNT_SD_FILE_NAME) : "";
    }

    /**
     * The digest is recomputed on every call and stays the same only because its input literal is
     * fixed. Changing that literal would leave files saved under the old name unreachable through
     * these methods.
     */
    public static String getTokenSaveName() {
        return MessageDigestHelper.MD5_DIGEST_HEX("r2tokensavename");
    }

    public static String getNewTokenSaveName() {
        return MessageDigestHelper.MD5_DIGEST_HEX("r2newtokensavename");
    }

    public static String getR2APITokenSaveName() {
        return MessageDigestHelper.MD5_DIGEST_HEX("r2apitokensavename");
    }

    /**
     * Path layout is external root / android/data/rt / package name / digested name. For package
     * com.foo the file lands in a com.foo folder under rt, so each app keeps its own copy.
     */
    public static String getNewTokenSavePath(Context context) {
        return R2PermissionUtil.isAccessExternalStoragePermissionGranted(context)
                ? (Environment.getExternalStorageDirectory() + File.separator
                + PATH.R2_SD_FILE_PATH + File.separator + context.getPackageName()
                + File.separator + getNewTokenSaveName()) : "";
    }

    public static String getTokenSavePath(Context context) {
        return R2PermissionUtil.isAccessExternalStoragePermissionGranted(context)
                ? (Environment.getExternalStorageDirectory() + File.separator
                + PATH.R2_SD_FILE_PATH + File.separator + context.getPackageName()
                + File.separator + getTokenSaveName()) : "";
    }

    public static String getR2APITokenSavePath(Context context) {
        return R2PermissionUtil.isAccessExternalStoragePermissionGranted(context)
                ? (Environment.getExternalStorageDirectory() + File.separator
                + PATH.R2_SD_FILE_PATH + File.separator + context.getPackageName()
                + File.separator + getR2APITokenSaveName()) : "";
    }

    // 本地保存最后一次登录的帐号名
    public static String getLastLoginAccountSaveName() {
        return MessageDigestHelper.MD5_DIGEST_HEX("r2lastloginaccountsavename");
    }

    public static String getLastLoginAccountSavePath(Context context) {
        return R2PermissionUtil.isAccessExternalStoragePermissionGranted(context)
                ? (Environment.getExternalStorageDirectory() + File.separator
                + PATH.R2_SD_FILE_PATH
                + File.separator
                + context.getPackageName() + File.separator + getLastLoginAccountSaveName()) : "";
    }

    public static String getActivationFlagSaveName() {
        return MessageDigestHelper.MD5_DIGEST_HEX("r2activationflagsavename");
    }

    public static String getActivationFlagSavePath(Context context) {
        return R2PermissionUtil.isAccessExternalStoragePermissionGranted(context)
                ? (Environment.getExternalStorageDirectory() + File.separator
                + PATH.R2_SD_FILE_PATH + File.separator + context.getPackageName()
                + File.separator + getActivationFlagSaveName()) : "";
    }

    public static String getNewTempLoginIdSaveName() {
        return MessageDigestHelper.MD5_DIGEST_HEX("r2newtemploginidsavename");
    }

    public static String getNewTempLoginIdSavePath(Context context) {
        return R2PermissionUtil.isAccessExternalStoragePermissionGranted(context)
                ? (Environment.getExternalStorageDirectory() + File.separator
                + PATH.R2_SD_FILE_PATH + File.separator + context.getPackageName()
                + File.separator + getNewTempLoginIdSaveName()) : "";
    }

    public static String getUnEncryptedNewTempLoginIdSaveName() {
        return MessageDigestHelper.MD5_DIGEST_HEX("r2UnEncryptednewtemploginidsavename");
    }

    /**
     * Same layout as the other per-app paths, but under a name derived from a different literal,
     * so it never collides with the getNewTempLoginIdSavePath file.
     */
    public static String getUnEncryptedNewTempLoginIdSavePath(Context context) {
        return R2PermissionUtil.isAccessExternalStoragePermissionGranted(context)
                ? (Environment.getExternalStorageDirectory() + File.separator
                + PATH.R2_SD_FILE_PATH + File.separator + context.getPackageName()
                + File.separator + getUnEncryptedNewTempLoginIdSaveName()) : "";
    }

    public static String getR2APITempLoginIdSaveName() {
        return MessageDigestHelper.MD5_DIGEST_HEX("r2apitemploginidsavename");
    }

    public static String getR2APITempLoginIdSavePath(Context context) {
        return R2PermissionUtil.isAccessExternalStoragePermissionGranted(context)
                ? (Environment.getExternalStorageDirectory() + File.separator
                + PATH.R2_SD_FILE_PATH + File.separator + context.getPackageName()
                + File.separator + getR2APITempLoginIdSaveName()) : "";
    }
}
