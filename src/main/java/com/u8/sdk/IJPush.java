/*
 * Push plugin type 22 with local notifications added and removed by content string, plus an
 * IJPushListener for task ids.
 */
package com.u8.sdk;

public interface IJPush extends IPlugin{
	public static final int PLUGIN_TYPE = 22;

	void startService();
	
	void addLocalNotification(String content);
	
	String getClientId();
	
	String getPayLoad();
	
	String getTaskId();
	
	void removeLocalNotification(String content);

	void setIJPushListener(IJPushListener listener);
}
