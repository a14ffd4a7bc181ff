/*
 * Reads a URL from the FbUtilActivity start bundle, shows a ShareDialog for it and reports to the
 * static shareLinkContentCallback. The constructor must run first to capture the bundle.
 * doShareLinkContent then either fails at once, or registers its callback with the activity's
 * callback manager and shows the dialog.
 */
package com.evrania.sdk.facebook;

import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.share.Sharer;
import com.facebook.share.model.ShareLinkContent;
import com.facebook.share.widget.ShareDialog;
import com.evrania.sdk.facebook.entity.FbError;
import com.evrania.sdk.facebook.entity.FbShareResult;
import com.evrania.sdk.facebook.utils.FbLogger;

/**
 * Shares the link of the "fb_op_data" bundle through the share dialog; every outcome finishes the
 * owner activity.
 */
public class FbShareLinkContent {

	private FbUtilActivity ownerActivity;
	private Bundle startBundle;

	/**
	 * Leaves startBundle null when there is no start intent or no FB_OP_DATA extra.
	 */
	public FbShareLinkContent(FbUtilActivity act) {
		ownerActivity = act;
		if (ownerActivity.getStartIntent() != null) {
			startBundle = ownerActivity.getStartIntent().getBundleExtra(FbUtilActivity.FB_OP_DATA);
		}
	}

	public void doShareLinkContent() {
		// A missing bundle and a missing or empty URL both lead to error -2.
		String url = startBundle == null ? null : startBundle.getString(FbUtilActivity.SHARE_LINK_CONTENT_URL);
		if (TextUtils.isEmpty(url)) {
			if (FbUtilActivity.shareLinkContentCallback != null) {
				FbUtilActivity.shareLinkContentCallback.onError(new FbError(-2, "NO SHARE CONTENT"));
			}
			ownerActivity.finish();
			return;
		}
		ShareDialog shareDialog = new ShareDialog(ownerActivity);
		shareDialog.registerCallback(ownerActivity.getFbCallbackManager(), new FacebookCallback<Sharer.Result>() {
			@Override
			public void onSuccess(Sharer.Result result) {
				// A null result or an empty post id falls back to the fixed placeholder, so the
				// callback always receives a non-empty id.
				String postId = (result == null || TextUtils.isEmpty(result.getPostId())) ? "UKNOWNID" : result.getPostId();
				FbLogger.e("share link content succeeded, postId = " + postId);
				if (FbUtilActivity.shareLinkContentCallback != null) {
					FbUtilActivity.shareLinkContentCallback.onSuccess(new FbShareResult(postId));
				}
				ownerActivity.finish();
			}

			@Override
			public void onCancel() {
				if (FbUtilActivity.shareLinkContentCallback != null) {
					FbUtilActivity.shareLinkContentCallback.onCancel();
				}
				ownerActivity.finish();
			}

			@Override
			public void onError(FacebookException error) {
				if (FbUtilActivity.shareLinkContentCallback != null) {
					// Dialog failures become code -1, distinct from the -2 for missing content.
					FbUtilActivity.shareLinkContentCallback.onError(new FbError(-1, error.getLocalizedMessage()));
				}
				ownerActivity.finish();
			}
		});
		// Uri.parse does not validate its input, so any non-empty string is passed to the dialog
		// as it is.
		shareDialog.show(new ShareLinkContent.Builder().setContentUrl(Uri.parse(url)).build());
	}
}
