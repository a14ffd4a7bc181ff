/*
 * Outcome of binding Google Games to an r2 uid without any switch: the login and bind reply on
 * success, a bind error, or cancellation.
 */
package com.evrania.sdk.google.games.callbacks;

import com.evrania.sdk.entity.response.ResponseBindThirdPartyUidData;
import com.evrania.sdk.google.games.entity.R2GoogleGamesBindError;
import com.evrania.sdk.google.games.entity.R2GoogleGamesLoginResult;

public interface GoogleGamesBindCallback {

	void onSuccess(R2GoogleGamesLoginResult loginResult, ResponseBindThirdPartyUidData bindResult);

	void onError(R2GoogleGamesBindError error);

	void onCancel();
}
