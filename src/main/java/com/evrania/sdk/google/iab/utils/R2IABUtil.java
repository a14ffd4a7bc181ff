/*
 * Reads the saved ad reference from shared preferences and the game id from the manifest
 * meta-data.
 */
package com.evrania.sdk.google.iab.utils;

import android.content.Context;

import com.evrania.sdk.common.utils.MetadataHelper;
import com.evrania.sdk.common.utils.SharedPreferenceUtil;

public class R2IABUtil {

	public static String getAdref(Context context) {
		return SharedPreferenceUtil.getAdRef(context);
	}

	public static String getGameid(Context context) {
		String gameId = MetadataHelper.getGameId(context);
		// A missing game id gives an empty string rather than null.
		return gameId == null ? "" : gameId;
	}
}
