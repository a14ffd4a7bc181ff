/*
 * Mutable error value whose no-argument form starts with an empty code and description. The
 * constructor with arguments may store null, as for a reply without a usable message.
 */
package com.evrania.sdk.entity;

/**
 * Error of an R2 request: the server's code (or a negative local one) and its description.
 */
public class R2Error {

	private String code = "";
	private String desc = "";

	public R2Error() {
	}

	public R2Error(String code, String desc) {
		this.code = code;
		this.desc = desc;
	}

	public String getCode() {
		return code;
	}

	public void setCode(String code) {
		this.code = code;
	}

	public String getDesc() {
		return desc;
	}

	public void setDesc(String desc) {
		this.desc = desc;
	}

	@Override
	public String toString() {
		return "R2Error [code=" + code + ", desc=" + desc + "]";
	}
}
