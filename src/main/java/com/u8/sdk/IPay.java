/*
 * Adds pay to IPlugin. PLUGIN_TYPE is the key PluginFactory looks up for this plugin.
 */
package com.u8.sdk;

/**
 * The pay plugin (type 2).
 */
public interface IPay extends IPlugin {

	int PLUGIN_TYPE = 2;

	void pay(PayParams data);
}
