/*
 * Holds a token and a url, set once by the constructor and read back through getters; there are no
 * setters.
 */
package com.nd.overseas.request.entity;

/**
 * The security (bind) page of act 96: its access cookie and url.
 */
public class BindStatus {
	private String token;
	private String url;

	public BindStatus(String token, String url) {
		this.token = token;
		this.url = url;
	}

	public String getToken() {
		return token;
	}

	public String getUrl() {
		return url;
	}
}
