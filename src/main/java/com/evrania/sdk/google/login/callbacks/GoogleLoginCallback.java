/*
 * Callback for a Google login, with separate methods for a result, a user cancel and an error.
 */
package com.evrania.sdk.google.login.callbacks;

import com.evrania.sdk.google.login.entity.GoogleLoginError;
import com.evrania.sdk.google.login.entity.GoogleLoginResult;

public interface GoogleLoginCallback {

	void onSuccess(GoogleLoginResult result);

	void onCancel();

	void onError(GoogleLoginError error);
}
