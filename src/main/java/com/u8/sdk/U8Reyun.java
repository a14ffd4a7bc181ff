/*
 * A lazily created singleton that forwards account, payment and event calls to a plugin object
 * obtained once by init.
 */
package com.u8.sdk;

import java.util.Map;

/**
 * Facade over the Reyun plugin (type 10). Every method returns silently when init() has not run or
 * has yielded null.
 */
public class U8Reyun {

	private static U8Reyun instance;

	private IReyun reyunPlugin;

	private U8Reyun() {
	}

	public static U8Reyun getInstance() {
		if (instance == null) {
			instance = new U8Reyun();
		}
		return instance;
	}

	public void init() {
		// A null result from initPlugin makes every later call a no-op. Calling init again
		// replaces the plugin held here.
		reyunPlugin = (IReyun) PluginFactory.getInstance().initPlugin(IReyun.PLUGIN_TYPE);
	}

	public void setLoginSuccessBusiness(String userID) {
		if (reyunPlugin == null) {
			return;
		}
		reyunPlugin.setLoginSuccessBusiness(userID);
	}

	public void setRegisterWithAccountID(String userID) {
		if (reyunPlugin == null) {
			return;
		}
		reyunPlugin.setRegisterWithAccountID(userID);
	}

	public void setPaymentStart(String transactionid, String paytype, String currencytype, float currencyamount) {
		if (reyunPlugin == null) {
			return;
		}
		// Arguments reach the plugin unchanged, including the float amount.
		reyunPlugin.setPaymentStart(transactionid, paytype, currencytype, currencyamount);
	}

	public void setEvent(String eventName, Map<String, Object> parameters) {
		if (reyunPlugin == null) {
			return;
		}
		reyunPlugin.setEvent(eventName, parameters);
	}
}
