/*
 * Adds share to IPlugin. PLUGIN_TYPE 4 is the factory key for this plugin.
 */
package com.u8.sdk;

/**
 * The share plugin (type 4).
 */
public interface IShare extends IPlugin {

	int PLUGIN_TYPE = 4;

	void share(ShareParams params);
}
