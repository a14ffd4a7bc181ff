/*
 * Persists login state and related flags in the app-private SharedPreferences file "nd_overseas".
 * Each setter opens a fresh editor, writes one or a few keys and commits synchronously, and most
 * setters return whether no exception occurred; getters read with fixed defaults. The saved user
 * JSON and the cached code are stored encrypted with DesCipher and hex-encoded through encrypt and
 * decrypt, while the other values are stored plain. clearSession resets the session keys when the
 * stored debug flag changes.
 */
package com.nd.overseas.util;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.text.TextUtils;

import com.nd.overseas.sdk.NdUserInfo;
import com.nd.overseas.third.login.entity.Platform;
import com.nd.overseas.util.serect.DesCipher;
import com.nd.overseas.util.serect.HexUtil;

import org.json.JSONObject;

/**
 * 用户信息
 */

public class UserPrefs {

	/**
	 * Key names are shared between setter and getter pairs; renaming one leaves data already
	 * stored under the old name unreachable.
	 */
	private static final String PREF_THIRD_LOGIN_LIST = "thirdLoginList";

	private static final String PREF_SHOW_GUEST_STOER_PERMISSION = "showGuestStorePermission";

	private static final String PREF_NEW_ID_FOR_GUEST = "isNewIdForGuest";
	
	/**
	 * Changes made through an editor are lost unless commit() is called on it.
	 */
	@SuppressLint("CommitPrefEdits")
	private static Editor getEditor(Context ctx) {
		return getPrefs(ctx).edit();
	}

	private static SharedPreferences getPrefs(Context ctx) {
		return ctx.getSharedPreferences(
				"nd_overseas",
				Context.MODE_PRIVATE);
	}

	/**
	 * process guest new id
	 * 
	 * @param ctx
	 *            Application context
	 * @param isNewId
	 */
	public static void setNewIdForGuest(Context ctx, boolean isNewId) {
		try {
			Editor editor = getEditor(ctx);
			editor.putBoolean(PREF_NEW_ID_FOR_GUEST, isNewId);
			editor.commit();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * is new id for guest
	 * 
	 * @param ctx
	 *            Application context
	 * @return true or false
	 */
	public static boolean isNewIdForGuest(Context ctx) {
		// Returns false when the flag was never written.
		return getPrefs(ctx).getBoolean(PREF_NEW_ID_FOR_GUEST, false);
	}

	/**
	 * 保存登录结果
	 * 
	 * @param context
	 * @param userInfo
	 */
	public static void saveUserInfo(Context context,
			JSONObject userInfo) {
		if (context == null) {
			return;
		}
		try {
			String json = "";
			// A null userInfo stores the encryption of "", which is "", so getUserInfo later
			// returns null for it.
			if (userInfo != null) {
				json = userInfo.toString();
			}
			Editor editor = getEditor(context);
			// The value is stored as hex ciphertext and read back only through getUserInfoJson.
			editor.putString("ndUserInfo", encrypt(json));
			editor.commit();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public static String getUserInfoJson(Context context) {
		// null means nothing was ever saved; an empty stored value or a failed decryption comes
		// back as "".
		String resultJson = getPrefs(context).getString("ndUserInfo", null);
		if (resultJson != null) {
			resultJson = decrypt(resultJson);
		}
		return resultJson;
	}

	/**
	 * 把JSON数据转为成对象{@link NdUserInfo}
	 * 
	 * @param user
	 *            {@link NdUserInfo}
	 * @param userJson
	 */
	public static void fillUserInfo(NdUserInfo user, JSONObject userJson) {

		if (user == null || userJson == null) {
			return;
		}
		
		// optString yields "" for absent keys, so a partial JSON still fills every field without
		// throwing.
		user.setSessionId(userJson.optString("SessionId"));
		user.setUin(userJson.optString("Uin"));
		user.setNickName(userJson.optString("NickName"));
		user.setUserName(userJson.optString("UserName"));
		user.setEmail(userJson.optString("Email"));
		// IsGuest is numeric: only 1 marks a guest, and a missing value defaults to 0.
		user.setGuest(userJson.optInt("IsGuest", 0) == 1);
		user.setPwd(userJson.optString("Pwd"));
		// The type is -1 when the JSON has no platform type.
		user.setThirdPlatformType(userJson.optInt("ThirdPlatformType", -1));
		user.setThirdPlatformOpenId(userJson.optString("ThirdPlatformOpenId"));
		user.setPasspodStatus(userJson.optString("PasspodStatus"));
		user.setPayUserName(userJson.optString("PayUserName"));
		user.setIsNewUser(userJson.optInt("IsNewUser", 0));
		user.setUserSource(userJson.optInt("UserSource", 0));
        user.setUserCode(userJson.optString("UserCode"));
		user.setRegPlat(userJson.optString("RegPlat"));

        //设置账户来源
        String userSource;
        // The source is "guest" for guests, the lower-cased platform name for a known third-party
        // platform, and "account" otherwise, including when the platform lookup returns null.
        if (user.isGuest()) {
            userSource = "guest";
        } else {
            Platform platform = Platform.getPlatform(user.getThirdPlatformType());
            if (platform != null && platform != Platform.GUEST && platform != Platform.ACCOUNT) {
                userSource = platform.getName().toLowerCase();
            } else {
                userSource = "account";
            }
        }
        user.setSource(userSource);
	}

	public static NdUserInfo getUserInfo(Context ctx) {
		String userJson = getUserInfoJson(ctx);
		if (userJson == null) {
			return null;
		}
		NdUserInfo user = new NdUserInfo();
		try {
			// Invalid JSON, including "" from a cleared or undecryptable entry, throws here and
			// makes the method return null.
			JSONObject userInfoJson = new JSONObject(userJson);
			fillUserInfo(user, userInfoJson);
			return user;
		} catch (Exception e) {
			return null;
		}
	}

	/**
	 * process guest mode
	 * 
	 * @param ctx
	 * @param isGuest
	 */
	public static boolean setGuest(Context ctx, boolean isGuest) {
		try {
			Editor editor = getEditor(ctx);
			// This flag is separate from the IsGuest field inside the saved user JSON, and this
			// class doesn't keep the two in step.
			editor.putBoolean("isGuest", isGuest);
			editor.commit();
			return true;
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		}
	}

	public static boolean isGuest(Context ctx) {
		return getPrefs(ctx).getBoolean("isGuest", false);
	}

	public static boolean setAutoToken(Context ctx, String autoToken) {
		try {
			Editor editor = getEditor(ctx);
			editor.putString("autoToken", autoToken);
			editor.commit();
			return true;
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		}
	}

	public static String getAutoToken(Context ctx) {
		return getPrefs(ctx).getString("autoToken", null);
	}

	public static boolean setFirstLogin(Context ctx, boolean isFirstLogin) {
		try {
			Editor editor = getEditor(ctx);
			editor.putBoolean("isFirstLogin", isFirstLogin);
			editor.commit();
			return true;
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		}
	}

	public static boolean isFirstLogin(Context ctx) {
		// Defaults to true until false is stored.
		return getPrefs(ctx).getBoolean("isFirstLogin", true);
	}

	/**
	 * set guest store guide permission
	 * 
	 * @param ctx
	 *            Application context
	 * @param permission
	 */
	public static boolean setGuestStorePermission(Context ctx, boolean permission) {
		try {
			Editor editor = getEditor(ctx);
			editor.putBoolean(PREF_SHOW_GUEST_STOER_PERMISSION, permission);
			editor.commit();
			return true;
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		}
	}

	/**
	 * is need show guest store guide when use user id
	 * 
	 * @param ctx
	 *            Application context
	 * @return true or false
	 */
	public static boolean showGuestStorePermission(Context ctx) {
		// Defaults to true when never set.
		return getPrefs(ctx).getBoolean(PREF_SHOW_GUEST_STOER_PERMISSION, true);
	}

	/**
	 * store third Login List
	 * 
	 * @param ctx
	 * @param loginList
	 */
	public static void setThirdLoginList(Context ctx, String loginList) {

		try {
			Editor editor = getEditor(ctx);
			editor.putString(PREF_THIRD_LOGIN_LIST, loginList);
			editor.commit();
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * get third login list json
	 * 
	 * @param ctx
	 */
	public static String getThirdLoginList(Context ctx) {
		// Returns "" rather than null when nothing is stored.
		return getPrefs(ctx).getString(PREF_THIRD_LOGIN_LIST, "");
	}
	
	public static void clearSession(Context ctx,boolean isDebug) {

		// The stored flag defaults to false, so the first call with isDebug true clears the
		// session, while a first call with false does nothing.
		boolean currusedebug = getPrefs(ctx).getBoolean("debug",
				false);
		if (currusedebug != isDebug) {
			try {
				Editor editor = getEditor(ctx);
				// ndUserInfo is overwritten with a raw "" and decrypt maps "" to "", so
				// getUserInfo then returns null; the cached code, language and email check times
				// are left as they are.
				editor.putString("ndUserInfo", "");
				editor.putBoolean("debug", isDebug);
				editor.putBoolean("isGuest", false);
				editor.putString("autoToken", "");
				editor.putString("userName", "");
				editor.commit();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	
	}

	/**
	 * 设置记录密钥对的model
	 * @param ctx
	 * @param model
	 */
	public static boolean setPubKeyModel(Context ctx, String model) {
		try {
			Editor editor = getEditor(ctx);
			editor.putString("pubKeyModel", model);
			editor.commit();
			return true;
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		}
	}

	/**
	 * 获取记录密钥对的model
	 * @param ctx
	 */
	public static String getPubKeyModel(Context ctx) {
		return  getPrefs(ctx).getString("pubKeyModel", null);
	}


	/**
	 * 设置保存username
	 * @param ctx
	 */
	public static boolean setUserName(Context ctx, String userName) {
		try {
			Editor editor = getEditor(ctx);
			editor.putString("userName", userName);
			editor.commit();
			return true;
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		}
	}

	/**
	 * 获取保存的username
	 * @param ctx
	 */
	public static String getUserName(Context ctx) {
		return  getPrefs(ctx).getString("userName", null);
	}

	/**
	 * 获取曾经的登录信息
	 * @param context
	 */
	public static String getCachedCode(Context context) {
		// Uses the same encrypted hex storage as ndUserInfo, under a separate key.
		String resultJson = getPrefs(context).getString(
				"AC969891", null);
		if (resultJson != null) {
			resultJson = decrypt(resultJson);
		}
		return resultJson;
	}

	/**
	 * 缓存登陆信息
	 * @param context
	 * @param data
	 */
	public static void setCachedCode(Context context,String data){

		try {
			// Empty data is ignored, so this method can't clear the entry.
			if (context == null ||TextUtils.isEmpty(data)) {
				return;
			}
		Editor editor = getEditor(context);
		editor.putString("AC969891", encrypt(data));
		editor.commit();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public static long getEmailCheckTime(Context context, String email){
		SharedPreferences prefs=getPrefs(context);
		// The key is "checkEmailLast_" followed by the email, one per address; 0 is returned when
		// none is stored.
		return prefs.getLong("checkEmailLast_"+email, 0);
	}

	public static boolean setEmailCheckTime(Context context, String email, long lastEmailCheckTime) {
		// An empty email, or a time of zero or less, is rejected without writing.
		if(TextUtils.isEmpty(email)||lastEmailCheckTime<=0){
			return false;
		}
		try {
			Editor editor = getEditor(context);
			editor.putLong("checkEmailLast_"+email, lastEmailCheckTime);
			editor.commit();
			return true;
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		}
	}

	public static boolean clearEmailCheckTime(Context context, String email) {
		// There is nothing to remove for an empty email, so it counts as success.
		if(TextUtils.isEmpty(email)){
			return true;
		}
		try {
			Editor editor = getEditor(context);
			editor.remove("checkEmailLast_"+email);
			editor.commit();
			return true;
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		}
	}

	/**
	 * 加密接口
	 * @param value
	 */
	private static String encrypt(String value) {
		// Empty input maps to "", and decrypt maps "" back to "".
		if (TextUtils.isEmpty(value)) {
			return "";
		}		
		// Both methods must use the same key string; changing it leaves previously stored values
		// unable to decrypt.
		DesCipher des = new DesCipher("<PREFS_CIPHER_KEY>");
		try {
			// getBytes here and new String in decrypt both use the platform default charset, so
			// the round trip relies on it being the same at both ends.
			byte[] encryText = des.encrypt(value.getBytes());
			return HexUtil.bytesToHex(encryText);
		} catch (Exception ex) {
			ex.printStackTrace();
			return "";
		}		
	}
	
	/**
	 * 解密接口
	 * @param value
	 */
	private static String decrypt(String value) {
		if (TextUtils.isEmpty(value)) {
			return "";
		}	
		DesCipher des = new DesCipher("<PREFS_CIPHER_KEY>");
		try {
			// Malformed hex or a failed decryption is caught and returns "".
			byte[] plainText = des.decrypt(HexUtil.hexToBytes(value));

			return new String(plainText);
		} catch (Exception ex) {
			ex.printStackTrace();
			return "";
		}
	}
	
	public static String getLanguage(Context ctx){
		// Returns "" when no language was stored.
		return getPrefs(ctx).getString("language", "");
	}

	public static boolean setLanguage(Context ctx, String language) {
		try {
			Editor editor = getEditor(ctx);
			editor.putString("language", language);
			editor.commit();
			return true;
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		}
	}
}
