/*
 * Compile-time constants shared across the SDK: the SDK version string, device type labels, API
 * version strings, base endpoints for each environment, error type codes, the log tag, manifest
 * meta-data keys and environment indexes. Fields declared in an interface are implicitly public
 * static final, so the repeated modifiers add nothing.
 */
package com.nd.analytics.constant;

public interface Constant {

    public static final String SDK_VERSION = "2.4.2.25051201";

    // 设备类型 (手机/TV/BOX/平板/...)
    public static final String DEVICE_TYPE_PHONE = "DEVICE_TYPE_PHONE";
    public static final String DEVICE_TYPE_TV = "DEVICE_TYPE_TV";
    public static final String DEVICE_TYPE_BOX = "DEVICE_TYPE_BOX";
    public static final String DEVICE_TYPE_PAD = "DEVICE_TYPE_PAD";

    public static final String API_VERSION_V3 = "v3";
    /**
     * This is the default value of ConstantParam.api_version. API_VERSION_V3 is the older
     * alternative.
     */
    public static final String API_VERSION = "v4";

    /**
     * Production base endpoint for the inland environment (ENV_INLAND_PRODUCT). The overseas and
     * sandbox entries match ENV_OVERSEAS_PRODUCT and ENV_SANDBOX.
     */
    public static final String INLAND_PRODUCT_URL = "https://inland-api.example/";
    public static final String OVERSEAS_PRODUCT_URL = "https://overseas-api.example/";
    public static final String SANDBOX_URL = "https://sandbox-api.example/";

    /**
     * Alternative overseas and sandbox base endpoints, separate from the two above.
     */
    public static final String OVERSEAS_PRODUCT_ALI_YUN_URL = "https://overseas-api-aliyun.example/";
    public static final String SANDBOX_ALI_YUN_URL = "https://sandbox-api-aliyun.example/";

    /**
     * Full endpoints for forwarding Facebook referrer events, in production and sandbox form.
     */
    public static final String API_FB_REFERRER_EVENT = "https://overseas-api.example/fb/forwardFBEvent";
    public static final String API_FB_REFERRER_EVENT_SANDBOX = "https://sandbox-api.example/fb/forwardFBEvent";
    //记录事件错误类型
    public static final int ERROR_TYPE_CRASH = 1;
    /**
     * Codes that distinguish a crash, a caught exception, a stuck UI and an ANR when an error
     * event is recorded.
     */
    public static final int ERROR_TYPE_EXCEPTION = 2;
    public static final int ERROR_TYPE_STUCK = 3;
    public static final int ERROR_TYPE_ANR = 4;

    // Identifier for log tag.
    public static final String LOG_TAG = "NdAnalytics";


    // The meta-data keys to fetch from manifest.xml
    public static final String META_DATA_APP_ID = "ND_ANALY_APPID";
    /**
     * Each key names a meta-data entry in the manifest application block, read as the app key,
     * channel and ad channel.
     */
    public static final String META_DATA_APP_KEY = "ND_ANALY_APPKEY";
    public static final String META_DATA_CHANNEL = "ND_ANALY_CHANNEL";
    public static final String META_DATA_AD_CHANNEL = "ND_ANALY_AD_CHANNEL";

    public static final String idfa = "";

    // The api environment of analytics sdk. Values in interval [0,3)
    public static final int ENV_INLAND_PRODUCT = 0;
    public static final int ENV_OVERSEAS_PRODUCT = 1;
    public static final int ENV_SANDBOX = 2;

    public static final String[] A_E_S_PWD_ARRAY = new String[]{"Y", "O", "U", "R", "_", "A", "E", "S", "_", "K", "E", "Y", "_", "0", "0", "1"};

    //FB使用
    public static final String[] FB_A_E_S_PWD_ARRAY = new String[]{"Y", "O", "U", "R", "_", "F", "B", "_", "A", "E", "S", "_", "K", "E", "Y", "1"};

}
