/*
 * Post id of a published Open Graph action, readable only through toString.
 */
package com.evrania.sdk.facebook.entity;

public class FbOpenGraphResult {

	private String postId;

	public FbOpenGraphResult(String postId) {
		this.postId = postId;
	}

	@Override
	public String toString() {
		return "FbOpenGraphResult [postId=" + postId + "]";
	}
}
