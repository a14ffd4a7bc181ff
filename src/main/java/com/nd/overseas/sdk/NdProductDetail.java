/*
 * A mutable holder of five product strings. The price is text as given rather than a number, so no
 * arithmetic or rounding happens here.
 */
package com.nd.overseas.sdk;

/**
 * A store product as the pay SDK reports it.
 */
public class NdProductDetail {
	private String productId;
	private String title;
	private String description;
	private String price;
	/**
	 * Kept apart from price, so a price string has to be read together with this code.
	 */
	private String priceCurrencyCode;

	public String getProductId() {
		return productId;
	}

	public void setProductId(String productId) {
		this.productId = productId;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public String getPrice() {
		return price;
	}

	public void setPrice(String price) {
		this.price = price;
	}

	public String getPriceCurrencyCode() {
		return priceCurrencyCode;
	}

	public void setPriceCurrencyCode(String priceCurrencyCode) {
		this.priceCurrencyCode = priceCurrencyCode;
	}

	public void setType(String type) {
	}
}
