/*
 * Declares four events: create, attaching the base context, configuration change and terminate.
 * None has a default, so every listener must implement all four.
 */
package com.u8.sdk;

import android.content.Context;
import android.content.res.Configuration;

/**
 * Application-level events that the program's Application hands on to each listener.
 */
public interface IApplicationListener {

	void onProxyCreate();

	void onProxyAttachBaseContext(Context context);

	void onProxyConfigurationChanged(Configuration newConfig);

	void onTerminate();
}
