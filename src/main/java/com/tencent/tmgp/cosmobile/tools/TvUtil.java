package com.tencent.tmgp.cosmobile.tools;

/**
 * The live-TV account of the player: the uid and token the TV plug-in gives after its login.
 * This build ships no TV plug-in, so both stay empty.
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
