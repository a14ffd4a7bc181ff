package com.u8.sdk.plugin;

import com.u8.sdk.IQGame;
import com.u8.sdk.PluginFactory;

/**
 * Facade over the live-broadcast plugin (type 201). Every method returns silently when init() has not run or
 * has yielded null.
 */
public class U8QGame {

	private static U8QGame instance;

	private IQGame qgamePlugin;

	private U8QGame() {
	}

	public static U8QGame getInstance() {
		if (instance == null) {
			instance = new U8QGame();
		}
		return instance;
	}

	public void init() {
		qgamePlugin = (IQGame) PluginFactory.getInstance().initPlugin(IQGame.PLUGIN_TYPE);
	}

	public void doAfterLogOut() {
		if (qgamePlugin == null) {
			return;
		}
		qgamePlugin.doAfterLogOut();
	}
}
