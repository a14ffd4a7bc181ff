/*
 * Builds the login transaction id as app id, timestamp, the fixed node code "01010" and four UUID
 * characters joined by "-". The id is kept in a static field, and the login analytics event is
 * logged right after it is set. getLoginTransId returns "" until generateLoginTransId has run.
 */
package com.nd.union.util;

import android.content.Context;

import com.nd.union.UnionGameSDK;
import com.nd.union.analy.AnalyHelper;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.UUID;

public class TransactionId {

    private static final String LOGIN_NODE_CODE = "01010";

    private static String loginTransId = "";

    private static String formatDateNow() {
        String now = "";
        try {
            Date date = new Date();
            // Produces 17 digits in local time down to milliseconds. The English locale keeps the
            // digits ASCII whatever the device language; a formatting error leaves the part empty.
            SimpleDateFormat dateFormat = new SimpleDateFormat("yyyyMMddHHmmssSSS", new Locale("en"));
            now = dateFormat.format(date);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return now;
    }

    public static void generateLoginTransId(Context context) {
        loginTransId = newTransId(UnionGameSDK.getUniAppId(), LOGIN_NODE_CODE);
        // Runs after loginTransId is assigned, so anything it reads through getLoginTransId sees
        // the new id.
        AnalyHelper.logLoginTransEvent(context);
    }

    public static String getLoginTransId() {
        return loginTransId;
    }

    private static String newTransId(String uniAppId, String nodeCode) {
        return uniAppId + "-" + formatDateNow() + "-" + nodeCode + "-" + subUUIDString(4);
    }

    private static String subUUIDString(int length) {
        String uuid = UUID.randomUUID().toString();
        // The first four characters of a random UUID string are hex digits, since its first dash
        // comes at index 8.
        if (length < uuid.length()) {
            return uuid.substring(0, length);
        }
        return uuid;
    }
}
