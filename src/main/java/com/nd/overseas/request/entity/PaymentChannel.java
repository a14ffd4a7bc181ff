/*
 * Mutable bean filled through setters. Besides the channel data, it also carries an access token,
 * a refresh token, a token type and an open id.
 */
package com.nd.overseas.request.entity;

/**
 * One pay channel of act 10007: its name, code, icon and extra data (a JSON text with the
 * channel's countries and payment ways).
 */
public class PaymentChannel {
	private String payChannelName;
	private String payChannelCode;
	private String payChannelIcon;
	private String extraData;
	public String getName() {
		return payChannelName;
	}
	public void setPayChannelName(String payChannelName) {
		this.payChannelName = payChannelName;
	}
	public String getChannelCode() {
		return payChannelCode;
	}
	public void setPayChannelCode(String payChannelCode) {
		this.payChannelCode = payChannelCode;
	}
	public void setPayChannelIcon(String payChannelIcon) {
		this.payChannelIcon = payChannelIcon;
	}
	/**
	 * getExtra and getCountryJson both return extraData, so setExtraData changes what each
	 * reports. The text is passed through without parsing here.
	 */
	public String getExtra() {
		return extraData;
	}
	public String getCountryJson() {
		return extraData;
	}
	public void setExtraData(String extraData) {
		this.extraData = extraData;
	}

	/**
	 * Each token field stays null until its setter is called.
	 */
	private String accessToken;
	private String refreshToken;
	private String tokenType;
	private String openId;
	public String getTokenType() {
		return tokenType;
	}
	public void setTokenType(String tokenType) {
		this.tokenType = tokenType;
	}
	public String getRefreshToken() {
		return refreshToken;
	}
	public void setRefreshToken(String refreshToken) {
		this.refreshToken = refreshToken;
	}
	public String getAccessToken() {
		return accessToken;
	}
	public void setOpenId(String openId) {
		this.openId = openId;
	}
	public void setAccessToken(String accessToken) {
		this.accessToken = accessToken;
	}
}
