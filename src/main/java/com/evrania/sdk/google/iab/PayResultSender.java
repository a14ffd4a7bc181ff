/*
 * Posts a pay result to the pay result URL and reads the code from the JSON reply.
 */
package com.evrania.sdk.google.iab;

import android.content.Context;

import com.evrania.sdk.common.utils.R2Checker;
import com.evrania.sdk.config.R2RequestURL;
import com.evrania.sdk.google.iab.entity.NotifyResult;
import com.evrania.sdk.google.iab.entity.R2PayResult;
import com.evrania.sdk.google.iab.utils.GoogleIabLogger;
import com.evrania.sdk.network.NetworkImpl;

import org.json.JSONObject;

/**
 * Reports a purchase to the R2 server. The server answers code "0" for a result it accepted and
 * "1" for one it already had; both mean the result may leave the queue.
 */
public class PayResultSender {

	/**
	 * Reduces the report to one flag, true only when the server answered with code 0 or 1.
	 */
	public static boolean notifySdkServer(R2PayResult payResult, Context context) {
		return notifySdkServerFirstTime(payResult, context).isValid();
	}

	public static NotifyResult notifySdkServerFirstTime(R2PayResult payResult, Context context) {
		String response = NetworkImpl.request(payResult, R2RequestURL.GOOGLE_IAB_PAY_RESULT.getUrl());
		GoogleIabLogger.d("pay result response = " + response);
		// A null or empty reply counts as not sent and returns the shared FAILED instance.
		if (R2Checker.isStringNullOrEmpty(response)) {
			return NotifyResult.FAILED;
		}
		try {
			// optString gives an empty string when "code" is absent, so such a reply is sent but
			// not valid. A reply that is not JSON ends the same way in the catch.
			String code = new JSONObject(response).optString("code");
			return new NotifyResult(true, "0".equals(code) || "1".equals(code));
		} catch (Exception e) {
			return new NotifyResult(true, false);
		}
	}
}
