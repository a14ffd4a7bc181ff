/*
 * Subclasses implement callback; result and commonErrorCode are plain fields that a caller sets
 * and reads. destroy only raises a flag that isDestroy reports, and it does not stop callback from
 * being invoked.
 */
package com.nd.overseas.sdk;

/**
 * Result callback of the SDK calls: the code (0 = success) and the data, with the server's message
 * and error codes carried beside them.
 */
public abstract class NdCallbackListener<T> {
	private String result;
	private String commonErrorCode;
	/**
	 * One-way: nothing in this class resets it to false.
	 */
	private boolean destroyed;

	public abstract void callback(int code, T data);

	public String getResult() {
		return result;
	}

	public void setResult(String result) {
		this.result = result;
	}

	public String getCommonErrorCode() {
		return commonErrorCode;
	}

	public void setCommonErrorCode(String commonErrorCode) {
		this.commonErrorCode = commonErrorCode;
	}

	public void setInnerCode(String innerCode) {
	}

	public boolean isDestroy() {
		return destroyed;
	}

	public void destroy() {
		destroyed = true;
	}
}
