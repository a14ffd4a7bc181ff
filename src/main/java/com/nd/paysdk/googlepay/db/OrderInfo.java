/*
 * Plain holder for one orderinfo row, filled by OrderDao from a cursor or by callers before
 * insert; it has no fields for the appKey and publicKey columns.
 */
package com.nd.paysdk.googlepay.db;

/**
 * 订单实体类
 */
public class OrderInfo {
	private String orderSerial;
	private String cooOrderSerial;
	private String purchaseData;
	private String purchaseSign;
	private String checkUrl;
	/**
	 * Stored in the payState column; OrderDao.queryPaid returns only rows with value 1, and a new
	 * instance starts at 0.
	 */
	private int payState;
	/**
	 * May be null here; OrderDao.insert stores null as an empty string.
	 */
	private String extraInfo;

	public String getCheckUrl() {
		return checkUrl;
	}

	public String getCooOrderSerial() {
		return cooOrderSerial;
	}

	public String getExtraInfo() {
		return extraInfo;
	}

	public String getOrderSerial() {
		return orderSerial;
	}

	public void setPurchaseData(String purchaseData) {
		this.purchaseData = purchaseData;
	}

	public String getPurchaseData() {
		return purchaseData;
	}

	public String getPurchaseSign() {
		return purchaseSign;
	}

	public void setCheckUrl(String checkUrl) {
		this.checkUrl = checkUrl;
	}

	public void setCooOrderSerial(String cooOrderSerial) {
		this.cooOrderSerial = cooOrderSerial;
	}

	public void setExtraInfo(String extraInfo) {
		this.extraInfo = extraInfo;
	}

	public void setOrderSerial(String orderSerial) {
		this.orderSerial = orderSerial;
	}

	public int getPayState() {
		return payState;
	}

	public void setPurchaseSign(String purchaseSign) {
		this.purchaseSign = purchaseSign;
	}

	public void setPayState(int payState) {
		this.payState = payState;
	}
}
