/*
 * Mutable holder for a login name and password; getUserName and setUserName read and write the
 * loginName field.
 */
package com.nd.overseas.request.entity;

public class LoginCredentials {
	private String loginName;
	private String password;
	public String getPassword() {
		return password;
	}
	public void setPassword(String password) {
		this.password = password;
	}

	public String getUserName() {
		return loginName;
	}

	public void setUserName(String loginName) {
		this.loginName = loginName;
	}

}
