/*
 * Post id of a shared link. FbShareLinkContent stores a placeholder here when none came back.
 */
package com.evrania.sdk.facebook.entity;

public class FbShareResult {

	private String postId;

	public FbShareResult(String postId) {
		this.postId = postId;
	}

	@Override
	public String toString() {
		return "FbShareResult [postId=" + postId + "]";
	}
}
