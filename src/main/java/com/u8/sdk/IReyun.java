/*
 * Analytics plugin type 10: init with an app key, login, register, payments, profile and custom
 * events via maps, exit and id lookup.
 */
package com.u8.sdk;

import java.util.Map;

public interface IReyun extends IPlugin {
	public static final int PLUGIN_TYPE = 10;

	void initWithKeyAndChannelId(String reyunAppKey);

	void setLoginSuccessBusiness(String userID);

	void setRegisterWithAccountID(String userID);

	void setPaymentStart(String transactionid, String paytype, String currencytype, float currencyamount);

	/**
	 * Same parameters as setPaymentStart; amounts are floats.
	 */
	void setPayment(String transactionid, String paytype, String currencytype, float currencyamount);

	void setProfile(Map<String, Object> profileDictionary);

	void setEvent(String eventName, Map<String, Object> parameters);

	void exitSdk();

	String getReyunId();
}
