package com.evrania.sdk.twitter.entity;

public class R2TwitterLoginResult {

	private String id;
	private String token;
	private String account;

	public R2TwitterLoginResult(String id, String token, String account) {
		this.id = id;
		this.token = token;
		this.account = account;
	}

	public String getId() {
		return id;
	}

	public String getToken() {
		return token;
	}

	public String getAccount() {
		return account;
	}

	@Override
	public String toString() {
		return "R2TwitterLoginResult [id=" + id + ", account=" + account + "]";
	}
}
