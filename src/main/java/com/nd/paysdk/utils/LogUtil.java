/*
 * Checks on every call whether the debug directory exists on external storage; any failure, such
 * as a security exception, counts as not debug.
 */
package com.nd.paysdk.utils;

import android.os.Environment;

import java.io.File;

/**
 * 日志开关：外部存储上存在 nd-os/debug 目录时为调试模式
 */
public class LogUtil {

    public static boolean isDebug() {
        try {
            return new File(Environment.getExternalStorageDirectory(), "nd-os" + File.separator + "debug").exists();
        } catch (Exception e) {
            return false;
        }
    }
}
