/*
 * Returns the given file after creating its missing parent directories with mkdirs; the file
 * itself is never created, and an existing file is returned untouched.
 */
package com.nd.overseas.util;

import java.io.File;

public class FileDirUtil {
    public static File ensureFile(String path) {
        return ensureFile(new File(path));
    }

    public static File ensureFile(File file) {
        if (file.exists()) {
            return file;
        }
        // 创建缺失的父目录
        File parentFile = file;
        while (!(parentFile = parentFile.getParentFile()).exists() && parentFile.mkdirs()) {
        }
        return file;
    }
}
