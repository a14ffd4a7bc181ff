package com.nd.union.gamesdk.impl;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
    public static final boolean DEBUG = false;
    public static final String LIBRARY_PACKAGE_NAME = "com.nd.union.gamesdk.impl";
    public static final String BUILD_TYPE = "release";

    public static final String SDK_VERSION = "3.3.6.25032801.25051201";

    public static final int CHANNEL_PLATFORM = 0x442; ///< 渠道号
    public static final String PLATFORM_NAME = "ndsdk";
}
