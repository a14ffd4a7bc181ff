/*
 * An immutable holder whose three strings are set once by the constructor and only read back
 * through getters, so a new grant needs a new instance.
 */
package com.nd.overseas.request.entity;

/**
 * A web page grant from the server: the access token, the query string ("ResultData") the page
 * url is opened with, and the activity receipt when the server gives one.
 */
public class CustomerCenterInfo {
	private String token;
	private String urlParams;
	private String activityReceipt;

	public CustomerCenterInfo(String token, String urlParams, String activityReceipt) {
		this.token = token;
		this.urlParams = urlParams;
		this.activityReceipt = activityReceipt;
	}

	public String getToken() {
		return token;
	}

	public String getUrlParams() {
		return urlParams;
	}

	public String getActivityReceipt() {
		return activityReceipt;
	}
}
