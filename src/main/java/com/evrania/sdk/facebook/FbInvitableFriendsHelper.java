/*
 * Fetches the current user's invitable friends from /me/invitable_friends and passes them to the
 * callback as FbInvitableFriend objects. getMyInvitableFriendsAsync checks the token, asks for up
 * to 1000 entries and runs the request asynchronously. The completion handler maps each entry of
 * the data array to an object. Failures use one shared FbError whose code marks the stage: -8001
 * token, -8002 null response, -8003 Graph error, -8004 JSON error.
 */
package com.evrania.sdk.facebook;

import android.content.Context;
import android.os.Bundle;

import com.facebook.AccessToken;
import com.facebook.FacebookRequestError;
import com.facebook.FacebookSdk;
import com.facebook.GraphRequest;
import com.facebook.GraphResponse;
import com.evrania.sdk.facebook.callbacks.FbICallback;
import com.evrania.sdk.facebook.entity.FbError;
import com.evrania.sdk.facebook.entity.FbInvitableFriend;
import com.evrania.sdk.facebook.utils.FbLogger;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FbInvitableFriendsHelper {
	private FbICallback<ArrayList<FbInvitableFriend>> mCallback;
	/**
	 * Never cleared, so a second getMyInvitableFriendsAsync call on the same helper appends to the
	 * first call's entries and passes on the combined list.
	 */
	private ArrayList<FbInvitableFriend> mFbInvitableFriends;
	private FbError mFbError = new FbError();

	public FbInvitableFriendsHelper(Context context, FbICallback<ArrayList<FbInvitableFriend>> callback) {
		FacebookSdk.sdkInitialize(context);
		mCallback = callback;
		mFbInvitableFriends = new ArrayList<FbInvitableFriend>();
	}

	public void getMyInvitableFriendsAsync() {

		AccessToken currentAccessToken = AccessToken.getCurrentAccessToken();

		if (currentAccessToken == null || currentAccessToken.isExpired()) {
			mFbError.setCode(-8001);
			mFbError.setDescription("Fb login token is null or expired");
			FbLogger.e(mFbError.toString());
			mCallback.onError(mFbError);
			return;
		}

		GraphRequest request = GraphRequest.newGraphPathRequest(currentAccessToken, "/me/invitable_friends", new GraphRequest.Callback() {
			@Override
			public void onCompleted(GraphResponse fbResponse) {
				if (fbResponse == null) {
					mFbError.setCode(-8002);
					mFbError.setDescription("fb response is null");
					FbLogger.e(mFbError.toString());
					mCallback.onError(mFbError);

				} else if (fbResponse.getError() != null) {
					FacebookRequestError error = fbResponse.getError();
					mFbError.setCode(-8003);
					mFbError.setDescription(error.getErrorMessage());
					FbLogger.e(mFbError.toString());
					mCallback.onError(mFbError);

				} else {
					String rawResponse = fbResponse.getRawResponse();
					try {
						// 解析数据
						JSONArray datas = new JSONObject(rawResponse).optJSONArray("data");
						for (int i = 0; i < datas.length(); i++) {
							JSONObject invitableFriendJsonData = datas.getJSONObject(i);
							FbInvitableFriend invitableFriend = new FbInvitableFriend();
							// The entry's id is stored as the invite token. optString gives "" for
							// a missing id or name.
							String inviteToken = invitableFriendJsonData.optString("id");
							String name = invitableFriendJsonData.optString("name");
							JSONObject pictureJson = invitableFriendJsonData.optJSONObject("picture").optJSONObject("data");
							// is_silhouette defaults to false and url to "" when absent.
							boolean isSilhouette = pictureJson.optBoolean("is_silhouette");
							String profileImageUrl = pictureJson.optString("url");

							invitableFriend.setInviteToken(inviteToken);
							invitableFriend.setName(name);
							invitableFriend.setSilhouette(isSilhouette);
							invitableFriend.setProfileImageUrl(profileImageUrl);

							FbLogger.e("invitableFriend info : " + invitableFriend);

							mFbInvitableFriends.add(invitableFriend);
						}

						// Reported only after every entry parses. If parsing fails partway, the
						// entries already added stay in the list and only the error is reported.
						mCallback.onSuccess(mFbInvitableFriends);
					} catch (JSONException e) {
						e.printStackTrace();
						mFbError.setCode(-8004);
						mFbError.setDescription(e.getLocalizedMessage());
						FbLogger.e(mFbError.toString());
						mCallback.onError(mFbError);
					}
				}

			}
		});

		Bundle parameters = new Bundle();
		// Parameters must be set before executeAsync for them to be sent with the request.
		parameters.putString("limit", "1000");

		request.setParameters(parameters);
		request.executeAsync();

	}

}
