/*
 * Builds a GameRequestContent from the extras the FbUtilActivity was started with and shows a
 * GameRequestDialog on that activity. The outcome goes to the static
 * FbUtilActivity.gameRequestcallback. The constructor captures the bundle once, and doGameRequest
 * must be called after it. The activity's callback manager must be fed its activity results,
 * because the Facebook SDK delivers the dialog's result only through that manager.
 */
package com.evrania.sdk.facebook;

import android.os.Bundle;
import android.text.TextUtils;

import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.share.model.GameRequestContent;
import com.facebook.share.widget.GameRequestDialog;
import com.evrania.sdk.facebook.entity.FbError;
import com.evrania.sdk.facebook.entity.FbGameRequestResult;
import com.evrania.sdk.facebook.utils.FbLogger;

import java.util.ArrayList;

/**
 * Sends the game request of the "fb_op_data" bundle through the game request dialog. Recipients
 * come as one "to" string or as a list; an action type or filter below 0 means none. Every
 * outcome finishes the owner activity.
 */
public class FbGameReqeustHelper {

	/**
	 * Hosts the dialog and is finished on every path of doGameRequest.
	 */
	private FbUtilActivity ownerActivity;
	/**
	 * Null when the activity has no start intent or the intent has no FB_OP_DATA extra.
	 * doGameRequest checks this first.
	 */
	private Bundle startBundle;

	/**
	 * Reads the bundle here, so later changes to the intent's extras are not seen by
	 * doGameRequest.
	 */
	public FbGameReqeustHelper(FbUtilActivity act) {
		ownerActivity = act;
		if (ownerActivity.getStartIntent() != null) {
			startBundle = ownerActivity.getStartIntent().getBundleExtra(FbUtilActivity.FB_OP_DATA);
		}
	}

	public void doGameRequest() {
		// With nothing to send, no dialog is shown. The caller gets code -2 and the activity
		// finishes at once.
		if (startBundle == null) {
			if (FbUtilActivity.gameRequestcallback != null) {
				FbUtilActivity.gameRequestcallback.onError(new FbError(-2, "NO GAME REQUEST CONTENT"));
			}
			ownerActivity.finish();
			return;
		}
		// The message is always passed to the builder. It may be null when the bundle has no
		// message.
		GameRequestContent.Builder builder = new GameRequestContent.Builder()
				.setMessage(startBundle.getString(FbUtilActivity.GAME_REQUEST_MESSAGE));
		String to = startBundle.getString(FbUtilActivity.GAME_REQUEST_TO);
		ArrayList<String> recipients = startBundle.getStringArrayList(FbUtilActivity.GAME_REQUEST_RECIPIENTS);
		// A non-empty list takes priority, and the "to" string is then ignored. For example,
		// recipients ["a","b"] together with to "c" sends to a and b only.
		if (recipients != null && recipients.size() > 0) {
			builder.setRecipients(recipients);
		} else if (!TextUtils.isEmpty(to)) {
			builder.setTo(to);
		}
		String objectId = startBundle.getString(FbUtilActivity.GAME_REQUEST_OBJECT_ID);
		if (!TextUtils.isEmpty(objectId)) {
			builder.setObjectId(objectId);
		}
		// The int is an index into ActionType in declaration order. A missing key reads as -1, and
		// an index past the last constant is skipped too, so no value can throw.
		int actionType = startBundle.getInt(FbUtilActivity.GAME_REQUEST_ACTION_TYPE, -1);
		if (actionType >= 0 && actionType < GameRequestContent.ActionType.values().length) {
			builder.setActionType(GameRequestContent.ActionType.values()[actionType]);
		}
		String title = startBundle.getString(FbUtilActivity.GAME_REQUEST_TITLE);
		if (!TextUtils.isEmpty(title)) {
			builder.setTitle(title);
		}
		String extraData = startBundle.getString(FbUtilActivity.GAME_REQUEST_EXTRA_DATA);
		if (!TextUtils.isEmpty(extraData)) {
			builder.setData(extraData);
		}
		ArrayList<String> suggestions = startBundle.getStringArrayList(FbUtilActivity.GAME_REQUEST_SUGGESTION_UIDS);
		if (suggestions != null && suggestions.size() > 0) {
			builder.setSuggestions(suggestions);
		}
		// Uses the same index rule as the action type, checked against the Filters enum.
		int filters = startBundle.getInt(FbUtilActivity.GAME_REQUEST_FILTERS, -1);
		if (filters >= 0 && filters < GameRequestContent.Filters.values().length) {
			builder.setFilters(GameRequestContent.Filters.values()[filters]);
		}

		GameRequestDialog dialog = new GameRequestDialog(ownerActivity);
		// Each branch reports to the static callback only when one is set, and then finishes the
		// activity.
		dialog.registerCallback(ownerActivity.getFbCallbackManager(), new FacebookCallback<GameRequestDialog.Result>() {
			@Override
			public void onSuccess(GameRequestDialog.Result result) {
				FbLogger.e("game request sent, requestId = " + result.getRequestId());
				if (FbUtilActivity.gameRequestcallback != null) {
					FbUtilActivity.gameRequestcallback.onSuccess(
							new FbGameRequestResult(result.getRequestId(), result.getRequestRecipients()));
				}
				ownerActivity.finish();
			}

			@Override
			public void onCancel() {
				if (FbUtilActivity.gameRequestcallback != null) {
					FbUtilActivity.gameRequestcallback.onCancel();
				}
				ownerActivity.finish();
			}

			@Override
			public void onError(FacebookException error) {
				if (FbUtilActivity.gameRequestcallback != null) {
					// SDK failures become code -1, which keeps them apart from the -2 for missing
					// content.
					FbUtilActivity.gameRequestcallback.onError(new FbError(-1, error.getLocalizedMessage()));
				}
				ownerActivity.finish();
			}
		});
		// Showing comes after registration, so the outcome has a callback to reach.
		dialog.show(builder.build());
	}
}
