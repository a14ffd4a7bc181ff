/*
 * Loads the signed-in user's friends with an asynchronous Graph request and hands the callback one
 * FbFriend per entry, built from its id and name. Failures carry codes. -8001 is raised before any
 * request when the token is missing or expired. -8003 is for an absent or failed response, and
 * -8004 for a reply that cannot be parsed.
 */
package com.evrania.sdk.facebook;

import android.content.Context;

import com.facebook.AccessToken;
import com.facebook.FacebookSdk;
import com.facebook.GraphRequest;
import com.facebook.GraphResponse;
import com.evrania.sdk.facebook.callbacks.FbICallback;
import com.evrania.sdk.facebook.entity.FbError;
import com.evrania.sdk.facebook.entity.FbFriend;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Reads the user's friends who play the game (/me/friends).
 */
public class FbPlayFriendsHelper {

	/**
	 * Receives exactly one onSuccess or onError per call. onCancel is never used by this class.
	 */
	private FbICallback<ArrayList<FbFriend>> mCallback;

	public FbPlayFriendsHelper(Context context, FbICallback<ArrayList<FbFriend>> callback) {
		// Initializes the SDK before getFbPlayFriendsAsync looks up the current token.
		FacebookSdk.sdkInitialize(context);
		mCallback = callback;
	}

	public void getFbPlayFriendsAsync() {
		AccessToken accessToken = AccessToken.getCurrentAccessToken();
		if (accessToken == null || accessToken.isExpired()) {
			mCallback.onError(new FbError(-8001, "Fb login token is null or expired"));
			return;
		}
		GraphRequest.newGraphPathRequest(accessToken, "/me/friends", new GraphRequest.Callback() {
			@Override
			public void onCompleted(GraphResponse response) {
				if (response == null || response.getError() != null) {
					mCallback.onError(new FbError(-8003, response == null ? "fb response is null" : response.getError().getErrorMessage()));
					return;
				}
				try {
					ArrayList<FbFriend> friends = new ArrayList<FbFriend>();
					// A reply without a "data" array gives an empty list rather than an error. A
					// missing id or name becomes an empty string through optString.
					JSONArray data = new JSONObject(response.getRawResponse()).optJSONArray("data");
					for (int i = 0; data != null && i < data.length(); i++) {
						JSONObject friend = data.getJSONObject(i);
						friends.add(new FbFriend(friend.optString("id"), friend.optString("name")));
					}
					mCallback.onSuccess(friends);
				} catch (Exception e) {
					mCallback.onError(new FbError(-8004, e.getLocalizedMessage()));
				}
			}
		}).executeAsync();
	}
}
