/*
 * Prepares the resource directory and gates background downloading on ConstUtil.ASYNC_DOWNLOAD.
 * init should run before start so that the target directory exists.
 */
package com.tencent.tmgp.cosmobile.tools;

import java.io.File;
import java.io.IOException;

/**
 * Background resource download (ConstUtil.ASYNC_DOWNLOAD > 0). The code names no download
 * source, so start has nothing to fetch.
 */
public class AsyncDownload {
    // 准备资源目录
    public static void init() throws IOException {
        File resDir = new File(Utils.getResPath());
        // Throws only when the directory is absent and cannot be created; an existing directory is
        // left as it is.
        if (!resDir.exists() && !resDir.mkdirs()) {
            throw new IOException("cannot create " + resDir.getPath());
        }
        Loggers.writeLog("AsyncDownload init: " + resDir.getPath());
    }

    public static void start() throws IOException {
        if (ConstUtil.ASYNC_DOWNLOAD <= 0) {
            return;
        }
        Loggers.writeLog("AsyncDownload start: no download source");
    }
}
