/*
 * Builds and holds one process-wide trace ID. initTrace composes it from the channel app ID, a
 * millisecond timestamp, the fixed type "01010" and four random hex characters, stores it in a
 * static field and then logs an analytics event. getTraceId returns "" until initTrace has run,
 * and each later initTrace replaces the ID.
 */
package com.nd.overseas.util;

import android.content.Context;

import com.nd.overseas.analy.AnalyticsHelper;
import com.nd.overseas.request.constant.ChannelConstants;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.UUID;

public class TraceUtil {

    private static String traceId = "";

    private static String buildTraceId(String appId,String type) {
        // The result has the shape <appId>-<17-digit timestamp>-01010-<4 hex chars>; if formatting
        // fails, the timestamp part is empty and two dashes sit together.
        return appId + "-" + currentTimestamp() + "-" + type + "-" + randomHex(4);
    }

    public static String getTraceId() {

        return traceId;
    }

    private static String currentTimestamp() {
        try {
            Date TIME = new Date();
            // The English locale keeps the formatted digits ASCII whatever the device language is.
            SimpleDateFormat formatter = new SimpleDateFormat("yyyyMMddHHmmssSSS", new Locale("en"));
            return formatter.format(TIME);
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }

    public static void initTrace(Context context) {
        //根据类型和appid生成唯一的traceId
        traceId = buildTraceId(ChannelConstants.uniAppId,"01010");
        AnalyticsHelper.logLoginTransEvent(context);
    }

    private static String randomHex(int size) {
        // A UUID string is 36 characters and starts with eight hex digits, so size 4 yields four
        // of them, and a size of 36 or more returns the whole string.
        String traceId = UUID.randomUUID().toString();
        if (size < traceId.length()) {
            return traceId.substring(0, size);
        } else {
            return traceId;
        }
    }
}
