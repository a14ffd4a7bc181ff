/*
 * Reads and writes typed values in the private "union_sdk_base" preferences file. User info and
 * per-user role lists are stored DES-encrypted through EncryptTool, then hex-encoded through Hex,
 * and are decoded on read. All writes use commit, so they block and return whether the write
 * succeeded. setDebug clears the stored user info whenever the debug flag actually changes.
 */
package com.nd.union.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.nd.device.sp.Hex;
import com.nd.union.model.UnionUserInfo;

public class SdkPreferences {

	public static boolean getBoolean(Context context, String key) {
		return getBoolean(context, key, false);
	}

	private static SharedPreferences.Editor getEditor(Context context) {
		return getPreferences(context).edit();
	}

	public static float getFloat(Context context, String key) {
		return getFloat(context, key, 0);
	}

	public static int getInt(Context context, String key) {
		return getInt(context, key, 0);
	}

	public static SharedPreferences getPreferences(Context context) {
		return context.getSharedPreferences("union_sdk_base", Context.MODE_PRIVATE);
	}

	/**
	 * Defaults to null so that callers such as getUnionUserInfo can tell a missing key from a
	 * stored value.
	 */
	public static String getString(Context context, String key) {
		return getString(context, key, null);
	}

	/**
	 * A missing key gives null, an empty stored value gives "", and a value that fails to decode
	 * also gives "".
	 */
	public static String getUnionUserInfo(Context context) {
		String unionUserInfo = getString(context, "unionUserInfo");
		if (null != unionUserInfo) {
			return decrypt(unionUserInfo);
		}
		return unionUserInfo;
	}

	public static String getUserRoleList(Context context, String uid) {
		String str = getString(context, uid + "@RoleList");
		if (null != str) {
			return decrypt(str);
		}
		return str;
	}

	public static boolean putBoolean(Context context, String key, boolean value) {
		return getEditor(context).putBoolean(key, value).commit();
	}

	public static boolean putFloat(Context context, String key, float value) {
		return getEditor(context).putFloat(key, value).commit();
	}

	public static boolean putInt(Context context, String key, int value) {
		return getEditor(context).putInt(key, value).commit();
	}

	public static boolean putString(Context context, String key, String value) {
		return getEditor(context).putString(key, value).commit();
	}

	/**
	 * Does nothing when the flag is unchanged. Otherwise the cleared user info and the new flag go
	 * out in one commit.
	 */
	public static void setDebug(Context context, boolean debugEnable) {
		boolean oldDebugEnable = getPreferences(context).getBoolean("debug", false);
		if (oldDebugEnable != debugEnable) {
			try {
				SharedPreferences.Editor editor = getEditor(context);
				editor.putString("unionUserInfo", "");
				editor.putBoolean("debug", debugEnable);
				editor.commit();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * A null or empty list is stored as "", which getUserRoleList later returns as "".
	 */
	public static boolean setUserRoleList(Context context, String uid, String userRoleList) {
		if (context == null) {
			return false;
		}
		return putString(context, uid + "@RoleList", encrypt(userRoleList));
	}

	/**
	 * Reverses encrypt: hex text to bytes, bytes to a String, then DesDecrypt. Any failure returns
	 * "".
	 */
	private static String decrypt(String encrypted) {
		if (TextUtils.isEmpty(encrypted)) {
			return "";
		} else {
			try {
				byte[] encVal = Hex.hex2byte(encrypted);
				// Both String conversions use the platform default charset.
				String info = new String(EncryptTool.DesDecrypt(new String(encVal)));
				return info;
			} catch (Exception e) {
				e.printStackTrace();
				return "";
			}
		}
	}

	/**
	 * Returns "" without encrypting for empty input and after an encryption failure, so a failed
	 * write stores an empty value.
	 */
	private static String encrypt(String str) {
		if (TextUtils.isEmpty(str)) {
			return "";
		} else {
			String encrypt = "";
			try {
				byte[] desData = EncryptTool.DesEncrypt(str);
				encrypt = Hex.byte2hex(desData);
			} catch (Exception e) {
				e.printStackTrace();
			}
			return encrypt;
		}
	}

	public static boolean getBoolean(Context context, String key, boolean defValue) {
		return getPreferences(context).getBoolean(key, defValue);
	}

	public static float getFloat(Context context, String key, float defValue) {
		return getPreferences(context).getFloat(key, defValue);
	}

	public static int getInt(Context context, String key, int defValue) {
		return getPreferences(context).getInt(key, defValue);
	}

	public static String getString(Context context, String key, String defValue) {
		return getPreferences(context).getString(key, defValue);
	}

	public static void setUnionUserInfo(Context context, UnionUserInfo unionUserInfo) {
		if (context == null) {
			return;
		}
		// A null user is stored as "", since encrypt returns empty input unchanged.
		String info = unionUserInfo != null ? unionUserInfo.toString() : "";
		putString(context, "unionUserInfo", encrypt(info));
	}
}
