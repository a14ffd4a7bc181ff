/*
 * Builds and parses the payload JSON with the keys "userid" and "cno".
 */
package com.evrania.sdk.google.iab.entity;

import org.json.JSONObject;

/**
 * The developer payload of a purchase: the user id and the order number (cno) it was bought for.
 */
public class GooglePayLoad {

	private String userid = "";
	private String cno = "";

	/**
	 * A null or unparseable payload leaves both fields empty, and missing keys also give empty
	 * strings.
	 */
	public GooglePayLoad(String payload) {
		try {
			JSONObject json = new JSONObject(payload);
			userid = json.optString("userid", "");
			cno = json.optString("cno", "");
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * toJSONStr("u1","c9") gives {"userid":"u1","cno":"c9"}. An exception from put makes it return
	 * the empty string.
	 */
	public static String toJSONStr(String userId, String cno) {
		try {
			return new JSONObject().put("userid", userId).put("cno", cno).toString();
		} catch (Exception e) {
			return "";
		}
	}

	public String getUserid() {
		return userid;
	}

	public String getCno() {
		return cno;
	}
}
