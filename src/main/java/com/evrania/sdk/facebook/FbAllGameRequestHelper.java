/*
 * Fetches the user's received game requests through the Facebook Graph API and reports them to a
 * single FbICallback. The constructor initializes the Facebook SDK. getAllGameRequests checks the
 * current access token, sends an asynchronous Graph request, and maps the reply either to success
 * with the parsed list or to FbError code -1.
 */
package com.evrania.sdk.facebook;

import android.content.Context;

import com.facebook.AccessToken;
import com.facebook.FacebookSdk;
import com.facebook.GraphRequest;
import com.facebook.GraphResponse;
import com.evrania.sdk.facebook.callbacks.FbICallback;
import com.evrania.sdk.facebook.entity.FbError;
import com.evrania.sdk.facebook.entity.FbGameRequest;
import com.evrania.sdk.facebook.utils.FbLogger;

import java.util.ArrayList;

/**
 * Reads the game requests the user received (/me/apprequests).
 */
public class FbAllGameRequestHelper {

	private FbICallback<ArrayList<FbGameRequest>> mCallback;

	public FbAllGameRequestHelper(Context context, FbICallback<ArrayList<FbGameRequest>> callback) {
		FacebookSdk.sdkInitialize(context);
		mCallback = callback;
	}

	public void getAllGameRequests() {
		AccessToken accessToken = AccessToken.getCurrentAccessToken();
		// A missing or expired token fails at once, before any network call.
		if (accessToken == null || accessToken.isExpired()) {
			mCallback.onError(new FbError(-1, "INVALID FB ACCESS TOKEN"));
			return;
		}
		GraphRequest.newGraphPathRequest(accessToken, "/me/apprequests", new GraphRequest.Callback() {
			@Override
			public void onCompleted(GraphResponse response) {
				// A null response and a Graph error both map to code -1, with a message that tells
				// them apart.
				if (response == null || response.getError() != null) {
					FbLogger.e("get game requests failed");
					mCallback.onError(new FbError(-1, response == null ? "fb response is null" : response.getError().getErrorMessage()));
				} else {
					mCallback.onSuccess(FbGameRequest.getGameRequests(response.getRawResponse()));
				}
			}
		}).executeAsync();
	}
}
