/*
 * Both values are static and shared across the process. The getters return them unchanged, so
 * callers must handle an empty string.
 */
package com.tencent.tmgp.cosmobile.tools;

/**
 * The live-video (tv) account of the player: user id and token, empty until the tv plug-in signs in.
 */
public class TvUtil {
    private static String mUid = "";
    private static String mToken = "";

    public static String getmUid() {
        return mUid;
    }

    public static String getmToken() {
        return mToken;
    }
}
