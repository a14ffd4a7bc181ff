/*
 * Resolves a bare file name under the app's private files directory and hands the absolute path to
 * FileHelper, so reads and writes of the same name hit the same file.
 */
package com.evrania.sdk.common.utils;

import android.content.Context;

import java.io.File;

/**
 * Text files in the app's files directory.
 */
public class AppFileHelper {

    public static String getContent(Context context, String fileName) {
        File file = new File(context.getFilesDir(), fileName);
        return FileHelper.getStringFromFile(context, file.getAbsolutePath());
    }

    public static boolean saveContent(Context context, String fileName, String content) {
        File file = new File(context.getFilesDir(), fileName);
        return FileHelper.saveStringToFile(context, content, file.getAbsolutePath());
    }
}
