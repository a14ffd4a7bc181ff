package com.nd.overseas.request.entity;

public class PaymentChannel {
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
