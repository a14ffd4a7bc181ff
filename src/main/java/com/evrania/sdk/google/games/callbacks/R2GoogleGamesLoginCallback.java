/*
 * Receives a Google Games login outcome. R2GGApi keeps it in the callback register while the login
 * activity runs.
 */
package com.evrania.sdk.google.games.callbacks;

import com.evrania.sdk.google.games.entity.R2GoogleGamesLoginError;
import com.evrania.sdk.google.games.entity.R2GoogleGamesLoginResult;

public interface R2GoogleGamesLoginCallback {

	void onSuccess(R2GoogleGamesLoginResult result);

	void onCancel();

	void onError(R2GoogleGamesLoginError error);
}
