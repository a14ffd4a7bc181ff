/*
 * Sends an empty parameter map and builds LoginCredentials from the UserName and Password fields
 * of the reply. It passes them to the listener with the server's result code. With no inputs, a
 * call is just construction followed by send().
 */
package com.nd.overseas.request.act;

import android.content.Context;

import com.nd.overseas.request.entity.LoginCredentials;
import com.nd.overseas.request.http.HttpResponse;
import com.nd.overseas.sdk.NdCallbackListener;

import java.util.HashMap;

/**
 * 登录请求
 * 
 */
public class LoginRequest extends BaseRequest<LoginCredentials> {

	public LoginRequest(Context context, NdCallbackListener<LoginCredentials> callback) {
		super(context, callback);

    }

	@Override
	protected boolean parseResponse(HttpResponse response) {
		LoginCredentials loginCredentials = new LoginCredentials();
		loginCredentials.setUserName(response.getString("UserName"));
		loginCredentials.setPassword(response.getString("Password"));

		// The credentials object is built without any check of the result code, so the listener
		// receives it together with whatever code the server returned.
		callbackError(response, response.getResultCode(), loginCredentials);
		return true;
	}

	@Override
	protected HashMap<String, String> buildParams() {
		HashMap<String, String> data = new HashMap<String, String>();

		return data;
	}

	@Override
	protected short getActCode() {
		return 88;
	}

	@Override
	protected int getProtocolVersion() {
		return 2;
	}

	public int send () {
		return super.send();
	}
}
