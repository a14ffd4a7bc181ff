/*
 * Gives static access to SpSecuredModel, sending every read, write and removal to a model for the
 * given file name. getSpSecuredModel keeps one model per name in a map of weak references. While a
 * model is strongly reachable, all callers for that name get the same instance, whose synchronized
 * methods then serialize access to that file. Once the collector clears a model, the next call
 * creates a fresh one and replaces the map entry. Entries are never removed, so the map grows with
 * each distinct file name.
 */
package com.nd.device.sp;

import android.content.Context;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;

/**
 * 封装，使SharedPreference存储数据安全
 */
public class SPSecuredUtils {
    /**
     * SharedPreferences文件名，映射关系
     */
    private static Map<String, WeakReference<SpSecuredModel>> weakReferences = new HashMap<String, WeakReference<SpSecuredModel>>();

    /**
     * Deletes the whole backing file, so later reads return their defaults.
     */
    public static void clear(Context context, String fileName) {
        SpSecuredModel spSecuredModel = getSpSecuredModel(fileName);
        spSecuredModel.clear(context);
    }

    /**
     * Reads and parses the file on each call; a missing, empty or unparseable file reports false.
     */
    public static boolean contains(Context context, String fileName,  String key) {
        SpSecuredModel spSecuredModel = getSpSecuredModel(fileName);
        return spSecuredModel.contains(context, key);
    }

    /**
     * Returns a new map of top-level entries, or an empty map when the file is missing or cannot
     * be parsed.
     */
    public static Map<String, ?> getAll(Context context, String fileName)  {
        SpSecuredModel spSecuredModel = getSpSecuredModel(fileName);
        return spSecuredModel.getAll(context);
    }

    /**
     * With ignorePreSharedSp true, a SharedPreferences file of the same name is first merged into
     * this store and deleted.
     */
    public static boolean getBoolean(Context context, String fileName, String key, boolean defaultValue, boolean ignorePreSharedSp) {
        SpSecuredModel spSecuredModel = getSpSecuredModel(fileName);
        return spSecuredModel.getBoolean(context, key, defaultValue, ignorePreSharedSp);
    }

    /**
     * Values are parsed from their string form, so an int saved with putInt reads back here as a
     * double; a missing key gives defaultValue.
     */
    public static double getDouble(Context context, String fileName, String key, double defaultValue, boolean ignorePreSharedSp) {
        SpSecuredModel spSecuredModel = getSpSecuredModel(fileName);
        return spSecuredModel.getDouble(context, key, defaultValue, ignorePreSharedSp);
    }

    public static float getFloat(Context context, String fileName, String key, float defaultValue, boolean ignorePreSharedSp) {
        SpSecuredModel spSecuredModel = getSpSecuredModel(fileName);
        return spSecuredModel.getFloat(context, key, defaultValue, ignorePreSharedSp);
    }

    /**
     * A stored 3.7 cannot be parsed as an int, so defaultValue comes back rather than 3.
     */
    public static int getInt(Context context, String fileName, String key, int defaultValue, boolean ignorePreSharedSp) {
        SpSecuredModel spSecuredModel = getSpSecuredModel(fileName);
        return spSecuredModel.getInt(context, key, defaultValue, ignorePreSharedSp);
    }

    public static long getLong(Context context, String fileName, String key, long defaultValue, boolean ignorePreSharedSp) {
        SpSecuredModel spSecuredModel = getSpSecuredModel(fileName);
        return spSecuredModel.getLong(context, key, defaultValue, ignorePreSharedSp);
    }

    /**
     * Synchronized so that two threads asking for the same name cannot each create and register a
     * separate model. The instanceof test is false for null, which covers a cleared reference.
     */
    private static synchronized SpSecuredModel getSpSecuredModel(String fileName) {
        final WeakReference<SpSecuredModel> securedModelWeakReference = weakReferences.get(fileName);
        SpSecuredModel spSecuredModel;
        if (securedModelWeakReference != null) {
            spSecuredModel = securedModelWeakReference.get();
            if (spSecuredModel instanceof SpSecuredModel) {
                return spSecuredModel;
            }
        }
        spSecuredModel = new SpSecuredModel(fileName);
        // Replaces any entry whose model was collected.
        weakReferences.put(fileName, new WeakReference<SpSecuredModel>(spSecuredModel));
        return spSecuredModel;
    }

    /**
     * Only a stored String is returned; a value saved through another put method gives
     * defaultValue even though the key exists.
     */
    public static String getString(Context context, String fileName, String key, String defaultValue, boolean ignorePreSharedSp) {
        SpSecuredModel spSecuredModel = getSpSecuredModel(fileName);
        return spSecuredModel.getString(context, key, defaultValue, ignorePreSharedSp);
    }

    /**
     * Each put reads, updates and rewrites the whole encrypted file, so its cost grows with the
     * number of stored keys.
     */
    public static void putBoolean(Context context, String fileName, String key, boolean value) {
        SpSecuredModel spSecuredModel = getSpSecuredModel(fileName);
        spSecuredModel.putBoolean(context, key, value);
    }

    public static void putDouble(Context context, String fileName, String key, double value) {
        SpSecuredModel spSecuredModel = getSpSecuredModel(fileName);
        spSecuredModel.putDouble(context, key, value);
    }

    public static void putFloat(Context context, String fileName, String key, float value) {
        SpSecuredModel spSecuredModel = getSpSecuredModel(fileName);
        spSecuredModel.putFloat(context, key, value);
    }

    public static void putInt(Context context, String fileName, String key, int value) {
        SpSecuredModel spSecuredModel = getSpSecuredModel(fileName);
        spSecuredModel.putInt(context, key, value);
    }

    public static void putLong(Context context, String fileName, String key, long value) {
        SpSecuredModel spSecuredModel = getSpSecuredModel(fileName);
        spSecuredModel.putLong(context, key, value);
    }

    public static void putString(Context context, String fileName, String key, String value) {
        SpSecuredModel spSecuredModel = getSpSecuredModel(fileName);
        spSecuredModel.putString(context, key, value);
    }

    /**
     * Rewrites the file even when the key is absent; a missing file becomes an encrypted empty
     * object.
     */
    public static void remove(Context context, String fileName, String key) {
        SpSecuredModel spSecuredModel = getSpSecuredModel(fileName);
        spSecuredModel.remove(context, key);
    }


}
