/*
 * Parses the purchase JSON once, when constructed. It also keeps the raw text and the signature,
 * because signature checks must run over the exact original text.
 */
package com.evrania.sdk.google.iab.gutils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A purchase as the billing service reports it: the signed purchase JSON and its signature.
 */
public class Purchase {

	private String mOriginalJson;
	private String mSignature;
	private String mSku;
	private String mOrderId;
	private String mDeveloperPayload;
	private String mToken;

	public Purchase(String jsonPurchaseInfo, String signature) throws JSONException {
		mOriginalJson = jsonPurchaseInfo;
		mSignature = signature;
		// Invalid JSON throws JSONException to the caller. Fields that are absent become empty
		// strings through optString.
		JSONObject o = new JSONObject(jsonPurchaseInfo);
		mOrderId = o.optString("orderId");
		mSku = o.optString("productId");
		mDeveloperPayload = o.optString("developerPayload");
		// The token comes from token and falls back to purchaseToken. If both are missing it is
		// empty, which consumeAsync reports as IABHELPER_MISSING_TOKEN.
		mToken = o.optString("token", o.optString("purchaseToken"));
	}

	public String getSku() {
		return mSku;
	}

	public String getOrderId() {
		return mOrderId;
	}

	public String getDeveloperPayload() {
		return mDeveloperPayload;
	}

	public String getToken() {
		return mToken;
	}

	public String getOriginalJson() {
		return mOriginalJson;
	}

	public String getSignature() {
		return mSignature;
	}

	@Override
	public String toString() {
		return "Purchase:" + mOriginalJson;
	}
}
