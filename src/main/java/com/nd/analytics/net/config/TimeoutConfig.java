/*
 * Holds process-wide connect and read timeouts in milliseconds, both changeable at runtime.
 */
package com.nd.analytics.net.config;

public class TimeoutConfig {
    /**
     * http连接超时，默认8000ms
     */
    public static int connectTimeout = 8000;

    /**
     * http读取数据超时，默认8000ms
     */
    public static int readTimeout = 8000;
}
