/*
 * Main SDK callbacks: init, login, switch, logout, pay, generic code, auth token and profile.
 */
package com.u8.sdk;

import com.u8.sdk.verify.UToken;

public interface IU8SDKListener {
	void onInitResult(InitResult result);
	
	void onLoginResult(String jsonStr);
	
	void onSwitchAccount(String jsonStr);

	/**
	 * Overload without the JSON string; implementers must handle both.
	 */
	void onSwitchAccount();

	void onLogout();


	void onPayResult(PayResult payResult) ;
	
	void onResult(int code, String msg);

	
	void onAuthResult(UToken token);
	
	void onGetUserProfile(String userProfile);
}
