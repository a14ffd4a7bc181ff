/*
 * Derives one device ID string and hands it to a DeviceCallback. It falls back in turn through an
 * in-memory value, a locally saved file, an IMEI read by reflection, the OAID fetched on a worker
 * thread, and finally the Android ID or a UUID built from Build fields plus a stored random ID.
 * Each freshly derived value is MD5-hashed in lower case, saved with LocalFileManager and cached
 * in the static unionDeviceId, so later calls return early. Separately, getNEDeviceToken drives an
 * optional NTESCSDevice library entirely through reflection, initialising it until an init call
 * succeeds and relaying its token through a dynamic proxy callback.
 */
package com.nd.device;

import android.content.Context;
import android.os.Build;
import android.os.Environment;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Log;

import com.nd.analytics.common.utils.ThreadUtils;
import com.nd.paysdk.core.utils.Md5Util;
import com.nd.union.util.OAIDProxyInvoke;

import com.nd.device.io.FileUtils;
import com.nd.device.sp.SPSecuredUtils;

import java.io.File;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.UUID;

public class NdDeviceUtils {

    public static String TAG = "NdDeviceUtils";

    /**
     * A saved ID equal to either of these two hashes is not reused, so the lookup goes on to the
     * IMEI and OAID steps and overwrites the file.
     */
    private static final String ZERO_MD5_1 = "1e4a1b03d1b6cd8a174a826f76e009f4";
    private static final String ZERO_MD5_2 = "9f89c84a559f573636a47ff8daed0d33";

    /**
     * Process-wide result of getUnionDeviceId; once it is non-empty, every later call answers from
     * it without reading storage. It is assigned on the caller's thread or inside the OAID
     * callbacks.
     */
    private static String unionDeviceId;

    /**
     * Holds the result of the reflected init call, so a false result makes the next token request
     * try init again, while true skips init for the rest of the process.
     */
    private static Boolean hasInitNEDevice = false;

    /**
     * Returns a random ID that persists across calls. The secured preferences entry is read first,
     * then a file on external storage, and only when both are empty is a new UUID generated and
     * written to both places. A value found only in the file is returned without being copied back
     * into preferences.
     */
    private static String createUniqueId(Context context) {
        String uniqueId = SPSecuredUtils.getString(context, "deviceInfo", "unique_id", null, true);
        if (!TextUtils.isEmpty(uniqueId)) {
            return uniqueId;
        }
        File uuidFile = FileUtils.getFile(Environment.getExternalStorageDirectory(), "/nd_tool/device_id");
        if (uuidFile.exists()) {
            uniqueId = FileUtils.readFile(uuidFile);
        }
        if (TextUtils.isEmpty(uniqueId)) {
            uniqueId = UUID.randomUUID().toString();
            FileUtils.writeFile(uuidFile, uniqueId);
            SPSecuredUtils.putString(context, "deviceInfo", "unique_id", uniqueId);
        }
        return uniqueId;
    }

    /**
     * Filled lazily under the class lock by getAndroidId. An exception stores an empty string,
     * which stops later retries, while a null result leaves the field null so the lookup runs
     * again on the next call.
     */
    static String androidId = null;

    public static String getAndroidId(Context activity) {
        synchronized (NdDeviceUtils.class) {
            if (androidId == null) {
                try {
                    androidId = Settings.System.getString(activity.getContentResolver(), Settings.Secure.ANDROID_ID);
                } catch (Exception e) {
                    androidId = "";
                }
            }
            return androidId;
        }
    }

    /**
     * Returns the raw Android ID when it is usable. Otherwise it builds a UUID from two String
     * hash codes, each an int widened to long: one from a digit string of Build fields and one
     * from createUniqueId's persistent value.
     */
    public static String getAndroidIdOrUuid(Context activity) {
        // 尝试获取 androidid , 当且仅当获取到 androidid 才能返回,否则使用 UUID
        String androidId = getAndroidId(activity);
        // Empty, "unknown" and the two fixed values listed here are rejected, which sends the call
        // to the UUID path.
        if (!TextUtils.isEmpty(androidId) && !TextUtils.equals("unknown", androidId) && !TextUtils.equals("9774d56d682e549c", androidId) && !TextUtils.equals("0000000000000000", androidId)) {
            Log.d(TAG, "NdDeviceUtils getUnionDeviceId from androidId");
            return androidId;
        }

        // 使用硬件信息与本地唯一ID生成 UUID
        String uuid_DVC = "35" + Build.BOARD.hashCode() % 10 + Build.BRAND.hashCode() % 10 +
                Build.CPU_ABI.hashCode() % 10 + Build.DEVICE.hashCode() % 10
                + Build.DISPLAY.hashCode() % 10 + Build.HOST.hashCode() % 10
                + Build.ID.hashCode() % 10 + Build.MANUFACTURER.hashCode() % 10
                + Build.MODEL.hashCode() % 10 + Build.PRODUCT.hashCode() % 10
                + Build.TAGS.hashCode() % 10 + Build.TYPE.hashCode() % 10
                + Build.USER.hashCode() % 10;
        String uniqueId = createUniqueId(activity);
        // uuid_DVC appends hashCode() % 10 for each Build field after "35". A negative hash gives
        // a negative remainder, so a BOARD hash of -17 contributes "-7" and the string can hold
        // minus signs. Only its hash reaches the UUID, so the result stays the same while the
        // Build fields and the stored ID stay the same.
        UUID uuid = new UUID(uuid_DVC.hashCode(), uniqueId.hashCode());
        String deviceId = uuid.toString();
        Log.d(TAG, "NdDeviceUtils getUnionDeviceId from UUID");
        return deviceId;
    }

    /**
     * The ID is lower-cased before hashing, so "ABC" and "abc" give the same MD5. Null or empty
     * input gives an empty string instead of a hash.
     */
    private static String getDeviceIdMd5(String deviceId) {
        if (TextUtils.isEmpty(deviceId)) {
            return "";
        }
        return Md5Util.md5(deviceId.toLowerCase());
    }

    /**
     * 通过反射调用 TelephoneUtil 获取 IMEI，失败时返回空字符串
     */
    public static String getImei(Context context) {
        // Reflection keeps TelephoneUtil optional. A missing class or method, or any exception
        // thrown by getImei, ends in the empty string below, which makes getUnionDeviceId fall
        // through to the OAID step.
        try {
            Class<?> telClass = Class.forName("com.nd.common.device.TelephoneUtil");
            Method getImeiMethod = telClass.getMethod("getImei", Context.class);
            getImeiMethod.setAccessible(true);
            // The null receiver means the looked-up getImei is invoked as a static method.
            Object obj = getImeiMethod.invoke(null, context);
            if (obj != null) {
                return obj.toString();
            }
        } catch (Exception e) {

        }
        return "";
    }

    /**
     * 依次从内存缓存、本地文件、IMEI、OAID、AndroidId/UUID 获取设备ID，并写入本地文件
     *
     * @param context
     * @param deviceCallback
     */
    public static void getUnionDeviceId(final Context context, final DeviceCallback deviceCallback) {
        // Depending on the path, the callback runs on the caller's thread (cache, file, IMEI, or
        // an SDK level below 24) or later, from whichever thread delivers the OAID result.
        Log.d(TAG, "NdDeviceUtils getUnionDeviceId");
        //内存中有设备ID，直接取内存中的
        if (!TextUtils.isEmpty(unionDeviceId)) {
            Log.d(TAG, "NdDeviceUtils getUnionDeviceId from cache");
            deviceCallback.onResult(unionDeviceId);
            return;
        }

        // 从本地读取此前正常获取的 ID
        String localDeviceId = LocalFileManager.readLocalFile(context);
        // Anything other than a usable saved value falls through, and the value derived below
        // replaces it in the file.
        if (!TextUtils.isEmpty(localDeviceId) && !ZERO_MD5_1.equals(localDeviceId) && !ZERO_MD5_2.equals(localDeviceId)) {
            //存在历史deviceId，直接取历史的
            unionDeviceId = localDeviceId;
            deviceCallback.onResult(unionDeviceId);
            return;
        }

        //历史deviceId不存在，获取IMEI
        final String imei = getImei(context);
        if (!TextUtils.isEmpty(imei)) {
            // The hash is written to the file before the callback runs, so a later process start
            // picks it up at the file step.
            unionDeviceId = getDeviceIdMd5(imei);
            LocalFileManager.writeLocalFile(context, unionDeviceId);
            deviceCallback.onResult(unionDeviceId);
            Log.d(TAG, "NdDeviceUtils getUnionDeviceId from imei");
        } else {
            //获取不到IMEI，改用OAID
            getOaid(context, new OAIDProxyInvoke.InvokeCallback() {

                // An OAID failure falls back to the Android ID or UUID, hashed the same way as the
                // other sources, and the result is stored before the callback runs.
                @Override
                public void onFailed(String errMsg) {
                    // 获取 AndroidId 和 UUID 数据
                    unionDeviceId = getDeviceIdMd5(getAndroidIdOrUuid(context));
                    LocalFileManager.writeLocalFile(context, unionDeviceId);
                    deviceCallback.onResult(unionDeviceId);
                }

                @Override
                public void onSuccess(String oaId) {
                    // Example: "0000-0000" becomes "00000000" in isZeroStrForOaid and counts as
                    // all zero, so it takes the same fallback as an empty OAID.
                    if (TextUtils.isEmpty(oaId) || isZeroStrForOaid(oaId)) {
                        // 获取 AndroidId 和 UUID 数据
                        unionDeviceId = getDeviceIdMd5(getAndroidIdOrUuid(context));
                    } else {
                        unionDeviceId = getDeviceIdMd5(oaId);
                        Log.d(TAG, "NdDeviceUtils getUnionDeviceId from oaid");
                    }
                    LocalFileManager.writeLocalFile(context, unionDeviceId);
                    deviceCallback.onResult(unionDeviceId);
                }
            });
        }
    }


    /**
     * OAID确定是存在全零值情况，此方法用以标识OAID是否为全零值
     *
     * @param oaid String 传入的OAID标识
     * @return boolean 是否为全零
     */
    private static boolean isZeroStrForOaid(String oaid) {
        // Empty input returns false here, but the only caller checks emptiness first. Dashes are
        // stripped before the scan, so a string made only of dashes leaves length zero and returns
        // true.
        if (TextUtils.isEmpty(oaid)) {
            return false;
        }
        boolean b = true;
        String oaid_copy = oaid.replace("-", "");
        int length = oaid_copy.length();

        for (int i = 0; i < length; i++) {
            if (oaid_copy.charAt(i) != '0') {
                b = false;
                break;
            }
        }
        return b;
    }

    /* ----------------------------------------- 网易设备token获取方法 ------------------------------------ */

    /**
     * 通过反射调用网易 NTESCSDevice 获取设备token，失败时回调空字符串
     */
    public static void getNEDeviceToken(final Context context, String appId, String appKey, final DeviceCallback callback) {
        Log.d("NEDevice", "getNEDeviceToken");

        // Each early exit below reports an empty token through the callback, so the caller still
        // gets an answer when appId is missing or the library is absent.
        if (TextUtils.isEmpty(appId)) {
            Log.w("NEDevice", "NEDevice appId is null");
            callback.onResult("");
            return;
        }

        Class<?> neCsdkDeviceClass = null;
        // Class.forName failures are split into two cases: an Error, such as a linkage failure,
        // and an Exception, such as ClassNotFoundException. Both report an empty token and differ
        // only in the log message.
        try {
            neCsdkDeviceClass = Class.forName("com.netease.mobsec.xs.NTESCSDevice");
        } catch (Error e) {
            Log.w("NEDevice", "NEDevice library load fail");
            callback.onResult("");
            return;
        } catch (Exception e) {
            Log.w("NEDevice", "No library configured for NEDevice");
            callback.onResult("");
            return;
        }

        if (neCsdkDeviceClass == null) {
            Log.w("NEDevice", "com.netease.mobsec.xs.NTESCSDevice" + " unfound");
            callback.onResult("");
            return;
        }

        try {
            Method getMethod = neCsdkDeviceClass.getMethod("get");
            if (getMethod != null) {
                getMethod.setAccessible(true);
                Object CsDeviceObj = getMethod.invoke(null);
                if (CsDeviceObj != null) {

                    // 配置实例
                    Class<?> neCsdkConfigClass = Class.forName("com.netease.mobsec.xs.NTESCSConfig");
                    // A new config is built on every call, with setCacheTime given 30. The config
                    // reaches the library only through init, so once init has succeeded it is
                    // built but not used.
                    Object configClass = neCsdkConfigClass.getConstructor().newInstance();
                    if (configClass != null) {
                        Method setCacheTime = neCsdkConfigClass.getMethod("setCacheTime", int.class);
                        if (setCacheTime != null) {
                            setCacheTime.setAccessible(true);
                            setCacheTime.invoke(configClass, 30);
                        }
                    }

                    // 初始化（仅在未成功初始化时执行）
                    if (!hasInitNEDevice) {
                        // The Boolean returned by init is stored as is. This is where
                        // hasInitNEDevice becomes true and stops further init calls.
                        Method mMethodInit = neCsdkDeviceClass.getMethod("init", Context.class, String.class, String.class, neCsdkConfigClass);
                        if (mMethodInit != null) {
                            mMethodInit.setAccessible(true);
                            Boolean invoke = (Boolean) mMethodInit.invoke(CsDeviceObj, context, appId, appKey, configClass);
                            hasInitNEDevice = invoke;
                            Log.d("NEDevice", "initResult=" + invoke);
                        }
                    }

                    // 获取token
                    Class<?> neCsCallBackClass = Class.forName("com.netease.mobsec.xs.NECallback");
                    // The proxy implements the library's NECallback interface. Object methods are
                    // answered from proxy identity so that equals, hashCode and toString never
                    // reach the token logic or the caller's callback.
                    Object tokenCallbackProxy = Proxy.newProxyInstance(neCsCallBackClass.getClassLoader(), new Class[]{neCsCallBackClass}, new InvocationHandler() {
                        @Override
                        public Object invoke(Object proxy, Method method, Object[] args) throws Throwable {
                            if (method.getDeclaringClass() == Object.class) {
                                if ("equals".equals(method.getName())) {
                                    return args != null && args.length == 1 && proxy == args[0];
                                }
                                if ("hashCode".equals(method.getName())) {
                                    return System.identityHashCode(proxy);
                                }
                                return "NEDevice" + "@" + Integer.toHexString(System.identityHashCode(proxy));
                            }
                            Log.d("NEDevice", "tokenCallbackProxy->method=" + method.getName());
                            String token = "";
                            // Only onResult extracts a token, reading getCode and getToken from
                            // the declared type of its first parameter. Any other interface method
                            // still calls callback, but with an empty string.
                            if (method.getName().equals("onResult")) {//Result
                                Log.d("NEDevice", "getParameterTypes.length=" + method.getParameterTypes().length + ",args.length=" + args.length);
                                if (method.getParameterTypes().length > 0 && args.length > 0) {
                                    Class<?> respClass = method.getParameterTypes()[0];
                                    Object respObj = args[0];
                                    if (respClass != null) {
                                        Method getCodeMethod = respClass.getMethod("getCode");
                                        Method getTokenMethod = respClass.getMethod("getToken");
                                        if (getCodeMethod != null && getTokenMethod != null) {
                                            getCodeMethod.setAccessible(true);
                                            getTokenMethod.setAccessible(true);
                                            // The code is used only to pick a log message. The
                                            // token is passed on whatever the code is.
                                            int code = (int) getCodeMethod.invoke(respObj);
                                            token = (String) getTokenMethod.invoke(respObj);
                                            Log.d("NEDevice", "onResult->code=" + code + ",token=" + token + ",msg=" + getNEDeviceErrorMsg(code));
                                        }
                                    }

                                }

                            }
                            if (callback != null) {
                                callback.onResult(token);
                            }
                            return null;
                        }
                    });

                    if (neCsCallBackClass != null) {
                        Method getTokenMethod = neCsdkDeviceClass.getMethod("getToken", neCsCallBackClass);
                        if (getTokenMethod != null) {
                            getTokenMethod.setAccessible(true);
                            // Returning here leaves the answer to the proxy, since the token
                            // arrives through it.
                            getTokenMethod.invoke(CsDeviceObj, tokenCallbackProxy);
                            Log.d("NEDevice", "getToken");
                            return;
                        }
                    }
                }

            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Reached when get returned null, a reflected step could not finish, or anything threw, so
        // the caller still receives an empty token.
        callback.onResult("");
    }

    /**
     * Turns the library's result codes into log text only. Unlisted codes map to a generic
     * message.
     */
    private static String getNEDeviceErrorMsg(int code) {
        switch (code) {
            case 200:
                return "请求成功，返回正常token";
            case 201:
                return "网络异常，发送数据失败返回离线base64数据，可认为成功，长度为2000-3000字节，数据与正常token最终效果一致，传输时需注意编码问题";
            case 1000:
                return "本地采集数据异常";
            case 1002:
                return "服务端返回数据解析异常";
            case 1003:
                return "SDK未初始化或初始化失败";
            case 1005:
                return "服务端返回数据校验异常";
            case 1006:
                return "同步getToken模式运行在主线程错误码";
            default:
                return "未知异常";
        }
    }

    /* ----------------------------------------- 网易设备token获取方法 ------------------------------------ */


    // ------------------------------ OAID 获取 start ----------------------------------

    /**
     * 在子线程中获取 OAID，SDK_INT 低于 24 时直接回调失败
     */
    public static void getOaid(final Context context, final OAIDProxyInvoke.InvokeCallback callback) {
        // Below API level 24 the callback fails at once on the caller's thread, so
        // getUnionDeviceId takes the Android ID or UUID fallback synchronously.
        if (Build.VERSION.SDK_INT < 24) {
            callback.onFailed("Build.VERSION.SDK_INT is not suppert!");
            return;
        }

        // OaidHelper is created and queried on a worker thread, so the OAID lookup never blocks
        // the caller.
        ThreadUtils.runOnSubThread(new Runnable() {
            @Override
            public void run() {
                OaidHelper helper = new OaidHelper(context);
                helper.getOaid(context, callback);
            }
        });

    }

    // ------------------------------ OAID 获取 end  ----------------------------------


}
