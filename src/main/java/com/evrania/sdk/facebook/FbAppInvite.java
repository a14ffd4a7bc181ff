/*
 * Drives one app invite for FbUtilActivity. The constructor takes the operation bundle from the
 * activity's start intent. doAppInvite either fails at once when there is no app link or shows the
 * invite dialog. Every outcome marks the activity's invite callback as called, reports to the
 * static appInviteCallback when one is set, and then finishes the activity, in that order.
 */
package com.evrania.sdk.facebook;

import android.os.Bundle;
import android.text.TextUtils;

import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.share.model.AppInviteContent;
import com.facebook.share.widget.AppInviteDialog;
import com.evrania.sdk.facebook.entity.FbError;
import com.evrania.sdk.facebook.entity.FbInviteResult;

/**
 * Sends an app invite with the app link of the "fb_op_data" bundle; every outcome finishes the
 * owner activity.
 */
public class FbAppInvite {

	private FbUtilActivity ownerActivity;
	private Bundle startBundle;

	public FbAppInvite(FbUtilActivity act) {
		ownerActivity = act;
		// A null start intent leaves startBundle null, which doAppInvite treats as having no app
		// link.
		if (ownerActivity.getStartIntent() != null) {
			startBundle = ownerActivity.getStartIntent().getBundleExtra(FbUtilActivity.FB_OP_DATA);
		}
	}

	public void doAppInvite() {
		String appLink = startBundle == null ? null : startBundle.getString(FbUtilActivity.APP_INVITE_APP_LINK);
		if (TextUtils.isEmpty(appLink)) {
			// The called flag is set before reporting and finishing, the same order every result
			// path below keeps.
			ownerActivity.setAppInviteCallbackCalled(true);
			if (FbUtilActivity.appInviteCallback != null) {
				FbUtilActivity.appInviteCallback.onError(new FbError(-2, "NO APP LINK"));
			}
			ownerActivity.finish();
			return;
		}
		AppInviteDialog dialog = new AppInviteDialog(ownerActivity);
		// Registered with the activity's callback manager, which must receive the dialog's result
		// for these methods to run.
		dialog.registerCallback(ownerActivity.getFbCallbackManager(), new FacebookCallback<AppInviteDialog.Result>() {
			@Override
			public void onSuccess(AppInviteDialog.Result result) {
				ownerActivity.setAppInviteCallbackCalled(true);
				if (FbUtilActivity.appInviteCallback != null) {
					FbUtilActivity.appInviteCallback.onSuccess(new FbInviteResult());
				}
				ownerActivity.finish();
			}

			@Override
			public void onCancel() {
				ownerActivity.setAppInviteCallbackCalled(true);
				if (FbUtilActivity.appInviteCallback != null) {
					FbUtilActivity.appInviteCallback.onCancel();
				}
				ownerActivity.finish();
			}

			@Override
			public void onError(FacebookException error) {
				ownerActivity.setAppInviteCallbackCalled(true);
				if (FbUtilActivity.appInviteCallback != null) {
					FbUtilActivity.appInviteCallback.onError(new FbError(-1, error.getLocalizedMessage()));
				}
				ownerActivity.finish();
			}
		});
		// startBundle is non-null here because an empty app link returned above. A missing preview
		// URL is passed on as null.
		dialog.show(new AppInviteContent.Builder().setApplinkUrl(appLink)
				.setPreviewImageUrl(startBundle.getString(FbUtilActivity.APP_INVITE_PREVIEW_IMAGE_URL)).build());
	}
}
