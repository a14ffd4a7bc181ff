/*
 * Plugin interface that adds one queryUpdate operation and sets PLUGIN_TYPE to 1004.
 */
package com.u8.sdk;

public interface IU8LeBian extends IPlugin{
	public static final int PLUGIN_TYPE = 1004;
	
	public void queryUpdate();
}
