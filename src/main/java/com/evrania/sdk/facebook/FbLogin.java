/*
 * Runs the Facebook login flow for FbUtilActivity, then reads the user's name before reporting to
 * the static FbUtilActivity.loginCallback. The constructor reads the fb_op_data bundle from the
 * activity's start intent. doFacebookLogin registers loginFbCallback and starts login with the
 * read or publish permissions that bundle selects. On success, getUserInfo fetches /me on a worker
 * thread, and handleUserInfo moves back to the UI thread to save uid and name to shared
 * preferences and report. Most outcome paths end by finishing the owner activity.
 */
package com.evrania.sdk.facebook;

import android.os.Bundle;

import com.facebook.AccessToken;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.HttpMethod;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;
import com.evrania.sdk.facebook.entity.FbError;
import com.evrania.sdk.facebook.entity.FbLoginResult;
import com.evrania.sdk.facebook.utils.FbGraphRequestUtil;
import com.evrania.sdk.facebook.utils.FbLogger;
import com.evrania.sdk.facebook.utils.SharedPreferenceUtil;

import java.util.Arrays;

import org.json.JSONObject;

public class FbLogin {

	private static final String Different_Facebook_User_Error = "User logged in as different Facebook user.";

	private FbUtilActivity ownerActivity = null;
	
	/**
	 * Null when the start intent is missing or carries no fb_op_data bundle. doFacebookLogin then
	 * does nothing.
	 */
	private Bundle startBundle;

	public FbLogin(FbUtilActivity act) {
		ownerActivity = act;
		if(ownerActivity.getStartIntent()!=null){
			startBundle = ownerActivity.getStartIntent().getBundleExtra("fb_op_data");;
		}
	}

	private FacebookCallback<LoginResult> loginFbCallback = new FacebookCallback<LoginResult>() {
		@Override
		public void onSuccess(LoginResult result) {
			FbLogger.e("FacebookCallback<LoginResult> onSuccess() called");			
			// With no login callback set, a successful login is neither reported nor followed by
			// finish.
			if (FbUtilActivity.loginCallback != null) {
				if (result == null) {
					// something went wrong
					FbUtilActivity.loginCallback.onError(new FbError(-2,
							"UNKNOWN ERROR"));
					ownerActivity.finish();
				} else {
					FbLoginResult rst = new FbLoginResult();
					String uid = null;
					AccessToken accessToken = result.getAccessToken();
					if (accessToken != null) {
						rst.setAccessToken(accessToken);
						uid = accessToken.getUserId();
					}

					// Only a non-empty user id from the token moves on to getUserInfo. A null
					// result, token or id reports code -2 and finishes the activity.
					if (uid != null && !"".equals(uid)) {
						rst.setFB_UID(uid);
						getUserInfo(accessToken,rst);
					} else {
						// something went wrong, we get a nullptr
						FbUtilActivity.loginCallback.onError(new FbError(-2,
								"UNKNOWN ERROR:failed to get fb uid"));
						ownerActivity.finish();
					}

				}
			}
		}

		@Override
		public void onCancel() {
			FbLogger.e("FacebookCallback<LoginResult> onCancel() called");			
			if (FbUtilActivity.loginCallback != null) {
				FbUtilActivity.loginCallback.onCancel();
			}
			ownerActivity.finish();
		}

		@Override
		public void onError(FacebookException error) {
			FbLogger.e("FacebookCallback onError() called, error : "
					+ error.getLocalizedMessage());
			FbError fbError = null;
			// A localized message equal to the different-user text gets code -300. Any other
			// message, including null, gets -1.
			if ("User logged in as different Facebook user."
					.equals(error.getLocalizedMessage())) {
				fbError = new FbError(
						-300,
						error.getLocalizedMessage());
			} else {
				fbError = new FbError(
						-1,
						error.getLocalizedMessage());
			}
			if (FbUtilActivity.loginCallback != null) {
				FbUtilActivity.loginCallback.onError(fbError);
			}
			ownerActivity.finish();
		}
	};

	
	
	
	/**
	 * Shows a progress dialog on the calling thread, then fetches /me with no parameters on a new
	 * thread, because doGraphRequest returns the reply text directly.
	 */
	private void getUserInfo(final AccessToken accessToken, final FbLoginResult rst) {		
		ownerActivity.showSimpleProgressDialog();
		Thread thread = new Thread() {
			@Override
			public void run() {
			
				String graphPath = "/me";
				Bundle parameters = null;
				String myinfo = FbGraphRequestUtil.doGraphRequest(accessToken,graphPath,parameters,HttpMethod.GET);
				FbLogger.e("myinfo = "+myinfo);
				handleUserInfo(rst, myinfo);		
				
			}
		};
		thread.start();
		
		
	}	
	
	/**
	 * Called from the worker thread. Dismissing the dialog, reporting and finishing are all posted
	 * to the UI thread. An empty reply gives -1 "NETWORK ERROR" and unparsable JSON gives -1
	 * "EXCEPTION". A reply without a name still succeeds, with the name set to "".
	 */
	private void handleUserInfo(final FbLoginResult rst, final String info) {
		if (ownerActivity != null) {
			ownerActivity.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					if (ownerActivity != null) {
						ownerActivity.cancelSimpleProgressDialog();
					}
					if (info != null && !"".equals(info)) {
						String name;
						JSONObject jsonObject_me;
						try {
							jsonObject_me = new JSONObject(info);
							name = jsonObject_me.optString("name", "");
							rst.setFB_Name(name);
							// 记录FB登录信息
							SharedPreferenceUtil.saveOrUpdateFbLoginInfo(ownerActivity.getApplicationContext(), rst.getFB_UID(), rst.getFB_Name());

							// The uid and name are already saved to preferences by the time
							// onSuccess runs.
							if (FbUtilActivity.loginCallback != null) {
								FbLogger.e("succeeded in getting FB USER INFO = " + rst.toString());
								FbUtilActivity.loginCallback.onSuccess(rst);
							}

						} catch (Exception e) {
							e.printStackTrace();
							if (FbUtilActivity.loginCallback != null) {
								FbUtilActivity.loginCallback.onError(new FbError(-1, "EXCEPTION"));
							}
						}
					} else {
						if (FbUtilActivity.loginCallback != null) {
							FbUtilActivity.loginCallback.onError(new FbError(-1, "NETWORK ERROR"));
						}
					}
					// finish the Activity
					if (ownerActivity != null) {
						ownerActivity.finish();
					}
				}
			});
		}

	}	
	
	/**
	 * The callback is registered before each login call so the result reaches loginFbCallback. An
	 * fb_permission of 0, which is also the Bundle default when the key is absent, means read
	 * login with the bundle's permissions, falling back to public_profile and user_friends when
	 * none are given. Any other value requests publish_actions only and ignores
	 * fb_read_permissions.
	 */
	public void doFacebookLogin() {
		if(startBundle!=null){
			int whichPermission = startBundle.getInt("fb_permission");
			String[] readPermissions = startBundle.getStringArray("fb_read_permissions");
			
			LoginManager.getInstance().registerCallback(ownerActivity.getFbCallbackManager(), loginFbCallback);
						
			if (whichPermission == 0) {
				FbLogger.e("log with the read permissions");
				if (readPermissions != null && readPermissions.length >= 1) {
					LoginManager.getInstance().logInWithReadPermissions(
							this.ownerActivity, Arrays.asList(readPermissions));
				} else {
					LoginManager.getInstance().logInWithReadPermissions(
							this.ownerActivity,
							Arrays.asList("public_profile", "user_friends"));
				}					
				
			} else {
				FbLogger.e("log with the publish permissions");
				LoginManager.getInstance().logInWithPublishPermissions(
						this.ownerActivity,
						Arrays.asList("publish_actions"));
			}
		}
	}

	
}
