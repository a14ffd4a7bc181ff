/*
 * Wraps one billing outcome for listeners. Since isSuccess accepts only 0, every helper code and
 * every nonzero service code counts as a failure.
 */
package com.evrania.sdk.google.iab.gutils;

/**
 * Outcome of a billing operation: the response code (0 is OK, below -1000 the helper's own
 * codes) and a message.
 */
public class IabResult {

	private int mResponse;
	private String mMessage;

	public IabResult(int response, String message) {
		mResponse = response;
		mMessage = message;
	}

	public int getResponse() {
		return mResponse;
	}

	public String getMessage() {
		return mMessage;
	}

	public boolean isSuccess() {
		return mResponse == IabHelper.BILLING_RESPONSE_RESULT_OK;
	}

	@Override
	public String toString() {
		// Example: code -1005 with "User canceled." prints IabResult: User canceled. (response
		// -1005).
		return "IabResult: " + mMessage + " (response " + mResponse + ")";
	}
}
