/*
 * A plain mutable order description the game fills through setters before a purchase. Every field
 * starts null or 0, and nothing here is checked or derived, so any consistency between price,
 * amount and count is up to the caller and to the code that reads it.
 */
package com.nd.overseas.sdk;

/**
 * One purchase as the game asks for it: product, price, count, the game's order number, server, role and its notify url.
 */
public class NdPayInfo {
	private String productId;
	private String productName;
	/**
	 * Prices are bare ints with no unit or currency attached; the currency code is held separately
	 * in currency.
	 */
	private int productPrice;
	private int productOrginalPrice;
	private int productAmount;
	/**
	 * Count and amount are separate fields; neither is computed from the other or from the price.
	 */
	private int productCount;
	private String currency;
	/**
	 * Two order serials sit side by side: cooOrderSerial is the game's own number, and
	 * ndOrderSerial is a separate string stored beside it.
	 */
	private String cooOrderSerial;
	private String ndOrderSerial;
	private String payDescription;
	private String region;
	private String serverId;
	private String roleId;
	/**
	 * Stored as given, with no url check.
	 */
	private String notifyUrl;
	/**
	 * customData and productList are free strings passed through unchanged; productList is one
	 * string, not a parsed list.
	 */
	private String customData;
	private String productList;

	public String getProductId() {
		return productId;
	}

	public void setProductId(String productId) {
		this.productId = productId;
	}

	public String getProductName() {
		return productName;
	}

	public void setProductName(String productName) {
		this.productName = productName;
	}

	public int getProductPrice() {
		return productPrice;
	}

	public void setProductPrice(int productPrice) {
		this.productPrice = productPrice;
	}

	public int getProductOrginalPrice() {
		return productOrginalPrice;
	}

	public void setProductOrginalPrice(int productOrginalPrice) {
		this.productOrginalPrice = productOrginalPrice;
	}

	public int getProductAmount() {
		return productAmount;
	}

	public void setProductAmount(int productAmount) {
		this.productAmount = productAmount;
	}

	public int getProductCount() {
		return productCount;
	}

	public void setProductCount(int productCount) {
		this.productCount = productCount;
	}

	public String getCurrency() {
		return currency;
	}

	public void setCurrency(String currency) {
		this.currency = currency;
	}

	public String getCooOrderSerial() {
		return cooOrderSerial;
	}

	public void setCooOrderSerial(String cooOrderSerial) {
		this.cooOrderSerial = cooOrderSerial;
	}

	public String getNdOrderSerial() {
		return ndOrderSerial;
	}

	public void setNdOrderSerial(String ndOrderSerial) {
		this.ndOrderSerial = ndOrderSerial;
	}

	public String getPayDescription() {
		return payDescription;
	}

	public void setPayDescription(String payDescription) {
		this.payDescription = payDescription;
	}

	public String getRegion() {
		return region;
	}

	public void setRegion(String region) {
		this.region = region;
	}

	public String getServerId() {
		return serverId;
	}

	public void setServerId(String serverId) {
		this.serverId = serverId;
	}

	public String getRoleId() {
		return roleId;
	}

	public void setRoleId(String roleId) {
		this.roleId = roleId;
	}

	public String getNotifyUrl() {
		return notifyUrl;
	}

	public void setNotifyUrl(String notifyUrl) {
		this.notifyUrl = notifyUrl;
	}

	public String getCustomData() {
		return customData;
	}

	public void setCustomData(String customData) {
		this.customData = customData;
	}

	public String getProductList() {
		return productList;
	}

	public void setProductList(String productList) {
		this.productList = productList;
	}
}
