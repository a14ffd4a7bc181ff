/*
 * Request id and recipient ids of a sent game request. The list is stored as given and appears
 * only through toString.
 */
package com.evrania.sdk.facebook.entity;

import java.util.List;

public class FbGameRequestResult {

	private String requestId;
	private List<String> requestRecipients;

	public FbGameRequestResult(String requestId, List<String> requestRecipients) {
		this.requestId = requestId;
		this.requestRecipients = requestRecipients;
	}

	public String getRequestId() {
		return requestId;
	}

	@Override
	public String toString() {
		return "FbGameRequestResult [requestId=" + requestId + ", requestRecipients=" + requestRecipients + "]";
	}
}
