/*
 * Callback contract shared by R2 requests, typed by the parsed reply class.
 */
package com.evrania.sdk.callbacks;

import com.evrania.sdk.entity.R2Error;

/**
 * Result of an R2 request: exactly one of the three methods is called.
 */
public interface R2Callback<T> {

	void onSuccess(T result);

	void onError(R2Error error);

	void onCancel();
}
