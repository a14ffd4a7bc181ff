/*
 * Immutable result: the no-argument constructor marks a failed login with all strings null, and
 * the other one marks success and stores the four strings as given.
 */
package com.u8.sdk.verify;

/**
 * What the auth server answers to a login: whether it succeeded, the user id and the tokens.
 */
public class UToken {

	/**
	 * Set only by the constructors; callers check isSuc() before reading the other fields, which
	 * are null on failure.
	 */
	private boolean suc;
	private String userID;
	private String token;
	private String refreshToken;
	private String extension;

	public UToken() {
		this.suc = false;
	}

	public UToken(String userID, String token, String refreshToken, String extension) {
		this.suc = true;
		this.userID = userID;
		this.token = token;
		this.refreshToken = refreshToken;
		this.extension = extension;
	}

	public boolean isSuc() {
		return suc;
	}

	public String getUserID() {
		return userID;
	}

	public String getToken() {
		return token;
	}

	public String getRefreshToken() {
		return refreshToken;
	}

	public String getExtension() {
		return extension;
	}
}
