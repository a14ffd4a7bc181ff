/*
 * Reads the old temp account from a private preferences file. The value is never removed here, so
 * every call returns the same account.
 */
package com.evrania.sdk.common.utils;

import android.content.Context;

import com.evrania.sdk.config.R2Constants;

/**
 * The temp account an older SDK version left in its preferences; "" when there is none.
 */
public class R2OldTempAccountHelper {

    public static String getOldTempAccount(Context context) {
        return context.getSharedPreferences(R2Constants.ACCOUNT.R2_OLD_TEMP_ACCOUNT_PREF_FILE_NAME, Context.MODE_PRIVATE)
                .getString(R2Constants.ACCOUNT.R2_OLD_TEMP_ACCOUNT_PREF_KEY_NAME, "");
    }
}
