/*
 * Wraps a nested JSON object as received. toString gives its text, or "null" before parseData
 * runs.
 */
package com.evrania.sdk.entity.response;

import org.json.JSONObject;

/**
 * A nested login record of the login reply (the "token" or "openid" object).
 */
public class LoginData {

	private JSONObject data;

	public void parseData(JSONObject jobj) {
		data = jobj;
	}

	@Override
	public String toString() {
		return String.valueOf(data);
	}
}
