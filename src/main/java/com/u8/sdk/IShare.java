package com.u8.sdk;

/**
 * Share plugin contract; PLUGIN_TYPE identifies this plugin kind.
 */
public interface IShare extends IPlugin {

	public static final int PLUGIN_TYPE = 4;

	public void share(ShareParams params);
}
