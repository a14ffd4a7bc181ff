package com.tencent.tmgp.cosmobile.tvsdk;

import android.app.Activity;
import android.util.Log;

/**
 * Forwarders from the web pages to the live-TV plug-in. This build ships no TV plug-in: a room
 * does not open, and the authorization and cookie answers are empty, as a wrapper answers
 * without its plug-in.
 */
public class TvSdkTools {

    private static final String TAG = "TvSdkTools";

    public static void startTvRoom(Activity activity, String roomId, boolean isCreater) {
        Log.i(TAG, "startTvRoom " + roomId + ": no TV plug-in");
    }

    public static String createAuthorization(String method, String canonicalURI, String query) {
        return "";
    }

    public static String getCookie(String key) {
        return "";
    }
}
