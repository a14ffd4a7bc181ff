/*
 * Code and text handed to the Facebook callbacks. The helpers use negative codes such as -1, -2
 * and -8001 to -8004.
 */
package com.evrania.sdk.facebook.entity;

public class FbError {

	private int code;
	/**
	 * Empty by default, so the no-argument constructor prints an empty description. The
	 * two-argument constructor may still store null.
	 */
	private String description = "";

	public FbError() {
	}

	public FbError(int code, String description) {
		this.code = code;
		this.description = description;
	}

	public int getCode() {
		return code;
	}

	public void setCode(int code) {
		this.code = code;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	@Override
	public String toString() {
		return "FbError [code=" + code + ", description=" + description + "]";
	}
}
