/*
 * Generic outcome callback of the Google billing flows: success, error or cancel.
 */
package com.evrania.sdk.google.iab.callbacks;

import com.evrania.sdk.google.iab.entity.GoogleIabError;

public interface GoogleIabCallback<T> {

	void onSuccess(T result);

	void onError(GoogleIabError error);

	void onCancel();
}
