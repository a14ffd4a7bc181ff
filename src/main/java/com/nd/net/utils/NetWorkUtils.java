/*
 * Turns a NetworkTraceModel's timestamps into a JSON object of per-phase durations in
 * milliseconds.
 */
package com.nd.net.utils;

import com.nd.net.data.NetworkTraceModel;

import org.json.JSONObject;

/**
 * 网络请求耗时转换
 */
public class NetWorkUtils {

    private static long span(long start, long end) {
        // A phase counts only when it started and ended in order: start 1000 and end 1250 give
        // 250, while start 0 (never happened) or an end before the start give 0.
        return start > 0 && end >= start ? end - start : 0;
    }

    /**
     * 各阶段耗时(毫秒)；model 为 null 时返回空对象
     */
    public static JSONObject transformToTraceJSON(NetworkTraceModel model) {
        JSONObject json = new JSONObject();
        if (model == null) {
            return json;
        }
        try {
            json.put("url", model.url);
            json.put("dnsTime", span(model.dnsStart, model.dnsEnd));
            json.put("connectTime", span(model.connectStart, model.connectEnd));
            json.put("secureConnectTime", span(model.secureConnectStart, model.secureConnectEnd));
            json.put("requestTime", span(model.requestStart, model.requestEnd));
            json.put("responseTime", span(model.responseStart, model.responseEnd));
            json.put("totalTime", span(model.callStart, model.callEnd));
            // The error key appears only when the model holds error text.
            if (model.error != null) {
                json.put("error", model.error);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return json;
    }
}
