/*
 * Shared helpers for the union SDK. They read an asset as text, and read the app version, manifest
 * meta-data and the signing-certificate MD5. They test for a class or for Google Play services,
 * and convert between Bundle, Map and JSONObject. Almost every helper catches its own failure and
 * returns null, an empty string or an empty container, so callers must treat those results as
 * unknown. checkAnalyticsParams is the only helper that reads SDK state, through UnionGameSDK's
 * config.
 */
package com.nd.union.util;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.os.Bundle;
import android.text.TextUtils;

import com.nd.union.UnionConfig;
import com.nd.union.UnionGameSDK;

import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * union 通用工具：assets、应用信息、Bundle 与 Map/JSON 的转换
 */
public class UnionTool {

    /**
     * 读取 assets 文件全文，失败返回 null
     */
    public static String readAssets(Context context, String fileName) {
        try {
            InputStream in = context.getAssets().open(fileName);
            // parseResponse reads the whole asset and closes the stream. A missing file lands in
            // the catch and gives null, unlike the empty strings the other helpers return.
            return DataUtils.parseResponse(in);
        } catch (Exception e) {
            LogUtils.w("readAssets " + fileName + " fail:" + e.getMessage());
            return null;
        }
    }

    public static String getAppVersion(Context context) {
        try {
            PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            // versionName is null when the manifest sets none, so the result can be null as well
            // as empty.
            return info.versionName;
        } catch (Exception e) {
            return "";
        }
    }

    public static JSONObject bundleToJson(Bundle bundle) {
        JSONObject json = new JSONObject();
        if (bundle == null) {
            return json;
        }
        for (String key : bundle.keySet()) {
            // Values go in as the Bundle holds them; a value that jsonPutValue rejects is only
            // printed, so that key is absent from the result.
            JSONObjectUtils.jsonPutValue(json, key, bundle.get(key));
        }
        return json;
    }

    public static Map<String, Object> bundleToMap(Bundle bundle) {
        Map<String, Object> map = new HashMap<>();
        if (bundle == null) {
            return map;
        }
        for (String key : bundle.keySet()) {
            // Types are kept, but key order is not, since the result is a HashMap.
            map.put(key, bundle.get(key));
        }
        return map;
    }

    public static Bundle mapToBundle(Map<String, Object> map) {
        Bundle bundle = new Bundle();
        if (map == null) {
            return bundle;
        }
        for (Map.Entry<String, Object> entry : map.entrySet()) {
            Object value = entry.getValue();
            // Only Integer, Long, Double and Boolean keep their type. Anything else, such as a
            // Float or a nested map, becomes its String.valueOf text, and null values are dropped.
            // For example, {n=1, f=1.5f} gives putInt n=1 and putString f="1.5".
            if (value instanceof Integer) {
                bundle.putInt(entry.getKey(), (Integer) value);
            } else if (value instanceof Long) {
                bundle.putLong(entry.getKey(), (Long) value);
            } else if (value instanceof Double) {
                bundle.putDouble(entry.getKey(), (Double) value);
            } else if (value instanceof Boolean) {
                bundle.putBoolean(entry.getKey(), (Boolean) value);
            } else if (value != null) {
                bundle.putString(entry.getKey(), String.valueOf(value));
            }
        }
        return bundle;
    }

    /**
     * AndroidManifest application 节点下的 meta-data 字符串值
     */
    public static String getStringMeta(Context context, String key) {
        try {
            // GET_META_DATA is required; without that flag, metaData is always null.
            ApplicationInfo info = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            if (info.metaData != null) {
                Object value = info.metaData.get(key);
                // Non-string meta-data comes back as text; for example, an integer 10 gives "10".
                // A missing key or a failed lookup gives an empty string.
                return value == null ? "" : String.valueOf(value);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }

    /**
     * Google Play 服务是否安装（com.google.android.gms）
     */
    public static void checkGoogleService(Context context, CheckGsCallback callback, String source) {
        boolean exist;
        try {
            // Only checks that the package is installed, not its version. The callback then runs
            // synchronously on the caller's thread.
            context.getPackageManager().getPackageInfo("com.google.android.gms", 0);
            exist = true;
        } catch (Exception e) {
            exist = false;
        }
        LogUtils.d("checkGoogleService " + source + ":" + exist);
        if (callback != null) {
            callback.onResult(exist);
        }
    }

    public static boolean isExistClass(String className) {
        try {
            // Class.forName also runs the class's static initializer. Catching Throwable makes a
            // linkage error or a failing initializer count as absent.
            Class.forName(className);
            return true;
        } catch (Throwable e) {
            return false;
        }
    }

    /**
     * 应用签名证书的MD5
     */
    public static String getSign(Context context, String packageName) {
        try {
            PackageInfo info = context.getPackageManager().getPackageInfo(packageName, PackageManager.GET_SIGNATURES);
            Signature[] signatures = info.signatures;
            if (signatures != null && signatures.length > 0) {
                // Only the first signature is hashed: the MD5 of its hex character string.
                return Md5Utils.getMD5(signatures[0].toCharsString());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }

    /**
     * 统计参数是否已由 UnionConfig 配齐（可在 config/load 之前上报；否则 init 之后以 config/load 下发的参数上报）
     */
    public static boolean checkAnalyticsParams() {
        UnionConfig config = UnionGameSDK.getUnionConfig();
        // Both the app id and the key must be non-empty. A null config also gives false.
        return config != null && !TextUtils.isEmpty(config.getNdAnaAppId()) && !TextUtils.isEmpty(config.getNdAnaAppKey());
    }
}
