/*
 * Has a single method, so a lambda can implement it; both values arrive as plain strings.
 */
package com.nd.overseas.sdk;

/**
 * Receives the SDK's analytics events (SET_ANALY_EVENT_LISTENER).
 */
public interface OnAnalyticsEventListener {
	void onAnalyticsEvent(String eventName, String eventData);
}
