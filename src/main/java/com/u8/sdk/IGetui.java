/*
 * Push plugin type 18: start service, alias binding, id, payload and task reads, and an
 * IGetuiListener for task ids.
 */
package com.u8.sdk;

public interface IGetui extends IPlugin{
	public static final int PLUGIN_TYPE = 18;

	void startService();
	
	void bindAlias(String alias);
	
	void unBindAlias(String alias);
	
	String getClientId();
	
	String getPayLoad();
	
	String getTaskId();
	
	void setGetuiListener(IGetuiListener intf);
}
