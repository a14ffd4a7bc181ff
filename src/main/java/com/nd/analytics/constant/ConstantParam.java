/*
 * Mutable static fields that hold runtime configuration and session state for the SDK, readable
 * and writable from anywhere in the process. The string fields start empty, or null for session
 * and identity values, until set elsewhere.
 */
package com.nd.analytics.constant;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class ConstantParam {

    public static String app_key = "";

    public static String app_id = "";

    public static String channel = "";

    public static String adChannel = "";

    public static int heart_interval = 300;

    public static String sessionId;

    public static String externalSdkSessionId;

    public static String device_type = "";

    public static String xmdShadow = "";

    /**
     * ConcurrentHashMap allows concurrent access but rejects null keys and values.
     */
    public static Map<String, Boolean> forbidMap = new ConcurrentHashMap<String, Boolean>();

    public static String identityCode;

    /**
     * Starts as the v4 API version from Constant.
     */
    public static String api_version = Constant.API_VERSION;

    public static int uploadMac = 1;
    public static int uploadClientIp = 1;

}
