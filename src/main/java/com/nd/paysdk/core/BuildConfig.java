package com.nd.paysdk.core;

public final class BuildConfig {

    public static final boolean DEBUG = false;

    public static final String LIBRARY_PACKAGE_NAME = "com.nd.paysdk.core";

    public static final String BUILD_TYPE = "release";

    public static final byte[] DES_KEY = {0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0};

    public static final byte[] RANDOM_KEY = {0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0};

    public static final boolean IGNORE_REINFORCE = false;

    public static final String SDK_VERSION = "3.2.5.25012102";
}
