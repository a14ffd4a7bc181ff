/*
 * Stores Google Games login info in a private SharedPreferences file, mapping each player id to
 * its display name. The sign-in activity saves the pair after a successful connect, and
 * getGoogleGamesName reads the name back by player id.
 */
package com.evrania.sdk.google.games.helper;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * SharedPreference Util
 */
public class SharedPreferenceUtil {

    private static final String GOOGLEGAMES_LOGIN_INFO_FILE = "r2sdk_googlegames_logininfo";

    private static SharedPreferences getSharePreferences(Context context, String fileName) {
        return context.getSharedPreferences(fileName, Context.MODE_PRIVATE);
    }

    public static String getString(Context context, String fileName, String key) {
        SharedPreferences sp = getSharePreferences(context, fileName);

        // A key that was never stored returns an empty string.
        return sp.getString(key, "");
    }

    public static void putString(Context context, String fileName, String name, String value) {
        SharedPreferences sp = getSharePreferences(context, fileName);

        // commit writes synchronously before returning.
        sp.edit().putString(name, value).commit();
    }

    /**
     * save googlegames login info
     */
    public static void saveOrUpdateGoogleGamesLoginInfo(Context context, String googleGamesUid, String googleGamesName) {
        // The player id is the key, so saving the same id again overwrites the older name.
        putString(context, GOOGLEGAMES_LOGIN_INFO_FILE, googleGamesUid, googleGamesName);
    }

    /**
     * get google name by googleuid
     */
    public static String getGoogleGamesName(Context context, String googleGamesUid) {
        return getString(context, GOOGLEGAMES_LOGIN_INFO_FILE, googleGamesUid);
    }
}
