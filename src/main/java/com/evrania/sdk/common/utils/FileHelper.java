/*
 * Reads and writes a whole file as UTF-8 text by absolute path. Every exception is logged and
 * turned into false or null instead of being thrown. close releases the stream on both the success
 * and the failure path.
 */
package com.evrania.sdk.common.utils;

import android.content.Context;
import android.text.TextUtils;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Reads and writes a whole text file by path; a missing file reads as null.
 */
public class FileHelper {

    public static boolean saveStringToFile(Context context, String content, String path) {
        // Empty content is allowed; it leaves an empty file and the method returns true.
        if (TextUtils.isEmpty(path) || content == null) {
            return false;
        }
        OutputStream os = null;
        try {
            File file = new File(path);
            File dir = file.getParentFile();
            // Missing parent directories are created first. If mkdirs fails, opening the stream
            // throws and the method returns false.
            if (dir != null && !dir.exists()) {
                dir.mkdirs();
            }
            // The stream is opened without append, so an existing file is overwritten.
            os = new FileOutputStream(file);
            os.write(content.getBytes("utf-8"));
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        } finally {
            close(os);
        }
    }

    public static String getStringFromFile(Context context, String path) {
        // An existing empty file reads as "", not null, so callers must check for both.
        if (TextUtils.isEmpty(path) || !new File(path).exists()) {
            return null;
        }
        InputStream is = null;
        try {
            is = new FileInputStream(path);
            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            byte[] buffer = new byte[1024];
            int len;
            // read returns -1 at the end of the file, which ends the loop.
            while ((len = is.read(buffer)) > 0) {
                baos.write(buffer, 0, len);
            }
            return new String(baos.toByteArray(), "utf-8");
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        } finally {
            close(is);
        }
    }

    /**
     * A close failure is only logged and never replaces the method's result.
     */
    private static void close(java.io.Closeable c) {
        if (c != null) {
            try {
                c.close();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
