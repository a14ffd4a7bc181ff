/*
 * Deletes files and trees under the game's storage. Single files go through a rename-then-delete
 * step, and whole trees go depth first with an optional name to keep. It also clears zero-length
 * leftovers under the resource path and removes matching rows from the media store.
 */
package com.tencent.tmgp.cosmobile.tools;

import android.content.Context;
import android.provider.MediaStore;

import java.io.File;

public class FileUnit {

    /**
     * Renames before deleting, so a new file of the same name can be made at once.
     */
    public static boolean deleteFileSafely(File file) {
        // Returns false for a null or missing file; otherwise the result is whether the final
        // delete succeeded.
        if (file == null || !file.exists()) {
            return false;
        }
        // The millisecond suffix gives a unique name, so a.dat becomes a.dat.<millis>.del. If the
        // rename fails, the original is deleted directly.
        File tmp = new File(file.getParent(), file.getName() + "." + System.currentTimeMillis() + ".del");
        if (file.renameTo(tmp)) {
            return tmp.delete();
        }
        return file.delete();
    }

    // 删除文件或目录（含子项）
    public static void deleteApkFile(File file) {
        deleteApkFile(file, "");
    }

    /**
     * Deletes the file or directory tree, except entries named keepName ("" keeps nothing); a
     * directory that still holds a kept entry stays.
     */
    public static void deleteApkFile(File file, String keepName) {
        if (file == null || !file.exists()) {
            return;
        }
        if (!keepName.equals("") && file.getName().equals(keepName)) {
            return;
        }
        // Children are deleted first because File.delete fails on a directory that is not empty.
        if (file.isDirectory()) {
            File[] children = file.listFiles();
            if (children != null) {
                for (File child : children) {
                    deleteApkFile(child, keepName);
                }
            }
        }
        file.delete();
    }

    /**
     * With ConstUtil.CHECK_AND_DELETE_RESFILE on, deletes the empty files under resPath that a
     * failed copy or download left behind, so they are fetched again.
     */
    public static void checkAndDeleteResFile(String resPath) {
        if (!ConstUtil.CHECK_AND_DELETE_RESFILE) {
            return;
        }
        deleteEmptyFiles(new File(resPath));
    }

    private static void deleteEmptyFiles(File file) {
        if (file.isDirectory()) {
            File[] children = file.listFiles();
            if (children != null) {
                for (File child : children) {
                    deleteEmptyFiles(child);
                }
            }
        } else if (file.exists() && file.length() == 0) {
            Loggers.writeLog("checkAndDeleteResFile: " + file.getPath());
            deleteFileSafely(file);
        }
    }

    // 删除工作目录下的资源目录
    public static void batchDeleteResFiles(String workDir) {
        deleteApkFile(new File(workDir, "res"));
    }

    // 删除文件在媒体库中的记录
    public static void deleteMediaFile(String filePath, Context context) {
        // Removes only the media store rows whose data column equals filePath; the file on disk is
        // untouched.
        context.getContentResolver().delete(MediaStore.Video.Media.EXTERNAL_CONTENT_URI,
                MediaStore.Video.Media.DATA + "=?", new String[] { filePath });
    }
}
