/*
 * Every call returns at once. startTvRoom only writes the room id to the log, and the two string
 * methods return "" whatever arguments they get.
 */
package com.tencent.tmgp.cosmobile.tvsdk;

import android.app.Activity;

import com.tencent.tmgp.cosmobile.tools.Loggers;

/**
 * Forwarder to the live-video (tv) plug-in, which this build does not ship: rooms do not open,
 * and the authorization and cookie asked for by web pages are empty.
 */
public class TvSdkTools {

    public static void startTvRoom(Activity activity, String roomId, boolean isCreater) {
        Loggers.writeLog("startTvRoom " + roomId + ": no tv plug-in");
    }

    /**
     * The method, URI and query are not read. The result is always "".
     */
    public static String createAuthorization(String method, String canonicalURI, String query) {
        return "";
    }

    public static String getCookie(String key) {
        return "";
    }
}
