/*
 * Key-value store kept as one JSON object in a file named fileName in the app files directory,
 * encrypted with AESCoder because isSecured is true. Each call reads and parses the whole file;
 * put and remove also re-encrypt it and rewrite it completely. Synchronized methods serialize this
 * per instance. get can migrate a legacy SharedPreferences XML file of the same name into the new
 * file once, then delete it.
 */
package com.nd.analytics.common.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.nd.device.sp.AESCoder;
import com.nd.analytics.common.utils.io.FileUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONObject;

public class SpSecuredModel {

    private String fileName;
    private boolean isSecured = true;

    public SpSecuredModel(String fileName) {
        this.fileName = fileName;
    }

    /**
     * Same file that writeFile opens through openFileOutput, since both resolve fileName inside
     * getFilesDir().
     */
    private File getFile(Context context) {
        return FileUtils.getFile(context.getFilesDir().getAbsolutePath() + "/" + fileName);
    }
    /**
     * Path of the legacy SharedPreferences XML of the same name, checked only during migration in
     * get.
     */
    private File getFileSp(Context context){
        return FileUtils.getFile("/data/data/" + context.getPackageName() + "/shared_prefs/" + fileName + ".xml");
    }

    /**
     * If decryption throws, the input comes back unchanged and is parsed as plain JSON.
     */
    private String decrypt(String str) {
        if (isSecured) {
            try {
                str = AESCoder.decrypt(str);
            } catch (Exception e) {
            }
        }
        return str;
    }


    /**
     * If encryption throws, the plain JSON text is returned and written as is.
     */
    private String encrypt(String str) {
        if (isSecured) {
            try {
                str = AESCoder.encrypt(str);
            } catch (Exception e) {
            }
        }
        return str;
    }

    /**
     * Content that is missing, fails to decrypt or fails to parse is treated as an empty object,
     * so the rewritten file then holds only this key.
     */
    private synchronized void put(Context context, String key, Object value) {
        File file = getFile(context);
        String orginal = FileUtils.readFile(file);
        JSONObject json = null;
        if (!TextUtils.isEmpty(orginal)) {
            try {
                orginal = decrypt(orginal);
                json = new JSONObject(orginal);
            } catch (Exception ex) {
            }
        }
        if (json == null) {
            json = new JSONObject();
        }
        try {
            // If put or the write throws, the exception is swallowed and the file keeps its
            // previous content.
            json.put(key, value);
            writeFile(context, encrypt(json.toString()));
        } catch (Exception e) {
        }
    }

    /**
     * Returns the raw stored object. A missing key in a readable file yields null, not
     * default_value, and the typed getters turn that null into their default.
     */
    private synchronized Object get(Context context, String key, Object default_value, boolean needMergeFromOld) {
        File file = getFile(context);
        if (needMergeFromOld) {
            File fileSp = getFileSp(context);
            if (fileSp != null && fileSp.exists()) {//遗留sharedpreferences
                SharedPreferences sharedPreferences = context.getSharedPreferences(fileName, Context.MODE_PRIVATE);
                Map<String, ?> map = sharedPreferences.getAll();
                Object objReturn = null;
                if (map != null && !map.isEmpty()) {
                    try {
                        JSONObject json = new JSONObject(map);
                        // Replaces the whole new file with the legacy entries, so keys already
                        // stored there are not kept.
                        FileUtils.writeFile(file, encrypt(json.toString()));
                        if (json.has(key)) {
                            objReturn = json.opt(key);
                        }
                    } catch (Exception ex) {
                    }
                }

                // The legacy file is deleted even when it held no entries, so migration runs at
                // most once per legacy file.
                fileSp.delete();
                if (objReturn != null) {
                    return objReturn;
                }
            }
        }
        String orginal = FileUtils.readFile(file);
        if (TextUtils.isEmpty(orginal)) {
            return default_value;
        }
        JSONObject json = null;
        try {
            orginal = decrypt(orginal);
            json = new JSONObject(orginal);
            // This opt yields null for an absent key; default_value is returned only for an empty
            // or unparsable file.
            return json.opt(key);
        } catch (Exception e) {
            return default_value;
        }
    }

    /**
     * Copies only top-level entries; nested values stay as JSON objects or arrays.
     */
    private Map<String, Object> jsonTopMap(JSONObject json) {
        if (json == null) {
            return null;
        }
        Iterator<String> keys = json.keys();
        Map<String, Object> map = new HashMap<String, Object>();
        while (keys.hasNext()) {
            String key = keys.next();
            map.put(key, json.opt(key));
        }
        return map;
    }

    /**
     * MODE_PRIVATE truncates the file before writing. Failures are printed and swallowed, leaving
     * the caller unaware.
     */
    private void writeFile(Context context, String content) {
        String tFileName = fileName;
        FileOutputStream fos = null;
        try {
            fos = context.openFileOutput(tFileName, Context.MODE_PRIVATE);
            fos.write(content.getBytes());
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (fos != null) {
                try {
                    fos.close();
                } catch (Exception e) {
                }
            }
        }
    }

    /**
     * Removes only the new file; a legacy XML file still present would be migrated on the next
     * merging read.
     */
    public synchronized void clear(Context context) {
        File file = getFile(context);
        if (file != null) {
            file.delete();
        }
    }

    public synchronized boolean contains(Context context, String key) {
        File file = getFile(context);
        String orginal = FileUtils.readFile(file);
        JSONObject json = null;
        if (!TextUtils.isEmpty(orginal)) {
            try {
                orginal = decrypt(orginal);
                json = new JSONObject(orginal);
            } catch (Exception ex) {
            }
        }
        if (json == null) {
            json = new JSONObject();
        }
        try {
            return json.has(key);
        } catch (Exception e) {
        }
        return false;
    }

    /**
     * Returns an empty map when the file is missing or unreadable, never null.
     */
    public synchronized Map<String, ?> getAll(Context context) {
        File file = getFile(context);
        String orginal = FileUtils.readFile(file);
        JSONObject json = null;
        if (!TextUtils.isEmpty(orginal)) {
            try {
                orginal = decrypt(orginal);
                json = new JSONObject(orginal);
            } catch (Exception ex) {
            }
        }
        if (json == null) {
            return new HashMap<String, Object>();
        }
        return jsonTopMap(json);
    }

    public boolean getBoolean(Context context, String key, boolean default_value, boolean needMergeFromOld) {
        Object o = get(context, key, default_value, needMergeFromOld);
        if (o != null && o instanceof Boolean) {
            return (boolean) o;
        }
        return default_value;
    }

    /**
     * A missing key gives null, String.valueOf yields "null", and the parse fails, so
     * default_value is returned.
     */
    public double getDouble(Context context, String key, double default_value, boolean needMergeFromOld) {
        Object o = get(context, key, default_value, needMergeFromOld);
        try {
            return Double.parseDouble(String.valueOf(o));
        } catch (Exception e) {
        }
        return default_value;
    }

    public float getFloat(Context context, String key, float default_value, boolean needMergeFromOld) {
        Object o = get(context, key, default_value, needMergeFromOld);
        try {
            return Float.parseFloat(String.valueOf(o));
        } catch (Exception e) {
        }
        return default_value;
    }

    /**
     * Stored 12 or "12" both give 12, but a stored 1.5 or 3000000000 fails the parse and returns
     * default_value.
     */
    public int getInt(Context context, String key, int default_value, boolean needMergeFromOld) {
        Object o = get(context, key, default_value, needMergeFromOld);
        try {
            return Integer.parseInt(String.valueOf(o));
        } catch (Exception e) {
        }
        return default_value;
    }

    public long getLong(Context context, String key, long default_value, boolean needMergeFromOld) {
        Object o = get(context, key, default_value, needMergeFromOld);
        try {
            return Long.parseLong(String.valueOf(o));
        } catch (Exception e) {
        }
        return default_value;
    }

    /**
     * Only String values count; a stored number returns default_value rather than its text.
     */
    public String getString(Context context, String key, String default_value, boolean needMergeFromOld) {
        Object o = get(context, key, default_value, needMergeFromOld);
        if (o != null && o instanceof String) {
            return (String) o;
        }
        return default_value;
    }

    public void putBoolean(Context context, String key, boolean value) {
        put(context, key, value);
    }

    public void putDouble(Context context, String key, double value) {
        put(context, key, value);
    }

    public void putFloat(Context context, String key, float value) {
        put(context, key, value);
    }

    public void putInt(Context context, String key, int value) {
        put(context, key, value);
    }

    public void putLong(Context context, String key, long value) {
        put(context, key, value);
    }

    public void putString(Context context, String key, String value) {
        put(context, key, value);
    }

    /**
     * Corrupt or missing content becomes an empty object, which is then written back as an
     * encrypted "{}".
     */
    public synchronized void remove(Context context, String key) {
        File file = getFile(context);
        String orginal = FileUtils.readFile(file);
        JSONObject json = null;
        if (!TextUtils.isEmpty(orginal)) {
            try {
                orginal = decrypt(orginal);
                json = new JSONObject(orginal);
            } catch (Exception ex) {
            }
        }
        if (json == null) {
            json = new JSONObject();
        }
        try {
            json.remove(key);
            writeFile(context, encrypt(json.toString()));
        } catch (Exception e) {
        }
    }
}
