/*
 * Flattens a parameter map into one string with its keys in sorted order, so the same parameters
 * always give the same text to sign.
 */
package com.nd.analytics.common.utils.params;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

public class ParamUtils {

    /**
     * 按 key 升序拼接参数，用于签名。withKey 为 true 时拼成 key=value&amp;key=value，否则只拼接值；
     * excludeKeys 中的 key(忽略大小写)与值为 null 的参数不参与拼接。
     */
    public static String buildQuery(Map<String, Object> params, boolean withKey, String... excludeKeys) {
        if (params == null || params.isEmpty()) {
            return "";
        }
        List<String> keys = new ArrayList<String>(params.keySet());
        // Natural string order is case-sensitive, so "Z" sorts before "a"; exclusion, by contrast,
        // ignores case.
        Collections.sort(keys);
        StringBuilder builder = new StringBuilder();
        for (String key : keys) {
            if (isExcluded(key, excludeKeys)) {
                continue;
            }
            Object value = params.get(key);
            if (value == null) {
                continue;
            }
            if (withKey) {
                if (builder.length() > 0) {
                    builder.append("&");
                }
                builder.append(key).append("=");
            }
            // For {b=2, a=1, c=null} this gives "a=1&b=2" with keys, or "12" without, since
            // value-only mode adds no separator.
            builder.append(value);
        }
        return builder.toString();
    }

    private static boolean isExcluded(String key, String... excludeKeys) {
        // A null varargs array excludes nothing.
        if (excludeKeys == null) {
            return false;
        }
        for (String excludeKey : excludeKeys) {
            if (key.equalsIgnoreCase(excludeKey)) {
                return true;
            }
        }
        return false;
    }
}
