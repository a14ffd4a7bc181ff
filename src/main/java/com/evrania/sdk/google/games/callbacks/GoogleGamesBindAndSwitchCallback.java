/*
 * Has three success paths. One carries the bind reply for the current account, and two carry a
 * login reply after a switch. All failures arrive as R2GoogleGamesBindError.
 */
package com.evrania.sdk.google.games.callbacks;

import com.evrania.sdk.entity.response.ResponseBindThirdPartyUidData;
import com.evrania.sdk.entity.response.ResponseLoginData;
import com.evrania.sdk.google.games.entity.R2GoogleGamesBindError;
import com.evrania.sdk.google.games.entity.R2GoogleGamesLoginResult;

/**
 * Result of binding Google Games to the current r2 uid, or of switching to the account that
 * already holds it.
 */
public interface GoogleGamesBindAndSwitchCallback {

	void onBindCurrentAccountSuccess(R2GoogleGamesLoginResult loginResult, ResponseBindThirdPartyUidData bindData);

	void onSwitchNewAccountSuccess(R2GoogleGamesLoginResult loginResult, ResponseLoginData responseLoginData);

	void onSwitchOldAccountSuccess(R2GoogleGamesLoginResult loginResult, ResponseLoginData responseLoginData);

	/**
	 * There is no cancel method here, unlike GoogleGamesBindCallback.
	 */
	void onError(R2GoogleGamesBindError error);
}
