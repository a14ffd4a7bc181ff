/*
 * Opens a tweet composer for the active session and reports the outcome through a single static
 * pending callback. share stores the callback and checks that the session has an unexpired token,
 * then either opens the composer or fails at once. The composer's later result arrives via the
 * post receiver, which calls one of the three callback methods. Each of these delivers at most
 * once and then clears the field, so a second report for the same share is dropped.
 */
package com.evrania.sdk.twitter;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.evrania.sdk.twitter.callback.R2TwitterCallback;
import com.evrania.sdk.twitter.util.R2TwitterCode;
import com.twitter.sdk.android.core.TwitterCore;
import com.twitter.sdk.android.core.TwitterSession;
import com.twitter.sdk.android.tweetcomposer.ComposerActivity;

public class TwitterShareHelper {

	/**
	 * the callback field.
	 */
	public static R2TwitterCallback<Void> mCallback = null;
	
	
	public static void share(Activity act, String content, Uri fileUri, R2TwitterCallback<Void> callback) {
		
		// The field is static and overwritten here, so a new share started before the previous
		// result arrives takes over that result.
		mCallback = null;
		mCallback = callback;
		
		
		try {
			TwitterSession session = (TwitterSession) TwitterCore.getInstance().getSessionManager().getActiveSession();
			if (isLogin(session)) {
				R2TwitterLog.d("Twitter is login in game, so can share sth");
				innerShare(act, session, content, fileUri);
			}
			else {
				R2TwitterLog.e("Twitter is not login in game, so can not share");
				callbackFail();
			}
		} catch (Exception e) {
			e.printStackTrace();
			callbackFail();
		}
	}
	
	private static void innerShare(Activity act, TwitterSession session, String content, Uri fileUri) {
		ComposerActivity.Builder builder = new ComposerActivity.Builder(act);
		
		 
		builder.session(session);
		// Empty or null text is skipped, which allows an image-only post.
		if (!TextUtils.isEmpty(content)) {
			builder.text(content);
		} 
		if (fileUri != null) {
			builder.image(fileUri);
		}
		
		
		Intent in = builder.createIntent();
		act.startActivity(in);
	}
	
	private static boolean isLogin(TwitterSession session) {
		return session != null && session.getAuthToken() != null && !session.getAuthToken().isExpired();
	}
	
	public static void callbackFail() {
		R2TwitterLog.d("TwitterShareHelper callbackFail() called");
		if (mCallback != null) {
			mCallback.onCompleted(R2TwitterCode.SHARE_FAIL, null);
			mCallback = null;
		}
	}
	
	public static void callbackCancel() {
		R2TwitterLog.d("TwitterShareHelper callbackCancel() called");
		if (mCallback != null) {
			mCallback.onCompleted(R2TwitterCode.SHARE_CANCEL, null);
			mCallback = null;
		}
	}

	public static void callbackSuccess() {
		R2TwitterLog.d("TwitterShareHelper callbackSuccess() called");
		if (mCallback != null) {
			mCallback.onCompleted(R2TwitterCode.SHARE_SUCCESS, null);
			mCallback = null;
		}
	}	
}
