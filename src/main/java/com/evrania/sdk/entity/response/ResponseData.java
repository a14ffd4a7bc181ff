/*
 * Parses the common reply envelope in the constructor and hands any data object to the subclass's
 * parseData.
 */
package com.evrania.sdk.entity.response;

import org.json.JSONObject;

/**
 * Reply of the R2 server: {"code": ..., "msg": ..., "data": {...}}; code "0" means OK. The
 * subclass reads the "data" object in parseData.
 */
public abstract class ResponseData {

	private String originalJson;
	private String code;
	private String msg;
	private JSONObject data;

	public ResponseData(String originalJsonResponseStr) {
		originalJson = originalJsonResponseStr;
		try {
			JSONObject json = new JSONObject(originalJsonResponseStr);
			// A missing code stays null, which deliver reports as code "". org.json coerces a
			// numeric 0 to "0".
			code = json.optString("code", null);
			msg = json.optString("msg", "");
			data = json.optJSONObject("data");
			// parseData runs inside this constructor, before subclass field initializers, so any
			// such initializer would overwrite what it set.
			if (data != null) {
				parseData(data);
			}
		} catch (Exception e) {
			// Malformed JSON leaves code, msg and data null, but the raw text is still kept for
			// toString.
			e.printStackTrace();
		}
	}

	public abstract void parseData(JSONObject data);

	public String getCode() {
		return code;
	}

	public String getMsg() {
		return msg;
	}

	public JSONObject getData() {
		return data;
	}

	@Override
	public String toString() {
		return originalJson;
	}
}
