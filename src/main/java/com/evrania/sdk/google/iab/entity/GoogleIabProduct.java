package com.evrania.sdk.google.iab.entity;

import com.evrania.sdk.google.iab.gutils.SkuDetails;

/**
 * A product of the store with its price.
 */
public class GoogleIabProduct {

	private String productId;
	private String price;
	private String title;
	private String description;

	public GoogleIabProduct(SkuDetails details) {
		productId = details.getSku();
		price = details.getPrice();
		title = details.getTitle();
		description = details.getDescription();
	}

	public String getProductId() {
		return productId;
	}

	public String getPrice() {
		return price;
	}

	public String getTitle() {
		return title;
	}

	public String getDescription() {
		return description;
	}

	@Override
	public String toString() {
		return "GoogleIabProduct [productId=" + productId + ", price=" + price + "]";
	}
}
