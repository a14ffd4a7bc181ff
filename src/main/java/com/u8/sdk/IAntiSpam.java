/*
 * Marker interface for plugin type 34; it adds no methods to IPlugin.
 */
package com.u8.sdk;

public interface IAntiSpam extends IPlugin{
	public static final int PLUGIN_TYPE = 34;

	

}
