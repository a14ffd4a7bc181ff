/*
 * Generic callback of the Facebook helpers, with every failure carried as an FbError code.
 */
package com.evrania.sdk.facebook.callbacks;

import com.evrania.sdk.facebook.entity.FbError;

/**
 * Result of a Facebook operation: exactly one of the three methods is called.
 */
public interface FbICallback<T> {

	void onSuccess(T result);

	void onError(FbError error);

	void onCancel();
}
