/*
 * Self-update contract; unlike the plugins here, it does not extend IPlugin.
 */
package com.u8.sdk;

public interface IUpdateYSDK {
	void startSelfUpdate(boolean isForce);
	void checkSelfUpdate();
	int checkYYBInstallState();
}
