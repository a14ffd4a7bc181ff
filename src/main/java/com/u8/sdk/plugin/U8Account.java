package com.u8.sdk.plugin;

import com.u8.sdk.IAccount;
import com.u8.sdk.PluginFactory;

/**
 * Facade over the account plugin (type 7). Every method returns silently when init() has not run or
 * has yielded null.
 */
public class U8Account {

	private static U8Account instance;

	private IAccount accountPlugin;

	private U8Account() {
	}

	public static U8Account getInstance() {
		if (instance == null) {
			instance = new U8Account();
		}
		return instance;
	}

	public void init() {
		accountPlugin = (IAccount) PluginFactory.getInstance().initPlugin(IAccount.PLUGIN_TYPE);
	}

	public void showFAQs(String type, String tags, String section) {
		if (accountPlugin == null) {
			return;
		}
		accountPlugin.showFAQs(type, tags, section);
	}
}
