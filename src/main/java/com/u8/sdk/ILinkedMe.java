/*
 * Plugin type 21 with one call, initMC, taking an app key.
 */
package com.u8.sdk;

public interface ILinkedMe extends IPlugin{
	public static final int PLUGIN_TYPE = 21;

	void initMC(String appkey);

}
