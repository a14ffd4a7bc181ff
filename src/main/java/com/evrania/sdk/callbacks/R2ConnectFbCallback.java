/*
 * Listener for the Facebook connect flow, which ends in exactly one of a bind, a switch, a cancel
 * or an error.
 */
package com.evrania.sdk.callbacks;

import com.evrania.sdk.entity.R2Error;
import com.evrania.sdk.entity.response.ResponseBindThirdPartyUidData;
import com.evrania.sdk.entity.response.ResponseLoginData;

/**
 * Result of R2ConnectFacebook: the Facebook uid was bound to the current r2 uid, or the player
 * switched to the account that already holds it.
 */
public interface R2ConnectFbCallback {

	void onBindSuccess(ResponseBindThirdPartyUidData result);

	void onSwitchSuccess(ResponseLoginData result);

	void onCancel();

	void onError(R2Error error);
}
