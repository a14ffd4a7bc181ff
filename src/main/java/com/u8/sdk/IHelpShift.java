/*
 * Plugin type 9 for showing FAQs and logging a user in and out.
 */
package com.u8.sdk;

public interface IHelpShift extends IPlugin {
	int PLUGIN_TYPE = 9;

	void showFAQs(String appId, String domain, String appKey);

	void login(String id, String name, String email);

	void logout();
}
