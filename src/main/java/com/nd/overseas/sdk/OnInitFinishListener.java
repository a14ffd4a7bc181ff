/*
 * A single no-argument callback that carries no result or error code.
 */
package com.nd.overseas.sdk;

/**
 * Told once the SDK init (session and config) has finished.
 */
public interface OnInitFinishListener {
	void onInitFinish();
}
