/*
 * Decodes a byte array as UTF-8 JSON once at construction and offers lenient lookups on the
 * result. Null, empty or unparseable input leaves the object null, and every accessor then returns
 * an empty map, null or 0 instead of throwing.
 */
package com.nd.analytics.net.http.request;

import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class JsonResponse {
    private JSONObject json = null;

    public JsonResponse(byte[] data) {
        String str = decodeUtf8(data);
        try {
            if (str != null)
                json = new JSONObject(str);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public Map<String, Object> toMap() {
        Map<String, Object> map = new HashMap<String, Object>();
        if (null == json) {
            return map;
        }
        // Keys whose value can't be read are skipped, and values keep their JSON types, such as a
        // nested JSONObject.
        Iterator<?> it = json.keys();
        while (it.hasNext()) {
            try {
                String key = it.next().toString();
                map.put(key, json.get(key));
            } catch (Exception e) {

            }
        }
        return map;

    }

    public String getString(String paramString) {
        try {
            // Missing keys and JSON null both give null.
            if (json != null && !json.isNull(paramString)) {
                String str = json.getString(paramString);
                return str;
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return null;
    }

    public String decodeUtf8(byte[] bs) {
        if (bs == null || bs.length == 0)
            return null;
        try {
            return new String(bs, "utf-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return null;
    }

    public long getLong(String paramString) {

        try {
            long l = 0L;
            // Parsed from the value's text, so "42" gives 42, while "4.2" or a missing or null key
            // gives 0.
            if (json != null && !json.isNull(paramString))
                l = Long.parseLong(json.getString(paramString));
            return l;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return 0L;
    }
}
