package com.u8.sdk;

/**
 * Pay plugin contract; PLUGIN_TYPE identifies this plugin kind.
 */
public interface IPay extends IPlugin {

	public static final int PLUGIN_TYPE = 2;

	public void pay(PayParams data);
}
