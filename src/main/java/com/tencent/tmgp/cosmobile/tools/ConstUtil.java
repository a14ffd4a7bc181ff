/*
 * Holds process-wide mutable statics that are neither synchronised nor volatile, so readers see
 * whatever value was last written. Other classes read its flags, such as CHECK_AND_DELETE_RESFILE
 * in FileUnit and ASYNC_DOWNLOAD in AsyncDownload.
 */
package com.tencent.tmgp.cosmobile.tools;

/**
 * Shared run-time state of the game: directories set by COSActivity at start, values read from
 * config.ini (VersionConst), device ids (MachineTester) and the last payment (MsdkFunc).
 */
public class ConstUtil {
    // 目录，COSActivity 启动时设置
    public static String mStrWorkDir = "";
    public static String mStrCacheDir = "";
    public static String mStrApkPath = "";

    // 所有引擎 so 加载完成
    public static boolean LOAD_ALL_SO_SUCC = false;

    public static int MAX_CPU_FREQ = 0;
    public static boolean mIsShowedKeyboard = false;
    public static boolean mAllowMultiTouch = true;
    // 安全区 JSON，如 {"left":0,"right":0}
    public static String safeArea = "";

    // 更新
    public static boolean bIsShowUpdateText = false;
    public static String mUpdateHttpResponse = "";
    public static boolean IS_IN_CHECKUPDATE = false;
    /**
     * While this is true, FileUnit.checkAndDeleteResFile removes the empty files under the
     * resource path.
     */
    public static boolean CHECK_AND_DELETE_RESFILE = true;
    /**
     * A value of zero or less makes AsyncDownload.start return without doing anything.
     */
    public static int ASYNC_DOWNLOAD = 0;
    public static long FIRST_EXTRACT_TIME = 0;
    public static int IS_SINGLE_MODE = 0;
    public static int BUG_TOOL_TYPE = 0;

    // 支付信息（AF上报）
    public static double PAY_MONEY = 0;
    public static int PAY_COIN = 0;
    public static String PAY_ORDERID = "";
    public static String PAY_ORDERDESC = "";
    public static String PAY_ROLEID = "";
    public static String PAY_PRIDUCTID = "";

    // 设备
    public static String DEVICE_IMEI = "";
    public static String ANDROID_ID = "";

    // SD 数据中心上报
    public static boolean IS_ALLOW_POSTDATA = true;
    public static int POSTDATA_RETRYTIME = 3;
    public static String SDPOST_SUFFIX = "";
    public static String EventAppKey = "YOUR_EVENT_APP_KEY";
    public static String EventSecretKey = "YOUR_EVENT_SECRET_KEY";
    public static String EVENT_URL = "http://event.example/api/event";

    // 官方账号验证（BindAccount，%d 为随机端口尾数 0-9）与掌上英魂之刃接口（CosBoxApp）
    public static String OFFICIAL_AUTH_URL = "http://auth.example:301%d/api/as/officialauth";
    public static String COSBOX_API_URL = "http://api.gamebox.example/discuz.php/api";

    // 输入法结束方式，传给 GL2JNIView.setIME
    public enum KEYBOARD_TYPE {
        /**
         * GL2JNIView.setIME passes the ordinal, so the engine receives NONE as 0, OK as 1 and
         * CANEL as 2. Reordering the constants or inserting new ones changes those codes.
         */
        NONE, OK, CANEL
    }
}
