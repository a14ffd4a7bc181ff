/*
 * Code and description of a billing failure, set once and readable only through toString.
 */
package com.evrania.sdk.google.iab.entity;

public class GoogleIabError {

	private int code;
	private String description;

	public GoogleIabError(int code, String description) {
		this.code = code;
		this.description = description;
	}

	@Override
	public String toString() {
		return "GoogleIabError [code=" + code + ", description=" + description + "]";
	}
}
