/*
 * Returned by NdAppInfo.getPlatformBindPolicy, which in the shown code yields only NONE or ALERT.
 */
package com.nd.overseas.sdk;

/**
 * What the SDK does after login for an account without a bound email or third platform: nothing,
 * a dismissible alert, or a dialog that must be answered.
 */
public enum BindPolicy {
	NONE, ALERT, FORCE
}
