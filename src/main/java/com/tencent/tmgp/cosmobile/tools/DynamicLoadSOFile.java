/*
 * Copies a native library file from the work directory's res folder into the app's private libs
 * directory when its MD5 value has changed, and otherwise checks the copy already there.
 * excuteSoFile decides between copying and reusing, and copySoFileToLib does the byte copy. The
 * result is an empty string when the target file exists and a message naming the library when it
 * does not.
 */
package com.tencent.tmgp.cosmobile.tools;

import android.content.Context;
import android.util.Log;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;

public class DynamicLoadSOFile {
    private static String TAG = "tq";

    /**
     * Streams asset_url into getDir("libs", 0)/fileDetailName in 2048-byte chunks, overwriting any
     * existing file. It returns null on any exception, and by then the destination may already
     * have been created or truncated; both streams are closed in finally either way.
     */
    public static File copySoFileToLib(Context context, String asset_url, String fileDetailName) {
        File file = null;
        InputStream is = null;
        FileOutputStream oos = null;
        try {
            long start = System.currentTimeMillis();
            File dir = context.getDir("libs", 0);
            file = new File(dir, fileDetailName);
            oos = new FileOutputStream(file);
            is = new FileInputStream(new File(asset_url));

            byte[] b = new byte[2048];
            int num = -1;
            while ((num = is.read(b)) != -1) {
                oos.write(b, 0, num);
            }
            oos.flush();
            Log.d("S6", (System.currentTimeMillis() - start) / 1000 + "s");
            Log.d("S6", "download success");
        } catch (Exception e) {
            Log.d("S6", "download failed" + e.toString());
            return null;
        } finally {
            if (oos != null) {
                try {
                    oos.close();
                } catch (Exception e2) {
                    e2.printStackTrace();
                }
            }
            if (is != null) {
                try {
                    is.close();
                } catch (Exception e3) {
                    e3.printStackTrace();
                }
            }
        }
        return file;
    }

    /**
     * For soName "foo", it reads from ConstUtil.mStrWorkDir/res/armeabi-v7a/foo and writes
     * libs/libfoo.so. The MD5 comparison ignores case, so "AB12" and "ab12" count as unchanged and
     * nothing is copied.
     */
    public static String excuteSoFile(Context context, String oldMd5Value, String newMd5Value, String soName) {
        File desFile;
        File soFile;
        String fileName = "lib" + soName + ".so";
        String sMobile = Utils.hasCompatibleCPU() ? "armeabi-v7a" : "armeabi-v7a"; //是V7a版本
        String fileDetailName = sMobile + File.separator + soName;
        String filePath = ConstUtil.mStrWorkDir + "/res/" + fileDetailName;
        String strNoPop = "";

        Log.d(TAG, " fileDetailName " + filePath + " newValue=" + newMd5Value + " oldValue=" + oldMd5Value);
        if (!newMd5Value.equalsIgnoreCase(oldMd5Value)) {
            Log.d(TAG, " soName " + soName);
            Log.d(TAG, " newValue " + newMd5Value);
            Log.d(TAG, " oldValue " + oldMd5Value);
            soFile = copySoFileToLib(context, filePath, fileName);
            String strWriteLog = "DynamicLoadSOFile：excuteSoFile copySoFileToLib " + soName;
            desFile = soFile;
            Loggers.writeLog(strWriteLog);
        } else {
            File dir = context.getDir("libs", 0);
            desFile = new File(dir, fileName);
            Log.d(TAG, " fileName " + fileName);
            Log.d(TAG, " md5Value " + newMd5Value);
        }
        // Covers both a failed copy, where desFile is null, and an unchanged MD5 whose earlier
        // copy is missing.
        if (desFile == null || !desFile.exists()) {
            Log.d(TAG, " soFile not exist" + soName);
            strNoPop = "DynamicLoadSOFile：excuteSoFile copySoFileToLib " + soName;
        }
        return strNoPop;
    }
}
