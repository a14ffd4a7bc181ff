/*
 * Maps a store name to one SpSecuredModel and forwards every read, write, remove and clear to it.
 * Lookups go through a synchronized cache of weak references, so callers asking for the same name
 * get the same model while it stays reachable. That model's synchronized methods then serialize
 * file access for that name. The needMergeFromOld flag on the getters is passed through so the
 * model can pull legacy SharedPreferences data into its file.
 */
package com.nd.analytics.common.utils;

import android.content.Context;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;

public class SPSecuredUtils {

    /**
     * Keyed by store name. Entries are never removed, only replaced once their referent has been
     * collected, so the map grows with the number of distinct names used.
     */
    private static Map<String, WeakReference<SpSecuredModel>> weakReferences = new HashMap<>();

    /**
     * Returns the cached model if its weak reference still holds one, otherwise creates and caches
     * a new one. For example, two calls with "cfg" return the same object unless the garbage
     * collector cleared it between them. A new instance reads the same file, so stored data is not
     * lost.
     */
    private static synchronized SpSecuredModel getSpSecuredModel(String spName) {
        SpSecuredModel spSecuredModel = null;
        WeakReference<SpSecuredModel> weakReferenceSpSecuredModel = weakReferences.get(spName);
        if (weakReferenceSpSecuredModel != null) {
            spSecuredModel = weakReferenceSpSecuredModel.get();
            // Also false when get() returned null because the model was collected, which falls
            // through to recreation.
            if (spSecuredModel instanceof SpSecuredModel) {
                return spSecuredModel;
            }
        }
        spSecuredModel = new SpSecuredModel(spName);
        weakReferences.put(spName, new WeakReference<>(spSecuredModel));
        return spSecuredModel;
    }

    /**
     * Deletes the whole backing file of the named store, not just its keys.
     */
    public static void clear(Context context, String spName) {
        String tSpName = spName;
        SpSecuredModel spSecuredModel = getSpSecuredModel(tSpName);
        spSecuredModel.clear(context);
    }

    /**
     * Checks only the new file and never triggers the legacy migration.
     */
    public static boolean contains(Context context, String spName, String key) {
        String tSpName = spName;
        SpSecuredModel spSecuredModel = getSpSecuredModel(tSpName);
        return spSecuredModel.contains(context, key);
    }

    public static Map<String, ?> getAll(Context context, String spName) {
        String tSpName = spName;
        SpSecuredModel spSecuredModel = getSpSecuredModel(tSpName);
        return spSecuredModel.getAll(context);
    }

    /**
     * A stored value counts only if it is a real Boolean; any other type yields default_value.
     */
    public static boolean getBoolean(Context context, String spName, String key, boolean default_value, boolean needMergeFromOld) {
        String tSpName = spName;
        SpSecuredModel spSecuredModel = getSpSecuredModel(tSpName);
        return spSecuredModel.getBoolean(context, key, default_value, needMergeFromOld);
    }

    /**
     * Numeric getters parse the string form of the stored value, so a value saved with putInt can
     * be read back with getLong or getDouble.
     */
    public static double getDouble(Context context, String spName, String key, double default_value, boolean needMergeFromOld) {
        String tSpName = spName;
        SpSecuredModel spSecuredModel = getSpSecuredModel(tSpName);
        return spSecuredModel.getDouble(context, key, default_value, needMergeFromOld);
    }

    public static float getFloat(Context context, String spName, String key, float default_value, boolean needMergeFromOld) {
        String tSpName = spName;
        SpSecuredModel spSecuredModel = getSpSecuredModel(tSpName);
        return spSecuredModel.getFloat(context, key, default_value, needMergeFromOld);
    }

    public static int getInt(Context context, String spName, String key, int default_value, boolean needMergeFromOld) {
        String tSpName = spName;
        SpSecuredModel spSecuredModel = getSpSecuredModel(tSpName);
        return spSecuredModel.getInt(context, key, default_value, needMergeFromOld);
    }

    public static long getLong(Context context, String spName, String key, long default_value, boolean needMergeFromOld) {
        String tSpName = spName;
        SpSecuredModel spSecuredModel = getSpSecuredModel(tSpName);
        return spSecuredModel.getLong(context, key, default_value, needMergeFromOld);
    }

    public static String getString(Context context, String spName, String key, String default_value, boolean needMergeFromOld) {
        String tSpName = spName;
        SpSecuredModel spSecuredModel = getSpSecuredModel(tSpName);
        return spSecuredModel.getString(context, key, default_value, needMergeFromOld);
    }

    /**
     * Every put reads, decrypts, changes and rewrites the whole file for the store.
     */
    public static void putBoolean(Context context, String spName, String key, boolean value) {
        String tSpName = spName;
        SpSecuredModel spSecuredModel = getSpSecuredModel(tSpName);
        spSecuredModel.putBoolean(context, key, value);
    }

    public static void putDouble(Context context, String spName, String key, double value) {
        String tSpName = spName;
        SpSecuredModel spSecuredModel = getSpSecuredModel(tSpName);
        spSecuredModel.putDouble(context, key, value);
    }

    public static void putFloat(Context context, String spName, String key, float value) {
        String tSpName = spName;
        SpSecuredModel spSecuredModel = getSpSecuredModel(tSpName);
        spSecuredModel.putFloat(context, key, value);
    }

    public static void putInt(Context context, String spName, String key, int value) {
        String tSpName = spName;
        SpSecuredModel spSecuredModel = getSpSecuredModel(tSpName);
        spSecuredModel.putInt(context, key, value);
    }

    public static void putLong(Context context, String spName, String key, long value) {
        String tSpName = spName;
        SpSecuredModel spSecuredModel = getSpSecuredModel(tSpName);
        spSecuredModel.putLong(context, key, value);
    }

    public static void putString(Context context, String spName, String key, String value) {
        String tSpName = spName;
        SpSecuredModel spSecuredModel = getSpSecuredModel(tSpName);
        spSecuredModel.putString(context, key, value);
    }

    /**
     * Rewrites the file even when the key was absent.
     */
    public static void remove(Context context, String spName, String key) {
        String tSpName = spName;
        SpSecuredModel spSecuredModel = getSpSecuredModel(tSpName);
        spSecuredModel.remove(context, key);
    }
}
