/*
 * Singleton gateway to the IHelpShift plugin that init() fetches by passing 9 to PluginFactory.
 * login, logout and showFAQs forward their arguments unchanged. Each of them does nothing when the
 * plugin is missing, so calls made before init() are lost rather than deferred.
 */
package com.u8.sdk.plugin;

import com.u8.sdk.IHelpShift;
import com.u8.sdk.PluginFactory;

public class U8HelpShift {

	private static U8HelpShift instance = null;
	
	private IHelpShift helpShiftPlugin;
	
	private U8HelpShift(){}
	
	public static U8HelpShift getInstance() {
		if (instance == null) {
			instance = new U8HelpShift();
		}
		return instance;
	}
	
	public void init() {
		helpShiftPlugin = (IHelpShift) PluginFactory.getInstance().initPlugin(9);
	}
	
	public boolean isSupport(String methodName) {
		if(helpShiftPlugin == null) {
			return false;
		}
		return helpShiftPlugin.isSupportMethod(methodName);
	}
	
	/**
	 * The arguments are passed straight through with no checks, so null values reach the plugin as
	 * null.
	 */
	public void login(String userId, String userName, String email) {
		if(helpShiftPlugin == null) {
			return;
		}
		helpShiftPlugin.login(userId, userName, email);
	}

	public void logout() {
		if(helpShiftPlugin == null) {
			return;
		}
		helpShiftPlugin.logout();
	}
	
	public void showFAQs(String tagName, String sectionName, String faqId) {
		if(helpShiftPlugin == null) {
			return;
		}
		helpShiftPlugin.showFAQs(tagName, sectionName, faqId);
	}
}
