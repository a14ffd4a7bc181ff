/*
 * Plugin type 10001 for account, role, quest, share and payment event reports.
 */
package com.u8.sdk;

import org.json.JSONObject;

public interface IGdt extends IPlugin{

	int PLUGIN_TYPE = 10001;
	void onRegister(String uid, boolean bl);
	void onLogin(String uid, boolean bl);
	void onCreateRole(String rolename);
	void onQuestFinish(String level, String questName, String age, int inyear, String uid, boolean bl);
	void logAction(String uid, JSONObject jsonObject);
	void onShare(String uid, boolean bl);
	void onPurchase(String pid, String bankNo, String bankName, int pay, String payType, String recharge, int amount, boolean bl);
	/**
	 * Unlike onPurchase, the first boolean comes before payType and amount is a String, so
	 * arguments cannot be copied across in the same order.
	 */
	void onCheckout(String pid, String bankNo, String bankName, int pay, boolean bl, String payType, String amount, boolean bl2);
}
