package com.evrania.sdk.twitter;

import android.app.Activity;
import android.content.Context;
import android.net.Uri;

import com.evrania.sdk.twitter.callback.R2TwitterCallback;
import com.evrania.sdk.twitter.entity.R2TwitterLoginResult;

public class R2TwitterApi {

	/**
	 * Login the twitter in game.
	 * 
	 * @param context
	 * @param key
	 * @param secret
	 * @param callback login result.
	 */
	public static void doLogin(Context context, String key, String secret, R2TwitterCallback<R2TwitterLoginResult> callback) {
		R2TwitterLog.d("doLogin() called");
		// Login runs in a separate helper activity, which reports back through this callback once
		// authorization ends.
		TwitterUtilActivity.launchActivityForLogin(context, key, secret, callback);
	}
	
	/**
	 * share the text and image to twitter.
	 * <p>you can only set text, or image or both to post.</p>
	 * 
	 * @param act must be the activity currently.
	 * @param text
	 * @param fileUri image to attach, may be null.
	 * @param callback share result.
	 */
	public static void doShare(Activity act, String text, Uri fileUri, R2TwitterCallback<Void> callback) {
		R2TwitterLog.d("doShare() called, text = " + text + ", fileUri = " + fileUri);
		// A share needs an active, unexpired session. Without one the callback gets SHARE_FAIL at
		// once.
		TwitterShareHelper.share(act, text, fileUri, callback);
	}
	
	
	/**
	 * post app card to twitter.
	 * 
	 * @param act
	 * @param fileUri image of the card.
	 * @param googlePlayId google play id
	 * @param iphoneId iphone id
	 * @param iPadId ipad id
	 * @param callback share result.
	 */
	private static void doPostAppCard(Context act, Uri fileUri, String googlePlayId, String iphoneId, String iPadId, R2TwitterCallback<String> callback) {
		R2TwitterLog.d("doPostAppCard() called, googlePlayId = " + googlePlayId + ", iphoneId = " + iphoneId + ", iPadId = " + iPadId);
		TwitterUtilActivity.launchActivityForPostAppCard(act, fileUri, googlePlayId, iphoneId, iPadId, callback);
	}
	

	/**
	 * post app card to twitter without store ids.
	 * @param act
	 * @param fileUri
	 * @param callback
	 */
	private static void doPostAppCard(Context act, Uri fileUri, R2TwitterCallback<String> callback) {
		// The store ids are passed on as null; the card is built from the image alone.
		doPostAppCard(act, fileUri, null, null, null, callback);
	}
}
