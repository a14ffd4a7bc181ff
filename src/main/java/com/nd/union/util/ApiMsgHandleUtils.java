/*
 * Adds a localized error-code suffix to server response messages, taking the code from response
 * headers. parseHeaderErrorCode pulls the code from the x-md-ec header of either a header map or
 * okhttp Headers. rspMsgAppendCode formats that code into text and, through append, adds it to
 * message fields found anywhere in a JSON response body. The original text of each changed field
 * is kept beside it.
 */
package com.nd.union.util;

import android.content.Context;
import android.text.TextUtils;

import com.nd.union.R;

import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import okhttp3.Headers;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ApiMsgHandleUtils {

    /**
     * Suffix for the key that keeps a message field's text from before the code was appended, so
     * "msg" gets a companion "msg_MSG_TEMP".
     */
    public static final String KEY_MSG_TEMP = "_MSG_TEMP";

    /**
     * Walks objects and arrays depth-first. In an object, the first key listed in targetKeys that
     * holds a String gets msg appended, and then the walk of that object stops, so its other keys
     * are left alone while parents and arrays carry on. For example, {"msg":"fail"} becomes
     * {"msg":"fail<msg>","msg_MSG_TEMP":"fail"}. A target key that holds an object or array is
     * descended into instead.
     */
    private static void append(Object o, String msg) throws JSONException {
        if (o instanceof JSONObject) {
            JSONObject jsonObject = (JSONObject) o;
            Iterator<String> keys = jsonObject.keys();
            while (keys.hasNext()) {
                String key = keys.next();
                Object value = jsonObject.get(key);
                if (isTargetKey(key) && value instanceof String) {
                    jsonObject.put(key, value + msg);
                    jsonObject.put(key + KEY_MSG_TEMP, value);
                    // Returning right after the two puts also means the key iterator is never
                    // advanced after the object gained a new key.
                    return;
                } else {
                    append(value, msg);
                }
            }
        } else if (o instanceof JSONArray) {
            JSONArray jsonArray = (JSONArray) o;
            for (int i = 0; i < jsonArray.length(); i++) {
                append(jsonArray.get(i), msg);
            }
        }
    }

    private final static String[] targetKeys = {"ErrMsg", "errorMsg", "Msg", "msg", "ResultMsg", "message"};

    /**
     * Matching is exact and case-sensitive, so "MSG" or "errormsg" do not count.
     */
    public static boolean isTargetKey(String key) {
        for (String targetKey : targetKeys) {
            if (targetKey.equals(key)) {
                return true;
            }
        }
        return false;
    }

    private static final String HEADER_ERROR_CODE_KEY = "x-md-ec";

    /**
     * Returns the last comma-separated part of the header value, so "1001,2002" gives "2002". It
     * returns null for null input, for any other type, or when the header is missing or empty. The
     * header name must match exactly, including case.
     */
    public static String parseHeaderErrorCode(Object headers) {
        if (headers == null) {
            return null;
        }
        String result = null;
        String ec = null;
        if (headers instanceof Map) {
            Map<String, List<String>> headersMap = (Map<String, List<String>>) headers;
            for (Map.Entry<String, List<String>> header : headersMap.entrySet()) {
                if (header == null) {
                    continue;
                }
                if (HEADER_ERROR_CODE_KEY.equals(header.getKey())) {
                    List<String> values = header.getValue();
                    // An empty or null value list ends the search with no code.
                    if (values == null || values.isEmpty()) {
                        break;
                    }
                    String errorCode = values.get(0);
                    if (!TextUtils.isEmpty(errorCode)) {
                        String[] ecArr = errorCode.split(",");
                        if (ecArr != null && ecArr.length > 0) {
                            ec = ecArr[ecArr.length - 1];
                        }
                    }
                    break;
                }
            }
            result = ec;
        } else if (headers instanceof Headers) {
            Headers okLutHeaders = (Headers) headers;
            Set<String> nameArr = okLutHeaders.names();
            if (nameArr == null || nameArr.isEmpty()) {
                return null;
            }
            for (String name : nameArr) {
                if (HEADER_ERROR_CODE_KEY.equals(name)) {
                    // Headers.get gives a single value for the name, and only that value is split.
                    String errorCode = okLutHeaders.get(name);
                    if (!TextUtils.isEmpty(errorCode)) {
                        String[] ecArr = errorCode.split(",");
                        if (ecArr != null && ecArr.length > 0) {
                            ec = ecArr[ecArr.length - 1];
                        }
                    }
                }
            }
            result = ec;
        }
        return result;
    }

    /**
     * Returns message unchanged when either argument is empty, or when message does not parse as a
     * JSON object, such as plain text or a top-level array.
     */
    public static String rspMsgAppendCode(Context context, String message, String errorCode) {
        if (TextUtils.isEmpty(message) || TextUtils.isEmpty(errorCode)) {
            return message;
        }
        String codeText = LanguageUtil.getString(context, R.string.nd_union_error_code, errorCode);
        try {
            JSONObject obj = new JSONObject(message);
            append(obj, codeText);
            String rspMsg = obj.toString();
            return rspMsg;
        } catch (Exception e) {
            e.printStackTrace();
            return message;
        }
    }
}
