/*
 * Collects the parameters of a password-recovery-by-email request in a sorted map and produces an
 * MD5 signature over them. The constructor seeds the time, method and account entries, and callers
 * may add or remove pairs. buildSign then adds the signing key, joins all pairs in key order,
 * hashes the result and removes the key again.
 */
package com.evrania.sdk.r2login;

import android.util.Log;

import com.evrania.sdk.common.utils.MessageDigestHelper;

import java.net.URLEncoder;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;

/**
 * 发送找回密码邮箱请求
 */
public class FindPwdByEmailRequest {

	private static final String FIND_URL = "http://www.game-portal.example/?ct=api&ac=mobile";
	private static final String FIND_METHOD_NAME = "findPwdByMail";
	private static final String _METHOD_ = "method";
	private static final String _TIME_ = "time";
	private static final String SIGN_KEY = "YOUR_SIGN_KEY";
	private static final String _KEY_ = "key";
	private static final String _SIGN_ = "sign";
	private static final String _REGISTERED_EMAIL_ = "account";
	/**
	 * TreeMap keeps keys sorted, so the signed string has a fixed order whatever the insertion
	 * order, here account, key, method, time.
	 */
	private TreeMap<String, String> httpPostParams = null;
	private String registeredEmail = "";

	public FindPwdByEmailRequest(String email) {
		httpPostParams = new TreeMap<String, String>();
		this.registeredEmail = email;
		// Millisecond timestamp fixed at construction, so repeated buildSign calls over unchanged
		// pairs give the same signature.
		setKeyValuePair(_TIME_, System.currentTimeMillis()+"");
		setKeyValuePair(_METHOD_, FIND_METHOD_NAME);
		setKeyValuePair(_REGISTERED_EMAIL_, registeredEmail);
	}

	/**
	 * 设置参数
	 */
	public void setKeyValuePair(String key, String value) {
		// Null or empty keys are ignored, and null values are stored as "", so the URL encoding in
		// buildSign always receives a string.
		if ((httpPostParams != null) && (key != null) && !"".equals(key)) {
			if (value == null) {
				value = "";
			}
			httpPostParams.put(key, value);
		}
	}

	/**
	 * 删除对应参数
	 */
	public void removeKeyValuePair(String key) {
		if ((httpPostParams != null) && (key != null) && !"".equals(key)) {
			httpPostParams.remove(key);
		}
	}

	/**
	 * 执行系统邮件找回密码请求
	 */
	public String exec() {
		String resMsg = "";
		Log.i("r2_sdk", "xxxrequest url -> " + FIND_URL);
		return resMsg;
	}

	/**
	 * 生成发送邮箱的签名
	 */
	public String buildSign() {
		// set key item
		setKeyValuePair(_KEY_, SIGN_KEY);
		// time has been set when constructing

		Set<Map.Entry<String, String>> entrySet = httpPostParams.entrySet();
		Iterator<Map.Entry<String, String>> iterator = entrySet.iterator();

		StringBuffer sb = new StringBuffer();
		while ((iterator != null) && iterator.hasNext()) {
			Map.Entry<String, String> entry = iterator.next();
			sb.append(entry.getKey() + "=" + URLEncoder.encode(entry.getValue()));
			if (iterator.hasNext()) {
				sb.append("&");
			}
		}
		// The hex digest is lowercased when present; a null digest is returned as null.
		String sign = MessageDigestHelper.MD5_DIGEST_HEX(sb.toString());
		if (sign != null) {
			sign = sign.toLowerCase();
		}
		// the key is only used for signing, so remove it from the
		// httpPostParams
		removeKeyValuePair(_KEY_);
		return sign;
	}
}
