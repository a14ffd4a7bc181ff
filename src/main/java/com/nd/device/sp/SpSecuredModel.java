/*
 * Stores the key-value pairs for one name as a single JSON object in a file in the app's files
 * directory. The JSON text is encrypted with AESCoder before writing and decrypted after reading.
 * Every put and remove reads the whole file, changes the parsed object and writes it all back.
 * Every read parses the file again, so nothing is cached in memory. All access runs through
 * synchronized methods of the instance, which is why SPSecuredUtils shares one instance per name.
 * Reads can first move a SharedPreferences file of the same name into this store.
 */
package com.nd.device.sp;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.nd.device.io.FileUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONObject;

/**
 * 通过文件存储NO.SQL
 */
public class SpSecuredModel {
    /**
     * Names both the private file under getFilesDir and the SharedPreferences file checked for
     * migration.
     */
    private String fileName;

    /**
     * 是否设置加密
     */
    private boolean isSecured = true;

    public SpSecuredModel(String fileName) {
        this.fileName = fileName;
    }

    /**
     * isSecured is never changed in this class, so every read tries decryption first.
     */
    private String decrypt(String content) {
        if (isSecured) {
            try {
                return AESCoder.decrypt(content);
            } catch (Exception ignore) {
                // 解密失败，表明数据本身未加密，不处理。主要是为了兼容未加密的数据
            }
        }
        return content;
    }

    private String encrypt(String content) {
        if (isSecured) {
            try {
                // Produces hex text, which the read path later passes to hex2byte.
                return AESCoder.encrypt(content);
            } catch (Exception ignore) {
                // 加密失败，不做处理
            }
        }
        return content;
    }

    /**
     * If ignorePreSharedSp is true and a SharedPreferences XML with the same name exists, all its
     * entries are written once into the private file, over that file's own entries. The XML is then
     * deleted, and the key is answered from those entries if present. Otherwise the value comes
     * from the private file. Empty or unparseable content yields defValue, and a key missing from
     * a parsed file yields null.
     */
    private synchronized Object get(Context cxt, String key, Object defValue, boolean ignorePreSharedSp) {
        Object value = null;
        // Building the path also creates the files directory if it is missing.
        final File file = getFile(cxt);
        if (ignorePreSharedSp) {
            /* 优先读取SharedPreferences中数据 */
            File defaultsFile = getFileSp(cxt);
            if (defaultsFile != null && defaultsFile.exists()) {
                SharedPreferences sp = cxt.getSharedPreferences(fileName, Context.MODE_PRIVATE);
                Map<String, ?> map = sp.getAll();
                if (map != null && !map.isEmpty()) {
                    try {
                        JSONObject json = new JSONObject(map);
                        // Entries already in the private file that the XML lacks are kept.
                        Map<String, ?> stored = getAll(cxt);
                        for (String storedKey : stored.keySet()) {
                            if (!json.has(storedKey)) json.put(storedKey, stored.get(storedKey));
                        }
                        /* 将数据一次性写入文件 */
                        FileUtils.writeFile(file, encrypt(json.toString()));
                        if (json.has(key))
                            value = json.opt(key);
                    } catch (Exception ignore) {
                    }
                }
                // Runs even when the preference map was empty or the merge threw, so the XML is
                // gone after the first such call.
                defaultsFile.delete();
                // 如果取到值，直接返回
                if (value != null) {
                    return value;
                }
            }
        }
        // 再尝试读取文件中数据
        String content = FileUtils.readFile(file);
        // 未保存数据
        if (TextUtils.isEmpty(content)) {
            // defValue comes back as passed, for example a boxed Integer from getInt, and the
            // typed getters convert it.
            return defValue;
        }
        // 反序列化
        try {
            content = decrypt(content);
            JSONObject json = new JSONObject(content);
            // opt gives null for a missing key, not defValue. The typed getters turn that null
            // into their own default; for getInt, "null" fails to parse.
            return json.opt(key);
        } catch (Exception ignore) {
            // 反序列化失败，返回默认值
            return defValue;
        }
    }

    /**
     * getFile uses the app's files directory; getFileSp assumes the /data/data/<package> layout.
     * FileUtils.getFile also creates the parent directories.
     */
    private File getFile(Context cxt) {
        return FileUtils.getFile(new File(cxt.getFilesDir(), fileName).getPath());
    }

    private File getFileSp(Context cxt) {
        return FileUtils.getFile("/data/data/" + cxt.getPackageName() + "/shared_prefs/" + fileName + ".xml");
    }

    /**
     * Copies only top-level keys, so nested objects and arrays stay JSONObject or JSONArray
     * values. getAll checks for null before calling.
     */
    private Map<String, Object> jsonTopMap(JSONObject json) {
        if (json == null) return null;
        Iterator<String> ite = json.keys();
        Map<String, Object> map = new HashMap<String, Object>();
        while (ite.hasNext()) {
            String key = ite.next();
            map.put(key, json.opt(key));
        }
        return map;
    }

    /**
     * A missing, empty or unparseable file starts a fresh object, so whatever it held is not
     * carried into the next write.
     */
    private synchronized void put(Context cxt, String key, Object value) {
        String content = FileUtils.readFile(getFile(cxt));
        JSONObject json = null;
        if (!TextUtils.isEmpty(content)) {
            try {
                content = decrypt(content);
                json = new JSONObject(content);
            } catch (Exception ignore) {
            }
        }
        if (json == null) {
            json = new JSONObject();
        }
        try {
            // JSONObject.put removes the key when value is null, so putString with null deletes
            // it. It throws for NaN or infinite numbers; that is ignored and the file stays
            // unchanged.
            json.put(key, value);
            writeFile(cxt, encrypt(json.toString()));
        } catch (Exception ignore) {
        }
    }

    private void writeFile(Context context, String content) {
        FileOutputStream fos = null;
        try {
            // MODE_PRIVATE truncates and writes the file named fileName under getFilesDir, the
            // same path getFile returns.
            fos = context.openFileOutput(fileName, Context.MODE_PRIVATE);
            // Encoded with the platform default charset; hex output is plain ASCII, so readFile's
            // UTF-8 decoding reads it back unchanged.
            fos.write(content.getBytes());
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (fos != null) {
                try {
                    fos.close();
                } catch (Exception ignore) {
                }
            }
        }
    }

    /**
     * Only the private file is removed; a SharedPreferences XML of the same name stays for a later
     * get with ignorePreSharedSp to migrate.
     */
    public synchronized void clear(Context cxt) {
        File file = getFile(cxt);
        if (file != null) {
            file.delete();
        }
    }

    public synchronized boolean contains(Context cxt, String key) {
        // A missing or unparseable file gives an empty object, so the answer is false.
        String content = FileUtils.readFile(getFile(cxt));
        JSONObject json = null;
        if (!TextUtils.isEmpty(content)) {
            try {
                content = decrypt(content);
                json = new JSONObject(content);
            } catch (Exception ignore) {
            }
        }
        if (json == null) {
            json = new JSONObject();
        }
        try {
            return json.has(key);
        } catch (Exception ignore) {
        }
        return false;
    }

    /**
     * Returns a fresh map each call. Numbers come back as the JSON parser's types, so a Float put
     * earlier reads back as a Double.
     */
    public synchronized Map<String, ?> getAll(Context cxt) {
        String content = FileUtils.readFile(getFile(cxt));
        JSONObject json = null;
        if (!TextUtils.isEmpty(content)) {
            try {
                content = decrypt(content);
                json = new JSONObject(content);
            } catch (Exception ignore) {
            }
        }
        if (json == null) {
            return new HashMap<String, Object>(0);
        }
        return jsonTopMap(json);
    }

    /**
     * Only a stored Boolean counts; a string "true", for example one migrated from preferences,
     * gives defValue.
     */
    public boolean getBoolean(Context cxt, String key, boolean defValue, boolean ignorePreSharedSp) {
        Object object = get(cxt, key, defValue, ignorePreSharedSp);
        if (object != null && object instanceof Boolean) {
            return ((Boolean) object).booleanValue();
        }
        return defValue;
    }

    /**
     * Parses the string form, so a stored Integer 5 gives 5.0.
     */
    public double getDouble(Context cxt, String key, double defValue, boolean ignorePreSharedSp) {
        Object object = get(cxt, key, Double.valueOf(defValue), ignorePreSharedSp);
        try {
            return (Double.parseDouble(String.valueOf(object)));
        } catch (Exception e) {
            return defValue;
        }
    }

    public float getFloat(Context cxt, String key, float defValue, boolean ignorePreSharedSp) {
        Object object = get(cxt, key, defValue, ignorePreSharedSp);
        try {
            return (Float.parseFloat(String.valueOf(object)));
        } catch (Exception e) {
            return defValue;
        }
    }

    /**
     * Integer.parseInt rejects "3.5" and values beyond int range, such as 3000000000 stored by
     * putLong; both give defValue.
     */
    public int getInt(Context cxt, String key, int defValue, boolean ignorePreSharedSp) {
        Object object = get(cxt, key, defValue, ignorePreSharedSp);
        try {
            return (Integer.parseInt(String.valueOf(object)));
        } catch (Exception e) {
            return defValue;
        }
    }

    public long getLong(Context cxt, String key, long defValue, boolean ignorePreSharedSp) {
        Object object = get(cxt, key, defValue, ignorePreSharedSp);
        try {
            return (Long.parseLong(String.valueOf(object)));
        } catch (Exception e) {
            return defValue;
        }
    }

    /**
     * A number stored under the key is not turned into text; only a String instance is returned.
     */
    public String getString(Context cxt, String key, String defValue, boolean ignorePreSharedSp) {
        Object object = get(cxt, key, defValue, ignorePreSharedSp);
        if (object != null && object instanceof String) {
            return (String) object;
        }
        return defValue;
    }

    /**
     * Each typed put boxes its value and rewrites the whole file through put.
     */
    public void putBoolean(Context cxt, String key, boolean value) {
        put(cxt, key, Boolean.valueOf(value));

    }

    public void putDouble(Context cxt, String key, double value) {
        put(cxt, key, Double.valueOf(value));
    }

    public void putFloat(Context cxt, String key, float value) {
        put(cxt, key, Float.valueOf(value));
    }

    public void putInt(Context cxt, String key, int value) {
        put(cxt, key, Integer.valueOf(value));

    }

    public void putLong(Context cxt, String key, long value) {
        put(cxt, key, Long.valueOf(value));
    }

    public void putString(Context cxt, String key, String value) {
        put(cxt, key, value);
    }

    /**
     * As in put, an unparseable file becomes an empty object, so removing any key then leaves only
     * an encrypted "{}".
     */
    public synchronized void remove(Context cxt, String key) {
        String content = FileUtils.readFile(getFile(cxt));
        JSONObject json = null;
        if (!TextUtils.isEmpty(content)) {
            try {
                content = decrypt(content);
                json = new JSONObject(content);
            } catch (Exception ignore) {
            }
        }
        if (json == null) {
            json = new JSONObject();
        }
        try {
            json.remove(key);
            writeFile(cxt, encrypt(json.toString()));
        } catch (Exception ignore) {
        }

    }
}
