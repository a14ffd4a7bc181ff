/*
 * Turns a plugin type number into a live plugin object. getInstance builds the single factory on
 * first use, without locking. The first initPlugin call reads the properties file through U8SDK's
 * context, and every later call reuses that table. Each initPlugin call builds a new plugin
 * object; nothing is cached per type.
 */
package com.u8.sdk;

import java.io.InputStream;
import java.lang.reflect.Constructor;
import java.util.Properties;

import android.app.Activity;

import com.u8.sdk.log.Log;

/**
 * Builds plugins by type. The type-to-class list is the program's assets/u8_plugin_config.properties
 * ("type=class name"); a type that is not listed, or whose class is not in the program, gives
 * null and the facade of that type stays a no-op.
 */
public class PluginFactory {

	private static final String PLUGIN_CONFIG = "u8_plugin_config.properties";

	private static PluginFactory instance;

	private Properties supportedPlugins;

	private PluginFactory() {
	}

	public static PluginFactory getInstance() {
		if (instance == null) {
			instance = new PluginFactory();
		}
		return instance;
	}

	public Object initPlugin(int type) {
		// The type is looked up as its decimal string: initPlugin(7) reads the key "7".
		String name = getSupportedPlugins().getProperty(String.valueOf(type));
		if (name == null) {
			Log.d("U8SDK", "no plugin of type " + type);
			return null;
		}
		try {
			// trim removes spaces left after the class name in the file, which Properties loading
			// keeps.
			Class<?> cls = Class.forName(name.trim());
			// The class must have a public constructor that takes an Activity, and U8SDK's context
			// is passed to it. If that context is not an Activity at runtime, newInstance throws,
			// the general catch logs it, and null is returned.
			Constructor<?> ctor = cls.getConstructor(Activity.class);
			Object plugin = ctor.newInstance(U8SDK.getInstance().getContext());
			Log.i("U8SDK", "plugin of type " + type + " found: " + name);
			return plugin;
		} catch (ClassNotFoundException e) {
			Log.w("U8SDK", "plugin of type " + type + " skipped, class not in the program: " + name);
		} catch (Exception e) {
			Log.e("U8SDK", "plugin of type " + type + " failed to start: " + e);
			e.printStackTrace();
		}
		return null;
	}

	private Properties getSupportedPlugins() {
		if (supportedPlugins == null) {
			// The table is created before loading, so a missing or unreadable file leaves it
			// empty. The file is not read again, and every type then gives null.
			supportedPlugins = new Properties();
			try {
				InputStream in = U8SDK.getInstance().getContext().getAssets().open(PLUGIN_CONFIG);
				supportedPlugins.load(in);
				in.close();
			} catch (Exception e) {
				Log.e("U8SDK", "cannot read " + PLUGIN_CONFIG + ": " + e);
			}
		}
		return supportedPlugins;
	}
}
