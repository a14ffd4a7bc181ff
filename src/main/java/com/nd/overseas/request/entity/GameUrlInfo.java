/*
 * Pairs two reply strings: getUrl returns the first constructor argument and getToken returns the
 * second.
 */
package com.nd.overseas.request.entity;

public class GameUrlInfo {
	private String accessToken;
	private String accessCookie;

	public GameUrlInfo(String accessToken, String accessCookie) {
		this.accessToken = accessToken;
		this.accessCookie = accessCookie;
	}

	public String getToken() {
		return accessCookie;
	}

	public String getUrl() {
		return accessToken;
	}
	
}
