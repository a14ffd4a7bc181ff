/*
 * Runs Twitter login inside its own activity. A static launcher stores the caller's callback in a
 * static field, packs the key and secret into an extras bundle and starts this activity in a new
 * task. onCreate reads the operation code and dispatches. Login initializes the Twitter SDK with
 * the supplied key and secret and runs TwitterAuthClient.authorize; onActivityResult forwards the
 * sign-in result back to that client. The outcome is posted to the callback through a Handler, and
 * the activity finishes. App-card launches follow the same launcher pattern with their own
 * callback and extras.
 */
package com.evrania.sdk.twitter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;

import com.evrania.sdk.twitter.callback.R2TwitterCallback;
import com.evrania.sdk.twitter.entity.R2TwitterLoginResult;
import com.evrania.sdk.twitter.util.R2TwitterCode;
import com.twitter.sdk.android.core.Callback;
import com.twitter.sdk.android.core.Result;
import com.twitter.sdk.android.core.Twitter;
import com.twitter.sdk.android.core.TwitterAuthConfig;
import com.twitter.sdk.android.core.TwitterAuthToken;
import com.twitter.sdk.android.core.TwitterConfig;
import com.twitter.sdk.android.core.TwitterCore;
import com.twitter.sdk.android.core.TwitterException;
import com.twitter.sdk.android.core.TwitterSession;
import com.twitter.sdk.android.core.identity.TwitterAuthClient;

public class TwitterUtilActivity extends Activity {
	
	/**
	 * Extras keys and operation codes shared by the launchers and onCreate; an intent without
	 * OPERATION_TYPE reads as -1 and goes to the default branch.
	 */
	private static final String OPERATION_TYPE = "operation";
	private static final String OPERATION_DATA = "operation_data";
	private static final int OPERATION_LOGIN = 1001;
	private static final int OPERATION_APPCARD = 1002;
	private static final int APPCARD_REQUEST_CODE = 6666;
	private static final String KEY = "key";
	private static final String SECRET = "secret";
	private static final String GOOGLE_PLAY_ID = "googlePlayId";
	private static final String IPHONE_ID = "iPhoneId";
	private static final String IPAD_ID = "iPadId";
	private static final String FILEURI_APPCARD = "fileUri";
	
	/**
	 * Static so the launchers, which run before any instance exists, can hand the callback to the
	 * activity; a second launch before the first finishes replaces it.
	 */
	private static R2TwitterCallback<R2TwitterLoginResult> LOGIN_CALLBACK;
	public static R2TwitterCallback<String> APPCARD_CALLBACK;
	
	private TwitterAuthClient mTwitterAuthClient;
	private Handler mHandler;
	
	public static void launchActivityForLogin(Context context, String key, String secret, R2TwitterCallback<R2TwitterLoginResult> callback) {
		LOGIN_CALLBACK = callback;
		Intent intent = new Intent(context, TwitterUtilActivity.class);
		intent.putExtra(OPERATION_TYPE, OPERATION_LOGIN);
		
		Bundle bundle = new Bundle();
		bundle.putString(KEY, key);
		bundle.putString(SECRET, secret);
		intent.putExtra(OPERATION_DATA, bundle);
		
		// FLAG_ACTIVITY_NEW_TASK is needed when the given Context is not an Activity, such as an
		// application context.
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(intent);
	}
	
	public static void launchActivityForPostAppCard(Context context, Uri fileUri, String googlePlayId, String iPhoneId, String iPadId, R2TwitterCallback<String> callback) {
		APPCARD_CALLBACK = callback;
		Intent intent = new Intent(context, TwitterUtilActivity.class);
		intent.putExtra(OPERATION_TYPE, OPERATION_APPCARD);
		
		Bundle bundle = new Bundle();
		bundle.putString(GOOGLE_PLAY_ID, googlePlayId);
		bundle.putString(IPHONE_ID, iPhoneId);
		bundle.putString(IPAD_ID, iPadId);
		// The Uri travels as a Parcelable inside the extras bundle, next to the three store ids.
		bundle.putParcelable(FILEURI_APPCARD, fileUri);
		
		intent.putExtra(OPERATION_DATA, bundle);
		
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(intent);
	}

	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		R2TwitterLog.d("TwitterUtilActivity onCreate()");
		// Created in onCreate on the main thread, so runnables posted to it later run on the main
		// thread.
		mHandler = new Handler();
		
		Intent intent = getIntent();
		if (intent != null) {
			int operation = intent.getIntExtra(OPERATION_TYPE, -1);
			
			switch (operation) {
				case OPERATION_LOGIN:
				{
					doLogin(intent);
				}
				break;
				case OPERATION_APPCARD:
				{
					doPostAppCard(intent);
				}
				break;
				default:
				{
					R2TwitterLog.e("TiTwitterUtilActivity opeartion is illegal");
				}
				break;
			}
		}
	}
	
	private void doLogin(Intent intent) {
		Bundle bundle = intent.getBundleExtra(OPERATION_DATA);
		String key = bundle.getString(KEY);
		String secret = bundle.getString(SECRET);
		TwitterConfig config = new TwitterConfig.Builder(this)
        .twitterAuthConfig(new TwitterAuthConfig(key, secret))
        .debug(true)
        .build();
		// The SDK is initialized with this login's key and secret before the auth client is
		// created, since the client is built from the initialized core.
		Twitter.initialize(config);
		
		mTwitterAuthClient = new TwitterAuthClient();
		R2TwitterLog.d("TwitterAuthClient is built, begin to login the twitter");
		// authorize starts Twitter's sign-in flow from this activity; its result returns through
		// onActivityResult, which must forward it to mTwitterAuthClient for success or failure to
		// fire.
		mTwitterAuthClient.authorize(this, new Callback<TwitterSession>() {
			@Override
			public void success(Result<TwitterSession> result) {
				R2TwitterLog.d("TwitterLoginCallback success() called");
				// The session is read again from the session manager rather than from result;
				// login counts as successful only if it has a non-empty token string.
				TwitterSession session = (TwitterSession) TwitterCore.getInstance().getSessionManager().getActiveSession();
				if (session != null && session.getAuthToken() != null && !TextUtils.isEmpty(((TwitterAuthToken)session.getAuthToken()).token)) {
					String key = ((TwitterAuthToken)session.getAuthToken()).token;
					// The numeric user id becomes a string, e.g. 42 becomes "42", and it is passed
					// with the token and user name into the result.
					String id = "" + session.getUserId();
					String account = session.getUserName();
					R2TwitterLoginResult loginResult = new R2TwitterLoginResult(id, key, account);
					R2TwitterLog.d(loginResult.toString());
					doLoginCallback(R2TwitterCode.LOGIN_SUCCESS, loginResult);
				}
				else {
					R2TwitterLog.e("TwitterSession or token is null, so twitter login failed");
					doLoginCallback(R2TwitterCode.LOGIN_FAIL, null);
				}
			}

			@Override
			public void failure(TwitterException exception) {
				R2TwitterLog.e("TwitterLoginCallback failure() called");
				if (exception != null) {
					String errMsg = exception.getLocalizedMessage();
					R2TwitterLog.e("TwitterLoginCallback failure() called, errMsg = " + errMsg);
				}
				// Failure always reports LOGIN_FAIL with a null result, whether or not an
				// exception object was supplied.
				doLoginCallback(R2TwitterCode.LOGIN_FAIL, null);
			}
		});
	}
	
	private void doPostAppCard(Intent intent) {

	}
	
	@Override
	protected void onResume() {
		super.onResume();
		R2TwitterLog.d("TwitterUtilActivity onResume() called");
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		R2TwitterLog.d("TwitterUtilActivity onPause() called");
	}
	
	@Override
	protected void onStop() {
		super.onStop();
		R2TwitterLog.d("TwitterUtilActivity onStop() called");
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		R2TwitterLog.d("TwitterUtilActivity onDestroy() called");
	}
	
	/**
	 * The callback is posted rather than called directly, so it runs after this method returns;
	 * the activity finishes in either case, including when no callback was set.
	 */
	private void doLoginCallback(final int code, final R2TwitterLoginResult loginResult) {
		if (LOGIN_CALLBACK != null) {
			mHandler.post(new Runnable() {
				
				@Override
				public void run() {
					R2TwitterLog.d("login callback called()");
					LOGIN_CALLBACK.onCompleted(code, loginResult);
				}
			});
		}
		finish();
	}
	
	/**
	 * Works like doLoginCallback for app cards and always passes an empty string as the data.
	 */
	private void doPostAppCardCallback(final int code) {
		if (APPCARD_CALLBACK != null) {
			mHandler.post(new Runnable() {
				
				@Override
				public void run() {
					R2TwitterLog.d("post app card callback called()");
					APPCARD_CALLBACK.onCompleted(code, "");
				}
			});
		}
		finish();
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		R2TwitterLog.d("TwitterUtilActivity onActivityResult() called, requestCode = " + requestCode + ", resultCode = " + resultCode);
		// A non-null auth client means this instance ran a login, so every result goes to that
		// client whatever the request code; otherwise only APPCARD_REQUEST_CODE finishes the
		// activity.
		if (mTwitterAuthClient != null) {
			R2TwitterLog.d("TwitterUtilActivity onActivityResult() called, for twitter login");
			mTwitterAuthClient.onActivityResult(requestCode, resultCode, data);
		}
		else if (APPCARD_REQUEST_CODE == requestCode)
		{
			R2TwitterLog.d("TwitterUtilActivity onActivityResult() called, for twitter appcard");
			finish();
		}
	}
}
