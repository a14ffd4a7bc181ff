/*
 * Asks the server about the current account without sending any parameters. It returns the
 * password-info flag, the email-binding flag and the email, packed into an AccountInfo. Callers
 * start it with send(), since there is no submit method and no field to fill.
 */
package com.nd.overseas.request.act;

import android.content.Context;

import com.nd.overseas.request.entity.AccountInfo;
import com.nd.overseas.request.http.HttpResponse;
import com.nd.overseas.sdk.NdCallbackListener;

import java.util.HashMap;

public class CheckAccountRequest extends BaseRequest<AccountInfo> {

	public CheckAccountRequest(Context context, NdCallbackListener<AccountInfo> callBack) {
		super(context, callBack);
	}
	public int send() {
		return super.send();
	}

	@Override
	protected short getActCode() {
		return 67;
	}

	@Override
	protected HashMap<String, String> buildParams() {
		HashMap<String, String> data = new HashMap<String, String>();
		return data;
	}

	@Override
	protected boolean parseResponse(HttpResponse response) {
		// IsHavePwdInfo is read into the first AccountInfo argument, and 0 is given as the
		// fallback for both integer fields.
		int haveAccount = response.getInt("IsHavePwdInfo", 0);
		int isBindEmail = response.getInt("IsBindEmail", 0);
		String email = response.getString("Email");
		
		callbackError(response, 0, new AccountInfo(haveAccount, isBindEmail, email));
		return true;
	}

	@Override
	protected int getProtocolVersion() {
		return 2;
	}

}
