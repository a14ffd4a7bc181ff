/*
 * Keeps the token string from a web login response; getToken returns null until parseData runs and
 * an empty string when the key is absent.
 */
package com.evrania.sdk.entity.response;

import org.json.JSONObject;

public class ResponseWebLoginData extends ResponseData {

	private String token;

	public ResponseWebLoginData(String originalJsonResponseStr) {
		super(originalJsonResponseStr);
	}

	@Override
	public void parseData(JSONObject jsonData) {
		token = jsonData.optString("token", "");
	}

	public String getToken() {
		return token;
	}

}
