/*
 * Reads and clears an identifier string stored in a file of fixed name, kept in two places: the
 * app's private files directory and a path under external storage. getUuid tries the private copy
 * first. It falls back to the external copy only when the private one is missing or empty, and
 * returns an empty string when neither yields text. clearUuid deletes both copies. The external
 * copy is used only when both read and write storage permissions are granted and storage is
 * mounted; otherwise its path is null and every external step is skipped.
 */
package com.nd.overseas.util;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Environment;
import android.text.TextUtils;
import android.util.Log;

import androidx.core.content.ContextCompat;
import androidx.core.content.PermissionChecker;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;

public class UuidManager {
    private static final String PKG_NAME = "rt";
    /**
     * Both the private and the external copy use this one file name.
     */
    private static final String UUID_FILE_NAME = "cb457978d31f4aa320713fcb96e57344";

    /**
     * Deletes the private copy first, then the external one, and ignores both results. A null
     * context or a missing permission makes the affected step do nothing rather than throw.
     */
    public static void clearUuid(Context context) {
        deleteAppFile(context, UUID_FILE_NAME);
        String externalPath = getExternalFilePath(context, UUID_FILE_NAME);
        deleteExternalFile(context, externalPath);
    }

    /**
     * Returns null, not an empty string, when context is null, because readUuid checks context
     * before its empty-string fallback.
     */
    public static String getUuid(Context context) {

        String uuidAppPath = UUID_FILE_NAME;
        String externalPath = getExternalFilePath(context, uuidAppPath);
        return readUuid(context, uuidAppPath, externalPath);
    }

    /**
     * Returns true when the file was absent or was deleted. It returns false for an empty path, a
     * failed delete or an exception.
     */
    private static boolean deleteExternalFile(Context context, String fileName) {
        if (TextUtils.isEmpty(fileName)) {
            return false;
        }
        try {
            File file = new File(fileName);
            boolean bRet = true;
            if (file.exists()) {
                LogDebug.d("R2UUIDManager", "deleteDataFromExCardFile", context);
                bRet = file.delete();
            }
            return bRet;
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return false;
    }

    
    /**
     * openFileInput resolves the name inside the app's private files directory, the same folder
     * deleteAppFile builds from getFilesDir. A missing file throws, is caught and gives null. An
     * empty file also gives null, because text is built only from at least one byte.
     */
    private static String readAppFile(Context context, String fileName) {
        if (context == null) {
            return null;
        }
        if (TextUtils.isEmpty(fileName)) {
            return null;
        }

        FileInputStream in = null;
        ByteArrayOutputStream bos = null;

        String str = null;
        try {
            in = context.openFileInput(fileName);

            bos = new ByteArrayOutputStream();
            byte[] buffer = new byte[2048];
            int len = 0;
            // Copies in 2048-byte chunks until read returns -1, so a file of any length is read
            // whole.
            while ((len = in.read(buffer)) != -1) {
                bos.write(buffer, 0, len);
            }
            bos.flush();
            byte[] data = bos.toByteArray();

            String text = null;
            if (data != null && data.length > 0) {
                text = new String(data, "utf-8");
            }

            bos.close();
            in.close();
            str = text;
        } catch (Exception ex) {
            Log.i("he", "App File Is Not Found");
        } finally {
            // The finally block closes the streams again so they are also released on the
            // exception path; closing these stream types a second time has no effect.
            if (in != null) {
                try {
                    in.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            if (bos != null) {
                try {
                    bos.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }

        if (str != null) {
            Log.i("he", "getDataFromAppFile(" + fileName + ") => " + str);
        } else {
            Log.i("he", "getDataFromAppFile(" + fileName + ") => null");
        }

        return str;
    }

    /**
     * Decodes the bytes as UTF-8. A null or zero-length byte array gives null, so an empty
     * external file counts as absent.
     */
    private static String readExternalFile(Context context, String filePath) {
        if (TextUtils.isEmpty(filePath)) {
            return null;
        }
        String str = null;

        byte[] data = readFileBytes(filePath);
        if (data != null && data.length > 0) {
            try {
                str = new String(data, "utf-8");
            } catch (Exception ex) {
                str = null;
            }
        }

        if (str != null) {
            Log.i("he", "getDataFromExCardFile(" + filePath + ") => " + str);
        } else {
            Log.i("he", "getDataFromExCardFile(" + filePath + ") => null");
        }
        return str;
    }
    
    /**
     * Apps targeting API 23 or later check the runtime grant with ContextCompat, and lower targets
     * go through PermissionChecker. Only an exact granted result counts. A null context, a null or
     * empty name, or any exception gives false.
     */
    private static boolean hasPermission(Context context, String permName) {
        boolean bRet = false;
        if (context == null || permName == null || "".equalsIgnoreCase(permName)) {
            return bRet;
        }
        try {
            if (context.getApplicationInfo().targetSdkVersion >= Build.VERSION_CODES.M) {
                if (ContextCompat.checkSelfPermission(context,
                        permName) == PackageManager.PERMISSION_GRANTED) {
                    bRet = true;
                }
            } else {
                if (PermissionChecker.checkSelfPermission(context,
                        permName) == PermissionChecker.PERMISSION_GRANTED) {
                    bRet = true;
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return bRet;
    }

    /**
     * Returns true when the file was absent or was deleted. It returns false for a null context,
     * an empty name, a failed delete or an exception.
     */
    private static boolean deleteAppFile(Context context, String fileName) {
        if (context == null) {
            return false;
        }
        if (TextUtils.isEmpty(fileName)) {
            return false;
        }
        String filePath = "";
        try {
            filePath = context.getFilesDir().getAbsolutePath() + File.separator + fileName;
            File file = new File(filePath);

            boolean bRet = true;
            if (file.exists()) {
                LogDebug.d("R2UUIDManager", "deleteDataFromAppFile", context);
                bRet = file.delete();
            }
            return bRet;
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        return false;

    }

    /**
     * Example: a zero-byte private file gives null from readAppFile, so the external file is read
     * next; if it holds abc, abc is returned. Exceptions from either read are swallowed, and an
     * empty final result becomes an empty string. The external value is not copied back to the
     * private file here.
     */
    private static String readUuid(Context context, String uuidAppPath, String uuidExternalPath) {
        if (context == null) {
            return null;
        }
        String uuid = null;
        try {
            uuid = readAppFile(context, uuidAppPath);
            LogDebug.d("R2UUIDManager", "appfile uuid=" + uuid, context);
            if (TextUtils.isEmpty(uuid)) {
                uuid = readExternalFile(context, uuidExternalPath);
                LogDebug.d("R2UUIDManager", "sdcard uuid=" + uuid, context);
            }
        } catch (Exception ex) {
        }
        if (TextUtils.isEmpty(uuid)) {
            return "";
        }
        return uuid;
    }

    /**
     * Returns null for an empty path, a missing file or a read error, but a zero-length array for
     * an existing empty file.
     */
    private static byte[] readFileBytes(String filePath) {
        if (TextUtils.isEmpty(filePath)) {
            return null;
        }
        File file = new File(filePath);
        if (!file.exists()) {
            return null;
        }
        FileInputStream in = null;
        ByteArrayOutputStream bos = null;
        byte[] buffer = new byte[2048];
        int len = 0;
        byte[] data = null;
        try {
            in = new FileInputStream(file);
            bos = new ByteArrayOutputStream();
            while ((len = in.read(buffer)) != -1) {
                bos.write(buffer, 0, len);
            }
            bos.flush();
            byte[] bytes = bos.toByteArray();
            in.close();
            bos.close();
            data = bytes;
        } catch (Exception ex) {
            ex.printStackTrace();
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            if (bos != null) {
                try {
                    bos.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return data;
    }

    /**
     * Both permissions are required; if either is missing, getExternalFilePath returns null and
     * the external copy is neither read nor deleted.
     */
    private static boolean hasStoragePermissions(Context context) {
        boolean bRet = hasPermission(context, Manifest.permission.READ_EXTERNAL_STORAGE);
        if (!bRet) {
            return false;
        }
        bRet = hasPermission(context, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        if (!bRet) {
            return false;
        }
        return true;
    }

    /**
     * Example: with package com.example.app, the path is the external storage root, then
     * android/data/, the PKG_NAME segment, com.example.app and the file name, joined by the file
     * separator. Returns null for an empty name, missing permissions, unmounted storage or an
     * exception while building the path.
     */
    private static String getExternalFilePath(Context context, String fileName) {
        String filePath = null;
        if (TextUtils.isEmpty(fileName)) {
            Log.i("he", "Access External Storage Permission NOT Granted");
            return filePath;
        }
        if (!hasStoragePermissions(context)) {
            Log.i("he", "Access External Storage Permission NOT Granted");
            return filePath;
        }
        String sdcardState = Environment.getExternalStorageState();
        if (Environment.MEDIA_MOUNTED.equals(sdcardState)) {
            try {
                String packageName = context.getPackageName();
                filePath = Environment.getExternalStorageDirectory() + File.separator
                        + "android/data/" + PKG_NAME + File.separator + packageName
                        + File.separator + fileName;
            } catch (Exception ex) {

            }
        } else {
            Log.i("he", "Access External Storage Permission NOT Granted");
        }
        return filePath;
    }
}
