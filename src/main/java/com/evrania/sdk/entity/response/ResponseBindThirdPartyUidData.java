/*
 * Bind reply that keeps the openid from the data object, or "" when that key is absent.
 */
package com.evrania.sdk.entity.response;

import org.json.JSONObject;

/**
 * Reply of the bind request; the server echoes the third-party uid it bound as "openid".
 */
public class ResponseBindThirdPartyUidData extends ResponseData {

	/**
	 * Has no initializer, so the value parseData sets during the superclass constructor is not
	 * reset afterwards. It stays null when the reply had no data object.
	 */
	private String inputTPUid;

	public ResponseBindThirdPartyUidData(String originalJsonResponseStr) {
		super(originalJsonResponseStr);
	}

	@Override
	public void parseData(JSONObject data) {
		inputTPUid = data.optString("openid", "");
	}

	public String getInputTPUid() {
		return inputTPUid;
	}
}
