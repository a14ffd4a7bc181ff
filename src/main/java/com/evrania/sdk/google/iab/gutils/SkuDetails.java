/*
 * Parses one product-details JSON from the billing service into its sku and its price text.
 */
package com.evrania.sdk.google.iab.gutils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A product's details as the billing service reports them.
 */
public class SkuDetails {

	private String mSku;
	private String mPrice;

	public SkuDetails(String jsonSkuDetails) throws JSONException {
		// Invalid JSON throws JSONException. A missing productId or price becomes an empty string.
		JSONObject o = new JSONObject(jsonSkuDetails);
		mSku = o.optString("productId");
		mPrice = o.optString("price");
	}

	public String getSku() {
		return mSku;
	}

	public String getPrice() {
		return mPrice;
	}

	@Override
	public String toString() {
		return "SkuDetails:" + mSku + " " + mPrice;
	}
}
