/*
 * Plugin type 16: initMC with an app key, and an IMagicWindowListener.
 */
package com.u8.sdk;

public interface IMagicWindow extends IPlugin {

	public static final int PLUGIN_TYPE = 16;

	void initMC(String appKey);

	void setMagicWindowListener(IMagicWindowListener intf);

}
