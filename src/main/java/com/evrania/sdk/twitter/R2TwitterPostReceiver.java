/*
 * Turns the tweet composer's result broadcasts into a single share outcome. An upload-success
 * action reports success and a compose-cancel action reports cancel. Any other action takes the
 * fail branch. Each outcome goes through TwitterShareHelper, which delivers it to the pending
 * share callback and then clears that callback.
 */
package com.evrania.sdk.twitter;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

public class R2TwitterPostReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		R2TwitterLog.d("R2TwitterPostReceiver onReceive() called");
		Bundle bundle = intent.getExtras();
		if ("com.twitter.sdk.android.tweetcomposer.UPLOAD_SUCCESS".equals(intent.getAction())) {
			Long tweetId = bundle.getLong("EXTRA_TWEET_ID");
			R2TwitterLog.d("post successfully, tweetId = " + tweetId);
			TwitterShareHelper.callbackSuccess();
		}
		else if ("com.twitter.sdk.android.tweetcomposer.TWEET_COMPOSE_CANCEL".equals(intent.getAction())) {
			R2TwitterLog.d("post cancel");
			TwitterShareHelper.callbackCancel();
		}
		else{
			R2TwitterLog.d("post failed");
			TwitterShareHelper.callbackFail();
		}
	}
}
