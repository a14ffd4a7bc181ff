package com.evrania.sdk.google.iab.entity;

import com.evrania.sdk.google.iab.gutils.SkuDetails;

/**
 * A product of the store with its price.
 */
public class GoogleIabProduct {

	private String productId;
	private String price;

	/**
	 * Copies the sku and the price once. The price stays the exact string that getPrice returns.
	 */
	public GoogleIabProduct(SkuDetails details) {
		productId = details.getSku();
		price = details.getPrice();
	}

	@Override
	public String toString() {
		return "GoogleIabProduct [productId=" + productId + ", price=" + price + "]";
	}
}
