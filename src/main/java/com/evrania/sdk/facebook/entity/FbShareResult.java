package com.evrania.sdk.facebook.entity;

public class FbShareResult {

	private String postId;

	public FbShareResult(String postId) {
		this.postId = postId;
	}

	public String getPostId() {
		return postId;
	}

	@Override
	public String toString() {
		return "FbShareResult [postId=" + postId + "]";
	}
}
