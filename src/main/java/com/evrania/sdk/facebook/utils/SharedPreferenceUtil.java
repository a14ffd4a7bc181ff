package com.evrania.sdk.facebook.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Thin wrappers over one private SharedPreferences file per fileName. Every write uses commit(),
 * so it is synchronous and blocks the calling thread until written to disk.
 */
public class SharedPreferenceUtil {

	private static final String FB_LOGIN_INFO_FILE = "r2sdk_fb_logininfo";

	/**
	 * 获取SharedPreferences对象
	 * 
	 * @param ctx
	 * @param fileName
	 * @return
	 */
	private static SharedPreferences getSharePreferences(Context ctx,
			String fileName) {
		SharedPreferences mPref = ctx.getSharedPreferences(fileName,
				Context.MODE_PRIVATE);

		return mPref;
	}

	/**
	 * 获取int值
	 * 
	 * @param ctx
	 * @param fileName
	 * @param key
	 * @return
	 */
	public static int getInt(Context ctx, String fileName, String key) {
		// A missing key reads as 0, indistinguishable from a stored 0.
		return getSharePreferences(ctx, fileName).getInt(key, 0);
	}

	/**
	 * 保存int值
	 * 
	 * @param ctx
	 * @param fileName
	 * @param key
	 * @param value
	 */
	public static void putInt(Context ctx, String fileName, String key,
			int value) {
		getSharePreferences(ctx, fileName).edit().putInt(key, value).commit();
	}

	/**
	 * 获取String值
	 * 
	 * @param ctx
	 * @param fileName
	 * @param key
	 * @return
	 */
	public static String getString(Context ctx, String fileName, String key) {
		// A missing key reads as "", never null.
		return getSharePreferences(ctx, fileName).getString(key, "");
	}

	/**
	 * 保存String值
	 * 
	 * @param ctx
	 * @param fileName
	 * @param key
	 * @param value
	 */
	public static void putString(Context ctx, String fileName, String key,
			String value) {
		getSharePreferences(ctx, fileName).edit().putString(key, value)
				.commit();
	}

	/**
	 * 获取boolean值
	 * 
	 * @param ctx
	 * @param fileName
	 * @param key
	 * @return
	 */
	public static boolean getBoolean(Context ctx, String fileName, String key) {
		// A missing key reads as false.
		return getSharePreferences(ctx, fileName).getBoolean(key, false);
	}

	/**
	 * 保存boolean值
	 * 
	 * @param ctx
	 * @param fileName
	 * @param key
	 * @param value
	 */
	public static void putBoolean(Context ctx, String fileName, String key,
			boolean value) {
		getSharePreferences(ctx, fileName).edit().putBoolean(key, value)
				.commit();
	}

	/**
	 * 以FB ID为key保存FB Name
	 * 
	 * @param ctx
	 * @param facebookId
	 * @param fbName
	 */
	public static void saveOrUpdateFbLoginInfo(Context ctx, String facebookId,
			String fbName) {
		// The Facebook id itself is the key, so saving again for the same id overwrites the
		// earlier name.
		SharedPreferenceUtil.putString(ctx, FB_LOGIN_INFO_FILE, facebookId,
				fbName);
	}

	/**
	 * 通过FB Id获取FB Name
	 * 
	 * @param ctx
	 * @param facebookId
	 * @return
	 */
	public static String getFbName(Context ctx, String facebookId) {
		// Returns "" for an id never saved.
		return SharedPreferenceUtil.getString(ctx, FB_LOGIN_INFO_FILE,
				facebookId);
	}
}
