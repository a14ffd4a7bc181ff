/*
 * Publishes an Open Graph story described by the fb_op_data bundle and reports to the static
 * FbUtilActivity.mOpenGraphResultcallback. doOpenGraph picks the path: the share dialog when the
 * bundle asks for it, otherwise the share API. Before the API path, it logs in for publish_actions
 * when internal login is requested and the permission is missing. mLogInCallback continues to the
 * API path after a login that grants the permission, and mOpenGraphCallback reports the share
 * result. Codes are -20 for no bundle, -21 for a share error and -22 for a login error. A missing
 * permission or content that cannot be shared counts as a cancel.
 */
package com.evrania.sdk.facebook;

import android.os.Bundle;
import android.text.TextUtils;

import com.facebook.AccessToken;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;
import com.facebook.share.ShareApi;
import com.facebook.share.Sharer;
import com.facebook.share.model.ShareOpenGraphAction;
import com.facebook.share.model.ShareOpenGraphContent;
import com.facebook.share.widget.ShareDialog;
import com.evrania.sdk.facebook.entity.FbError;
import com.evrania.sdk.facebook.entity.FbOpenGraphResult;
import com.evrania.sdk.facebook.utils.FbLogger;

import java.util.Arrays;

public class FbOpenGraph {

	/**
	 * Read from getIntent(). When it is null, doOpenGraph reports -20 and finishes the activity.
	 */
	private Bundle mStartBundle;

	private FbUtilActivity mOwnerActivity = null;
	
	public FbOpenGraph(FbUtilActivity ownerActivity) {
		mOwnerActivity = ownerActivity;
		if(mOwnerActivity!=null){
			mStartBundle = mOwnerActivity.getIntent().getBundleExtra("fb_op_data");
		}		
	}

	/**
	 * True only for a live token whose granted permissions include publish_actions. A null token,
	 * an expired token or a null permission set gives false.
	 */
	private boolean isLogInWithPublishPermission() {
		AccessToken accessToken = AccessToken.getCurrentAccessToken();
		if (accessToken == null || accessToken.isExpired()
				|| accessToken.getPermissions() == null) {
			return false;
		}
		return accessToken.getPermissions().contains("publish_actions");
	}

	private FacebookCallback<LoginResult> mLogInCallback = new FacebookCallback<LoginResult>() {
		@Override
		public void onSuccess(LoginResult result) {
			FbLogger.e("FacebookCallback<LoginResult> onSuccess() called, next step is to validate publish_actions permission");
			// A login that succeeds but lacks publish_actions is reported as a cancel, not an
			// error.
			if (isLogInWithPublishPermission()) {
				FbLogger.e("login success with publish_actions permission");
				FbOpenGraph.this.publishOpenGraphStoriesWithApi();				
			} else {
				// Cancel OpenGraph
				FbLogger.e("login success but without publish_actions permission, Open Graph Stories is considered to as a canceled operation");
				if (FbUtilActivity.mOpenGraphResultcallback != null) {
					FbUtilActivity.mOpenGraphResultcallback.onCancel();
				}
				mOwnerActivity.finish();
			}
		}

		@Override
		public void onCancel() {
			FbLogger.e("FacebookCallback<LoginResult> onCancel() called, OpenGraph is considered to as a canceled operation");
			if (FbUtilActivity.mOpenGraphResultcallback != null) {
				FbUtilActivity.mOpenGraphResultcallback.onCancel();
			}
			mOwnerActivity.finish();
		}

		@Override
		public void onError(FacebookException error) {
			error.printStackTrace();
			String errorMessage = "";
			if (error != null) {
				errorMessage = error.getLocalizedMessage();
			}
			// getLocalizedMessage may return null. It is turned into "" so the FbError never
			// carries null.
			if (TextUtils.isEmpty(errorMessage)) {
				errorMessage = "";
			}
			FbLogger.e("FacebookCallback<LoginResult> onError() called,error="
					+ errorMessage);
			// Open Graph Error
			if (FbUtilActivity.mOpenGraphResultcallback != null) {
				FbUtilActivity.mOpenGraphResultcallback.onError(new FbError(-22,
						errorMessage));
			}
			mOwnerActivity.finish();
		}
	};

	/**
	 * Both publish paths report here: ShareApi.share directly, and the share dialog through the
	 * activity's callback manager.
	 */
	private FacebookCallback<Sharer.Result> mOpenGraphCallback = new FacebookCallback<Sharer.Result>() {
		@Override
		public void onSuccess(Sharer.Result result) {
			// The post id falls back to "UNKOWNID" when the result or its post id is empty.
			String pid = "UNKOWNID";
			if (result != null && !TextUtils.isEmpty(result.getPostId())) {
				pid = result.getPostId();
			}
			FbLogger.e("FacebookCallback<Sharer.Result> onSuccess() called,postID = "
					+ pid);
			if (FbUtilActivity.mOpenGraphResultcallback != null) {
				FbUtilActivity.mOpenGraphResultcallback.onSuccess(new FbOpenGraphResult(
						pid));
			}
			mOwnerActivity.finish();
		}

		@Override
		public void onCancel() {
			FbLogger.e("FacebookCallback<Sharer.Result> onCancel() called");
			if (FbUtilActivity.mOpenGraphResultcallback != null) {
				FbUtilActivity.mOpenGraphResultcallback.onCancel();
			}
			mOwnerActivity.finish();
		}

		@Override
		public void onError(FacebookException error) {
			error.printStackTrace();
			String errorMessage = "";
			if (error != null) {
				errorMessage = error.getLocalizedMessage();
			}
			if (TextUtils.isEmpty(errorMessage)) {
				errorMessage = "";
			}
			FbLogger.e("FacebookCallback<Sharer.Result> onError() called,error="
					+ errorMessage);
			// Open Graph Error
			if (FbUtilActivity.mOpenGraphResultcallback != null) {
				FbUtilActivity.mOpenGraphResultcallback.onError(new FbError(-21,
						errorMessage));
			}
			mOwnerActivity.finish();
		}
	};

	/**
	 * Absent booleans default to false. with_share_dialog true ignores login and permission
	 * entirely. With it false, internal login true and no permission goes through login first.
	 * Internal login false goes straight to the API even without the permission, and canShare then
	 * decides.
	 */
	public void doOpenGraph() {
		if (mStartBundle == null) {
			if (FbUtilActivity.mOpenGraphResultcallback != null) {
				FbUtilActivity.mOpenGraphResultcallback.onError(new FbError(-20,
						"no OpenGraph content"));
			}
			mOwnerActivity.finish();
		} else {
			boolean isInternalLogin = mStartBundle.getBoolean("open_graph_is_internal_login");
			boolean withShareDialog = mStartBundle.getBoolean("open_graph_with_share_dialog");
			if (withShareDialog) {
				publishOpenGraphStoriesWithShareDialog();
			} else {
				if (isInternalLogin && !isLogInWithPublishPermission()) {
					FbLogger.e("isInternalLogin is true and user has no publish permission, so logInWithPublishPermission will be called");
					logInWithPublishPermission();
				} else {
					publishOpenGraphStoriesWithApi();
				}
			}
		}
	}

	/**
	 * Registers before logging in so the result reaches mLogInCallback. Only publish_actions is
	 * requested.
	 */
	private void logInWithPublishPermission() {
		LoginManager.getInstance().registerCallback(
				mOwnerActivity.getFbCallbackManager(), mLogInCallback);
		LoginManager.getInstance().logInWithPublishPermissions(mOwnerActivity,
				Arrays.asList("publish_actions"));
	}

	private void publishOpenGraphStoriesWithShareDialog() {
		FbLogger.d("publishOpenGraphStoriesWithShareDialog() is called");
		
		String namespace = mStartBundle.getString("open_graph_namespace");
		String actionType = mStartBundle.getString("open_graph_action_type");
		String objectType = mStartBundle.getString("open_graph_object_type");
		String objectId = mStartBundle.getString("open_graph_object_id");

		// The action type is "namespace:actionType", e.g. "mygame" and "beat" give "mygame:beat".
		// The object is stored under its type name with the object id as value, the action is
		// marked explicitly shared, and the preview property is the object type.
		ShareOpenGraphAction action = new ShareOpenGraphAction.Builder()						
				.setActionType(namespace + ":"+ actionType)
				.putString("fb:explicitly_shared", "true").putString(objectType,objectId).build();

		ShareOpenGraphContent content = new ShareOpenGraphContent.Builder()
				.setPreviewPropertyName(objectType).setAction(action).build();
		
		ShareDialog shareDialog = new ShareDialog(mOwnerActivity);
		shareDialog.registerCallback(mOwnerActivity.getFbCallbackManager(),mOpenGraphCallback);
		// Finishing the activity is left to mOpenGraphCallback once the dialog reports.
		shareDialog.show(content);
	}

	private void publishOpenGraphStoriesWithApi() {
		String namespace = mStartBundle.getString("open_graph_namespace");
		String actionType = mStartBundle.getString("open_graph_action_type");
		String objectType = mStartBundle.getString("open_graph_object_type");
		String objectId = mStartBundle.getString("open_graph_object_id");

		ShareOpenGraphAction action = new ShareOpenGraphAction.Builder()						
				.setActionType(namespace + ":"+ actionType)
				.putString("fb:explicitly_shared", "true").putString(objectType,objectId).build();

		ShareOpenGraphContent content = new ShareOpenGraphContent.Builder()
				.setPreviewPropertyName(objectType).setAction(action).build();
		
		// Builds the same content as the dialog path but posts it without UI. When canShare is
		// false, nothing is sent, a cancel is reported and the activity finishes.
		ShareApi shareApi = new ShareApi(content);

		if (shareApi.canShare()) {
			FbLogger.e("The content can be shared by OpenGraph");
			shareApi.share(mOpenGraphCallback);	
		}else{
			FbLogger.e("The content cannot be shared by OpenGraph, it is considered as a canceled operation");
			if (FbUtilActivity.mOpenGraphResultcallback != null) {
				FbUtilActivity.mOpenGraphResultcallback.onCancel();
			}
			mOwnerActivity.finish();
		}		
	
	}

}
