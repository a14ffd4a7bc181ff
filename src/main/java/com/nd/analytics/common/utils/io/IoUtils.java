/*
 * Closes a stream or other Closeable without letting an exception escape; both methods do nothing
 * on null and differ only in whether a failure is printed.
 */
package com.nd.analytics.common.utils.io;

import java.io.Closeable;

public class IoUtils {

    /**
     * 关闭流，关闭失败时打印异常
     */
    public static void close(Closeable closeable) {
        if (closeable != null) {
            try {
                closeable.close();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 关闭流，忽略异常
     */
    public static void closeQuietly(Closeable closeable) {
        if (closeable != null) {
            try {
                closeable.close();
            } catch (Exception ignored) {
            }
        }
    }
}
