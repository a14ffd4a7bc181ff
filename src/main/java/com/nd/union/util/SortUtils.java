/*
 * Builds the text a checksum is computed over. The keys of a JSONObject are sorted, and each pair
 * is written as key=value with & between pairs. Both public methods go through join. Values are
 * written raw, never URL-encoded, so the caller must sign this exact string.
 */
package com.nd.union.util;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

/**
 * checksum 的签名原串：参数名按ASCII升序，key=value 以 & 连接
 */
public class SortUtils {

    /**
     * 服务端下发的消息模板字段，默认不参与签名
     */
    private static final String FILTER_FIELD = "msgTemp";

    /**
     * @param skipEmpty 为true时值为空的参数不参与签名
     */
    public static String getParamsAsciiAsc(JSONObject json, boolean skipEmpty) {
        return join(json, skipEmpty, null);
    }

    /**
     * 同 getParamsAsciiAsc，keepFilterField 为false时去掉 msgTemp 字段
     */
    public static String getParamsAsciiAscFilterMsgTemp(JSONObject json, boolean keepFilterField) {
        return join(json, false, keepFilterField ? null : FILTER_FIELD);
    }

    private static String join(JSONObject json, boolean skipEmpty, String filterField) {
        if (json == null) {
            return "";
        }
        List<String> keys = new ArrayList<>();
        Iterator<String> it = json.keys();
        while (it.hasNext()) {
            String key = it.next();
            // A null filterField keeps every key, since equals(null) is always false.
            if (!key.equals(filterField)) {
                keys.add(key);
            }
        }
        // String order compares char codes, so upper case sorts before lower case. For example,
        // keys b, A, a give A, a, b.
        Collections.sort(keys);
        StringBuilder sb = new StringBuilder();
        for (String key : keys) {
            // opt returns null only for a missing key. A nested object or array is written as its
            // JSON text.
            String value = json.opt(key) == null ? "" : String.valueOf(json.opt(key));
            // Only getParamsAsciiAsc can skip empty values; the msgTemp variant always keeps them.
            if (skipEmpty && value.length() == 0) {
                continue;
            }
            if (sb.length() > 0) {
                sb.append("&");
            }
            sb.append(key).append("=").append(value);
        }
        return sb.toString();
    }
}
