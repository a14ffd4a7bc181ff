/*
 * Outcome of deleting a game request: a success flag and the raw JSON reply. Both are set through
 * setters and can be read only through toString.
 */
package com.evrania.sdk.facebook.entity;

public class FbDeleteGameRequestResult {

	private String originalJsonResult;
	private boolean success;

	public void setOriginalJsonResult(String originalJsonResult) {
		this.originalJsonResult = originalJsonResult;
	}

	public void setSuccess(boolean success) {
		this.success = success;
	}

	@Override
	public String toString() {
		return "FbDeleteGameRequestResult [success=" + success + ", originalJsonResult=" + originalJsonResult + "]";
	}
}
