/*
 * Holds a result code, a flag and a message. getEmail returns the message and getBindType returns
 * the flag, so setMessage changes what getEmail reports.
 */
package com.nd.overseas.request.entity;

public class AccountInfo {
	private String message;
	private int code;
	private int flag;
	public AccountInfo(int code, int flag, String message) {
		this.code = code;
		this.flag = flag;
		this.message = message;
	}
	public String getEmail() {
		return message;
	}
	public int getBindType() {
		return flag;
	}
	public int getCode() {
		return code;
	}
	public void setMessage(String message) {
		this.message = message;
	}
}
