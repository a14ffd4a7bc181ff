/*
 * Held by LoginEntity2 for extend entries and returned by its getCallback.
 */
package com.nd.overseas.sdk;

/**
 * Called when an extend login entry added through NdOverseasSdk.addExtendPlatform is chosen.
 */
public interface ExtendLoginCallback {
	void onFinish();
}
