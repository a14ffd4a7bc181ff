/*
 * Push plugin type 2001 exposing ids and payload, with an IUmengPushListener.
 */
package com.u8.sdk;

public interface IUmengPush extends IPlugin {
	public static final int PLUGIN_TYPE = 2001;

	String getClientId();

	String getPayLoad();

	String getTaskId();

	void setUmengPushListener(IUmengPushListener listener);
}
