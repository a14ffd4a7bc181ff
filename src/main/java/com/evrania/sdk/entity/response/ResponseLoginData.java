/*
 * Reads login response fields on demand from the data object that ResponseData exposes through
 * getData(). parseData does nothing, so each getter looks its value up again on every call and
 * returns an empty string when the data object or the key is missing. Nested objects under openid
 * and token become fresh LoginData instances. The isBoundTo methods report a binding when the
 * matching id or account string is non-empty.
 */
package com.evrania.sdk.entity.response;

import android.text.TextUtils;

import org.json.JSONObject;

public class ResponseLoginData extends ResponseData {

	private static final String _R2_UID_ = "muid";
	private static final String _FB_UID_ = "fbid";
	private static final String _GP_UID_ = "gpid";
	private static final String _R2_USER_NAME_ = "username";
	private static final String _R2_EMAIL_ACCOUNT_ = "r2";
	/**
	 * Shares the key "token" with _TOKEN_RELATED_LOGIN_DATA_: getToken reads it as a string and
	 * getTokenRelatedLoginData as a nested object, so when the value is a plain string
	 * optJSONObject gives null and that method returns null.
	 */
	private static final String _TOKEN_ = "token";
	private static final String _RESPONSE_DATA_SIGN_ = "sign";
	private static final String _RESPONSE_TIME_STAMP_ = "time";
	private static final String _BOUND_R2_ACCOUNT_ = "boundR2Account";
	/**
	 * Key of the login data related to the third-party account
	 */
	private static final String _THIRD_PARTY_RELATED_LOGIN_DATA_ = "openid";

	/**
	 * Key of the login data related to the token
	 */
	private static final String _TOKEN_RELATED_LOGIN_DATA_ = "token";

	public ResponseLoginData(String originalJsonResponseStr) {
		super(originalJsonResponseStr);
	}

	/**
	 * Left empty because every accessor reads straight from getData() instead of from cached
	 * fields.
	 */
	@Override
	public void parseData(JSONObject jobj) {
	}

	public String getR2Uid() {
		String temp = "";
		JSONObject json_data = getData();
		if (json_data != null) {
			temp = json_data.optString(_R2_UID_, "");
		}
		return temp;
	}

	public String getToken() {
		String tk = "";
		JSONObject json_data = getData();
		if (json_data != null) {
			tk = json_data.optString(_TOKEN_, "");
		}
		return tk;
	}

	public String getFBUid() {
		String tk = "";
		JSONObject json_data = getData();
		if (json_data != null) {
			tk = json_data.optString(_FB_UID_, "");
		}
		return tk;
	}

	/**
	 * getFBUid falls back to "" rather than null, so this is true when fbid is present and
	 * non-empty.
	 */
	public boolean isBoundToFbAccount() {
		return !TextUtils.isEmpty(getFBUid());
	}

	public boolean isBoundToGoogleGamesAccount() {
		return !TextUtils.isEmpty(getGPUid());
	}

	public String getGPUid() {
		String tk = "";
		JSONObject json_data = getData();
		if (json_data != null) {
			tk = json_data.optString(_GP_UID_, "");
		}
		return tk;
	}
	
	/**
	 * 获取R2绑定的邮箱地址
	 */
	public String getR2EmailAccount(){
		String tk = "";
		JSONObject json_data = getData();
		if (json_data != null) {
			tk = json_data.optString(_R2_EMAIL_ACCOUNT_, "");
		}
		return tk;
	}
	
	
	/**
	 * 获取R2绑定的username
	 */
	public String getR2UserName() {
		String tk = "";
		JSONObject json_data = getData();
		if (json_data != null) {
			tk = json_data.optString(_R2_USER_NAME_, "");
		}
		return tk;
	}

	/**
	 * Returns null rather than an empty LoginData when there is no data or the token value is not
	 * a JSON object; each call parses a new instance.
	 */
	public LoginData getTokenRelatedLoginData() {
		LoginData tokenRelatedLoginData = null;
		JSONObject json_data = getData();
		if (json_data != null) {
			JSONObject tokenRelatedJobj = json_data.optJSONObject(_TOKEN_RELATED_LOGIN_DATA_);
			if (tokenRelatedJobj != null) {
				tokenRelatedLoginData = new LoginData();
				tokenRelatedLoginData.parseData(tokenRelatedJobj);
			}
		}

		return tokenRelatedLoginData;
	}

	public String getTimestamp() {
		String temp = "";
		JSONObject json_data = getData();
		if (json_data != null) {
			temp = json_data.optString(_RESPONSE_TIME_STAMP_, "");
		}
		return temp;
	}
	
	public String getSign() {
		String temp = "";
		JSONObject json_data = getData();
		if (json_data != null) {
			temp = json_data.optString(_RESPONSE_DATA_SIGN_, "");
		}
		return temp;
	}

	/**
	 * Same pattern as getTokenRelatedLoginData, reading the nested object under openid.
	 */
	public LoginData getThirdPartyRelatedLoginData() {
		LoginData thirdPartyRelatedLoginData = null;
		JSONObject json_data = getData();
		if (json_data != null) {
			JSONObject thirdPartyRelatedJobj = json_data.optJSONObject(_THIRD_PARTY_RELATED_LOGIN_DATA_);
			if (thirdPartyRelatedJobj != null) {
				thirdPartyRelatedLoginData = new LoginData();
				thirdPartyRelatedLoginData.parseData(thirdPartyRelatedJobj);
			}

		}
		return thirdPartyRelatedLoginData;
	}
	
	public String getBoundR2Account() {
		String temp = "";
		JSONObject json_data = getData();
		if (json_data != null) {
			temp = json_data.optString(_BOUND_R2_ACCOUNT_, "");
		}
		return temp;
	}
	
	public boolean isBoundToR2Account() {
		return !TextUtils.isEmpty(getBoundR2Account());
	}


}
