/*
 * Loads, checks, stores and, when none exists, creates a per-install identifier. The identifier is
 * kept as a hex string of DES-encrypted text in an app-specific file. Unless
 * DeviceInfo.isTargetSdk30 is true, a second copy is kept under the external storage root.
 * loadUuid runs on a worker thread: it prefers the app-file copy, falls back to the external copy
 * and writes it back into the app file, or rewrites the external copy when it differs. A stored
 * value is accepted only if its decrypted text contains CryptoUtil.xorDecode(key), which
 * createAppUuid puts in front of every new value, and results are delivered through Callback.
 */
package com.nd.overseas.util;

import android.Manifest;
import android.content.Context;
import android.os.Environment;
import android.os.Process;
import android.text.TextUtils;

import com.nd.overseas.permission.PermissionHelper2;
import com.nd.overseas.request.util.CryptoUtil;
import com.nd.overseas.util.advert.GoogleAdIdFetcher;
import com.nd.overseas.util.serect.DesCipher;
import com.nd.overseas.util.serect.DigestUtil;
import com.nd.overseas.util.serect.HexUtil;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.UUID;

/**
 * @functionName UUID管理器
 * @desc uuid的生成，读取，保存
 */
public class ConfigLoader {
    /**
     * These four fields go through CryptoUtil.xorDecode before being used as path parts or as the
     * marker, and key is also passed raw to DesCipher; encryptUuid and both read methods share it,
     * so changing it makes every stored value unreadable.
     */
    private static String key = "9C9092D1919BD1";      //9C9092D1919BD1
    private static String androidFileName = "919BA0969B9A91";      // 919BA0969B9A91
    private static String defaultSdDir = "D08C9B9C9E8D9B";  //D08C9B9C9E8D9B
    private static String sdFileName = "969B9A91";          //969B9A91

    /**
     * 把uuid写入到sd卡
     *
     * @param context 上下文
     * @param uuid    uuid字符串
     */
    private static void writeSdUuid(Context context, String uuid) {
        // An empty path means READ_EXTERNAL_STORAGE is missing or building the path threw, so
        // nothing is written.
        String sdCardUUID = getSdUuidPath(context);
        if (TextUtils.isEmpty(sdCardUUID)) {
            return;
        }
        LogDebug.d("UUIDManager", "saveUUIDToFile UUIDFilePath=" + sdCardUUID, context);
        File myFile = FileDirUtil.ensureFile(sdCardUUID);
        if (myFile.exists()) {
            myFile.delete();
        }
        FileOutputStream fos = null;
        try {
            // mkdir creates only the immediate parent directory; any resulting failure from
            // createNewFile or the stream is logged and swallowed.
            myFile.getParentFile().mkdir();
            myFile.createNewFile();
            fos = new FileOutputStream(myFile);
            fos.write(uuid.getBytes("utf-8"));
            fos.flush();
            LogDebug.d("UUIDManager", "saveUUIDToSD success", context);
        } catch (Exception e) {
            e.printStackTrace();
            LogDebug.e("UUIDManager", "saveUUIDToSD fail", context);
        } finally {
            if (fos != null) {
                try {
                    fos.close();
                } catch (Exception e) {
                }
            }
        }
    }

    /**
     * getExternalFilesDir creates the named entry as a directory and returns null when shared
     * storage is unavailable, in which case the internal files dir is used. An existing directory
     * is deleted (which succeeds only when it is empty) so the same path can be opened as a plain
     * file.
     */
    private static File getAndroidUuidFile(Context context) {
        File myFile = context.getExternalFilesDir(CryptoUtil.xorDecode(androidFileName));
        if (myFile == null) {
            myFile = new File(context.getFilesDir().getPath() + File.separator + CryptoUtil.xorDecode(androidFileName));
        }
        if (myFile.exists()) {
            if (myFile.isDirectory()) {
                myFile.delete();
            }
        }
        return myFile;
    }

    /**
     * 从sd卡上获取UUID
     *
     * @param context 上下文
     * @return 返回uuid
     */
    private static String readSdUuid(Context context) {
        // Reverses encryptUuid: hex text to bytes, then DES with key; a missing file, a decryption
        // exception or a missing marker all give null, which callers treat as no stored value.
        String myUuidStr = readSdUuidLine(context);
        if (TextUtils.isEmpty(myUuidStr)) {
            return null;
        }
        byte[] bytes = HexUtil.hexToBytes(myUuidStr);
        DesCipher desCipher = new DesCipher(key);
        try {
            String str = desCipher.decryptToString(bytes);
            LogDebug.d("UUIDManager", "getSDCardUUID str=" + str, context);
            // Rejects content that decrypts but lacks the marker prefix that createAppUuid always
            // adds.
            if (str.indexOf(CryptoUtil.xorDecode(key)) == -1) {
                return null;
            }
            return str;
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Builds <external storage root>/nd-os/<DigestUtil hex of package name>/<decoded sdFileName>,
     * skipping the hash segment when it is empty. Returns "" when READ_EXTERNAL_STORAGE is missing
     * or any step throws, and callers check for that.
     */
    private static String getSdUuidPath(Context context) {
        String uuidPath = "";
        try {
            if (!PermissionHelper2.hasPermission(context, Manifest.permission.READ_EXTERNAL_STORAGE)) {
                return uuidPath;
            }

            String SDState = Environment.getExternalStorageDirectory().getPath();
            String path = SDState;
            if (SDState == null || SDState.equals("")) {
                // Used only when the storage root path is null or empty.
                path = CryptoUtil.xorDecode(defaultSdDir);
            }
            String packagename = context.getPackageName();
            String shaStr = DigestUtil.digestHex(packagename.getBytes());
            StringBuilder sb = new StringBuilder(path);
            String sparator = File.separator;
            sb.append(sparator);
            sb.append("nd-os");
            sb.append(sparator);
            if (!TextUtils.isEmpty(shaStr)) {
                sb.append(shaStr);
                sb.append(sparator);
            }
            sb.append(CryptoUtil.xorDecode(sdFileName));
            uuidPath = sb.toString();
        } catch (Exception e) {
        }
        return uuidPath;
    }

    private static String readAndroidUuidIfExists(Context context) {
        if (androidUuidFileExists(context)) {
            return readAndroidUuid(context);
        }
        return null;
    }

    /**
     * Reading requires mounted storage and WRITE permission here, and getSdUuidPath additionally
     * requires READ permission.
     */
    private static String readSdUuidIfAllowed(Context context) {  //读sd卡存的uuid
        if (!isSdCardMounted() || !hasWriteStoragePermission(context)) {
            LogDebug.d("UUIDManager", "sd not STORAGE permission", context);
            return null;
        }
        LogDebug.d("UUIDManager", "exist sd cart and have android.permission.WRITE_EXTERNAL_STORAGE", context);
        if (sdUuidFileExists(context)) {
            return readSdUuid(context);
        }
        LogDebug.d("UUIDManager", "sd not STORAGE permission", context);
        return null;
    }

    private static boolean hasWriteStoragePermission(Context context) {
        // A result of 0 is PackageManager.PERMISSION_GRANTED.
        return context.checkPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE, Process.myPid(), Process.myUid()) == 0;
    }

    public static boolean androidUuidFileExists(Context context) {
        try {
            File myFile = getAndroidUuidFile(context);
            return myFile.exists();
        } catch (Exception e) {
            return false;
        }
    }

    private static boolean sdUuidFileExists(Context context) {
        try {
            File myFile = new File(getSdUuidPath(context));
            return myFile.exists();
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * Only the first line is read; the writers add no newline, so that line is the whole hex
     * value. A missing file or an IO error gives null.
     */
    private static String readAndroidUuidLine(Context context) {
        FileInputStream fis = null;
        BufferedReader br = null;
        try {
            fis = new FileInputStream(getAndroidUuidFile(context));
            br = new BufferedReader(new InputStreamReader(fis));
            String myUuidStr = br.readLine();
            if (myUuidStr != null) {
                return myUuidStr;
            }
        } catch (IOException e) {
        } finally {
            try {
                if (br != null) {
                    br.close();
                }
                if (fis != null) {
                    fis.close();
                }
            } catch (Exception ex) {
            }
        }
        return null;
    }

    private static String readSdUuidLine(Context context) {
        String myUuidStr;
        FileInputStream fis = null;
        BufferedReader br = null;
        try {
            String UUIDFilePath = getSdUuidPath(context);
            if (TextUtils.isEmpty(UUIDFilePath)) {
                return null;
            }
            LogDebug.d("UUIDManager", "readUUIDFromSD readUUIDFromSD=" + UUIDFilePath, context);
            fis = new FileInputStream(UUIDFilePath);
            br = new BufferedReader(new InputStreamReader(fis));
            myUuidStr = br.readLine();
            if (myUuidStr != null) {
                return myUuidStr;
            }
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            try {
                if (br != null) {
                    br.close();
                }
                if (fis != null) {
                    fis.close();
                }
            } catch (Exception ex) {
            }
        }
        return null;
    }

    /**
     * 从设备中读取uuid
     *
     * @param context  上下文
     * @param callback 结果回调
     */
    public static void loadUuid(final Context context, final Callback callback) {
        ThreadUtils.runOnSubThread(new Runnable() {
            @Override
            public void run() {
                // The app-file copy wins over the external copy whenever both are valid.
                String uuid = readAndroidUuidIfExists(context);
                if (TextUtils.isEmpty(uuid)) {
                    if (!DeviceInfo.isTargetSdk30(context)) {
                        uuid = readSdUuidIfAllowed(context);
                    }
                    if (!TextUtils.isEmpty(uuid)) {
                        // The decrypted external value is encrypted again and written to the app
                        // file (storeType 0), restoring that copy.
                        saveUuid(context, uuid, 0);
                    }
                } else {
                    if (!DeviceInfo.isTargetSdk30(context)) {
                        if (isSdCardMounted() && hasWriteStoragePermission(context)) {
                            // readSdUuidIfAllowed returns null for a missing file, so the external
                            // copy is written whenever it is absent, invalid or different.
                            if (!uuid.equals(readSdUuidIfAllowed(context))) {
                                // sd has not present same uuid, then define it.
                                saveUuid(context, uuid, 1);
                            }
                        }
                    }
                }
                // A new value is created only when neither copy gave a valid value, and in that
                // branch createAppUuid calls the callback itself.
                if (TextUtils.isEmpty(uuid)) {
                    createAppUuid(context, callback);
                } else if (null != callback) {
                    callback.onResult(uuid);
                }
            }
        });
    }

    /**
     * 存储卡上是否挂在
     *
     * @return
     */
    private static boolean isSdCardMounted() {
        String sDStateString = android.os.Environment.getExternalStorageState();
        if (sDStateString.equals(android.os.Environment.MEDIA_MOUNTED)) {
            return true;
        }
        return false;
    }

    /**
     * Returns null or empty input unchanged, the hex of the DES ciphertext otherwise, and null
     * when encryption throws.
     */
    private static String encryptUuid(String uuid) {
        if (TextUtils.isEmpty(uuid))
            return uuid;
        DesCipher desCipher = new DesCipher(key);
        try {
            byte[] udp = desCipher.encrypt(uuid);
            return HexUtil.bytesToHex(udp);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * FileOutputStream truncates an existing file, so no delete is needed here; the close in
     * finally covers the path where write throws.
     */
    private static void writeAndroidUuid(Context context, String uuid) {
        FileOutputStream fos = null;
        try {
            fos = new FileOutputStream(getAndroidUuidFile(context));
            fos.write(uuid.getBytes("utf-8"));
            fos.flush();
            fos.close();
            LogDebug.d("UUIDManager", "saveUUIDToAndroid success", context);
        } catch (IOException e) {
            LogDebug.e("UUIDManager", "saveUUIDToAndroid fail", context);
        } finally {
            if (fos != null) {
                try {
                    fos.close();
                } catch (Exception e) {
                }
            }
        }
    }

    /**
     * storeType 1 writes the external copy, while 0 and any other value write the app file. An
     * encryption failure writes an empty string, which the read methods then treat as absent.
     */
    public static void saveUuid(Context context, String uuid, int storeType) {
        String encryptResult = encryptUuid(uuid);
        if (encryptResult == null) {
            encryptResult = "";
        }
        switch (storeType) {
            case 0:
            default:
                writeAndroidUuid(context, encryptResult);
                break;
            case 1:
                writeSdUuid(context, encryptResult);
                break;
        }
    }

    /**
     * 生成唯一码，存储到SD卡和apk私有空间
     *
     * @param context
     * @param callback
     */
    private static void createAppUuid(final Context context, final Callback callback) {
        // The new value is the advertising id, or a random UUID when it is empty, followed by the
        // Android ID and prefixed with the decoded key. For example, adId "A" and androidID "B"
        // give xorDecode(key) + "AB".
        GoogleAdIdFetcher.fetchAdId(context, new GoogleAdIdFetcher.AdIdCallback() {
            @Override
            public void onAdIdResult(String adId) {
                String androidID = DeviceInfo.getAndroidId(context);
                LogDebug.d("createAppUUID", "id:" + adId + ";androidID:" + androidID, context);
                StringBuilder sbUUID = new StringBuilder();
                if (TextUtils.isEmpty(adId)) {
                    sbUUID.append(UUID.randomUUID().toString());
                } else {
                    sbUUID.append(adId);
                }
                sbUUID.append(androidID);

                String uuid = sbUUID.toString();
                String uuidStr = CryptoUtil.xorDecode(key) + uuid;
                String uuid_md5 = encryptUuid(uuidStr);
                // If encryption fails nothing is stored, yet the guest flag is still set and the
                // callback still receives the value.
                if (!TextUtils.isEmpty(uuid_md5)) {
                    writeAndroidUuid(context, uuid_md5);
                    if (!DeviceInfo.isTargetSdk30(context)) {
                        writeSdUuid(context, uuid_md5);
                    }
                }
                UserPrefs.setNewIdForGuest(context, true);

                if (callback != null) {
                    // The callback gets the plaintext including the marker prefix, the same form
                    // that readAndroidUuid and readSdUuid return.
                    callback.onResult(uuidStr);
                }
            }
        });
    }

    private static String readAndroidUuid(Context context) {
        String myUuidStr = readAndroidUuidLine(context);
        if (TextUtils.isEmpty(myUuidStr)) {
            return null;
        }
        byte[] bytes = HexUtil.hexToBytes(myUuidStr);
        DesCipher desCipher = new DesCipher(key);
        try {
            String str = desCipher.decryptToString(bytes);
            LogDebug.d("UUIDManager", "getAndroidUUID str=" + str, context);
            if (str.indexOf(CryptoUtil.xorDecode(key)) == -1) {
                return null;
            }
            return str;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Receives the decrypted identifier, marker prefix included.
     */
    public static interface Callback {

        void onResult(String uuid);
    }

}
