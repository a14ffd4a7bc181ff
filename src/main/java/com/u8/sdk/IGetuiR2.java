/*
 * Plugin type 19 with the same calls as IGetui, but its listener must be an IGetuiR2Listener, not
 * an IGetuiListener.
 */
package com.u8.sdk;

public interface IGetuiR2 extends IPlugin{
	public static final int PLUGIN_TYPE = 19;

	void startService();
	
	void bindAlias(String alias);
	
	void unBindAlias(String alias);
	
	String getClientId();
	
	String getPayLoad();
	
	String getTaskId();
	
	void setGetuiListener(IGetuiR2Listener listener);
}
