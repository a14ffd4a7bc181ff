package com.nd.overseas.request.entity;

public class GameUrlInfo {
	private String accessToken;
	private String accessCookie;

	public GameUrlInfo(String accessToken, String accessCookie) {
		this.accessToken = accessToken;
		this.accessCookie = accessCookie;
	}

	public String getAccessCookie() {
		return accessCookie;
	}

	public String getAccessToken() {
		return accessToken;
	}
	
}
