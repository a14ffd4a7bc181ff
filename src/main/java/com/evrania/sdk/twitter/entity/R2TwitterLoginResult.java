/*
 * Holds a Twitter login's id and account name, and prints both through toString.
 */
package com.evrania.sdk.twitter.entity;

public class R2TwitterLoginResult {

	private String id;
	private String account;

	public R2TwitterLoginResult(String id, String token, String account) {
		this.id = id;
		this.account = account;
	}

	@Override
	public String toString() {
		return "R2TwitterLoginResult [id=" + id + ", account=" + account + "]";
	}
}
