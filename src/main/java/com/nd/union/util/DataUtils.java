/*
 * Converts HTTP bodies to and from strings. parseResponse drains and closes a stream into one
 * UTF-8 string, and parseRequestForm builds a URL-encoded form body from a map.
 */
package com.nd.union.util;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Map;

/**
 * HTTP 请求体与响应体的转换
 */
public class DataUtils {

    /**
     * 读取整个响应流为UTF-8字符串
     */
    public static String parseResponse(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // The whole body is buffered in 4 KB reads before decoding, so a multi-byte UTF-8
        // character split across two reads still decodes correctly.
        byte[] buffer = new byte[4096];
        int len;
        try {
            while ((len = in.read(buffer)) != -1) {
                out.write(buffer, 0, len);
            }
        } finally {
            // The stream is closed even when a read throws, so the caller must not read from it
            // afterwards.
            in.close();
        }
        return new String(out.toByteArray(), "UTF-8");
    }

    /**
     * 表单格式 key=value&key=value，值按UTF-8编码
     */
    public static String parseRequestForm(Map<String, ?> params) {
        StringBuilder sb = new StringBuilder();
        if (params == null) {
            return "";
        }
        for (Map.Entry<String, ?> entry : params.entrySet()) {
            if (sb.length() > 0) {
                sb.append("&");
            }
            Object value = entry.getValue();
            try {
                // Only values are URL-encoded; keys go out as they are, in the map's iteration
                // order. A null value becomes an empty one. For example, {a=null, b="x y"} gives
                // a=&b=x+y.
                sb.append(entry.getKey()).append("=").append(URLEncoder.encode(value == null ? "" : String.valueOf(value), "UTF-8"));
            } catch (UnsupportedEncodingException e) {
                // Java always supports UTF-8, so this branch is not expected to run.
                throw new IllegalStateException(e);
            }
        }
        return sb.toString();
    }
}
