/*
 * Login request body holding four optional strings that setMyDataIntoJson copies into the
 * inherited myJson.
 */
package com.evrania.sdk.entity.request;

import android.content.Context;

import org.json.JSONException;

/**
 * Request body of the login kinds: a third-party uid ("openid") with its type, optionally a saved
 * token or an old temp account. Empty values are left out.
 */
public class RequestLoginData extends RequestData {

	private static final String _TOKEN_ = "token";
	private static final String _OPEN_ID_ = "openid";
	private static final String _TYPE_ = "type";
	private static final String _ACCOUNT_ = "account";

	private String token = "";
	private String openId = "";
	private String type = "";
	private String account = "";

	public RequestLoginData(Context context, String token, String openId, String type, String account) {
		super(context);
		this.token = token;
		this.openId = openId;
		this.type = type;
		this.account = account;
	}

	@Override
	public void setMyDataIntoJson() {
		try {
			// Example: token "t", openid "u", type "2" and account "" give the token, openid and
			// type keys and no account key.
			putIfNotEmpty(_TOKEN_, token);
			putIfNotEmpty(_OPEN_ID_, openId);
			putIfNotEmpty(_TYPE_, type);
			putIfNotEmpty(_ACCOUNT_, account);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	private void putIfNotEmpty(String key, String value) throws JSONException {
		// Null and "" are treated alike, so a null from a caller also leaves the key out.
		if (value != null && !"".equals(value)) {
			myJson.put(key, value);
		}
	}
}
