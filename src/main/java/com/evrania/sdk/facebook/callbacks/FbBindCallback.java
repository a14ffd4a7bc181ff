/*
 * Generic over the two success payloads. Failures carry an FbError, and cancellation has its own
 * method.
 */
package com.evrania.sdk.facebook.callbacks;

import com.evrania.sdk.facebook.entity.FbError;

/**
 * Result of binding Facebook to an r2 uid: the Facebook login and the bind reply on success.
 */
public interface FbBindCallback<T, E> {

	void onSuccess(T loginResult, E bindResult);

	void onError(FbError error);

	void onCancel();
}
