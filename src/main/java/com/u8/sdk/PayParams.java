/*
 * A plain holder for one order. Product id, name and description, price, count, role id, order id
 * and an extension string are kept in fields and read back through getters. Strings start null and
 * ints start 0 until they are set.
 */
package com.u8.sdk;

/**
 * What the game pays for: product, price, role and order, handed to the pay plugin.
 */
public class PayParams {

	private String productId;
	private String productName;
	private String productDesc;
	/**
	 * An int with no unit given here; setPrice stores it exactly as passed.
	 */
	private int price;
	/**
	 * The number of items bought; it starts at 0 if never set.
	 */
	private int buyNum;
	private String roleId;
	/**
	 * The order id the game sets; the getter returns it as set, or null.
	 */
	private String orderID;
	/**
	 * A free-form string that the pay plugin receives as set.
	 */
	private String extension;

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

	public String getProductDesc() {
		return productDesc;
	}

	public void setProductDesc(String productDesc) {
		this.productDesc = productDesc;
	}

	public int getPrice() {
		return price;
	}

	public void setPrice(int price) {
		this.price = price;
	}

	public void setRatio(int ratio) {
	}

	public int getBuyNum() {
		return buyNum;
	}

	public void setBuyNum(int buyNum) {
		this.buyNum = buyNum;
	}

	public void setCoinNum(int coinNum) {
	}

	public void setPayType(int payType) {
	}

	public void setCountryCode(String countryCode) {
	}

	public void setCurrencyCode(String currencyCode) {
	}

	public void setServerId(String serverId) {
	}

	public void setServerName(String serverName) {
	}

	public String getRoleId() {
		return roleId;
	}

	public void setRoleId(String roleId) {
		this.roleId = roleId;
	}

	public void setRoleName(String roleName) {
	}

	public void setRoleLevel(int roleLevel) {
	}

	public void setPayNotifyUrl(String payNotifyUrl) {
	}

	public void setVip(String vip) {
	}

	public String getOrderID() {
		return orderID;
	}

	public void setOrderID(String orderID) {
		this.orderID = orderID;
	}

	public String getExtension() {
		return extension;
	}

	public void setExtension(String extension) {
		this.extension = extension;
	}
}
