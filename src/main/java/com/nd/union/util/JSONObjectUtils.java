/*
 * Puts a value into a JSONObject without throwing. A null object or key is ignored, and a rejected
 * put, such as a NaN double, is only printed.
 */
package com.nd.union.util;

import org.json.JSONObject;

/**
 * JSONObject写值，异常只记录不抛出
 */
public class JSONObjectUtils {

    public static void jsonPutValue(JSONObject json, String key, Object value) {
        if (json == null || key == null) {
            return;
        }
        try {
            json.put(key, value);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
