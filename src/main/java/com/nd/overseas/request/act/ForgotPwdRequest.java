/*
 * Sends one email address to the server and reports back only the result code, with a null
 * payload. The email field is set only by submit, before send() runs.
 */
package com.nd.overseas.request.act;

import android.content.Context;

import com.nd.overseas.request.http.HttpResponse;
import com.nd.overseas.sdk.NdCallbackListener;

import java.util.HashMap;

/**
 * 找回密码请求
 */
public class ForgotPwdRequest extends BaseRequest<Void> {
	private String email;

	public ForgotPwdRequest(Context context, NdCallbackListener<Void> callback) {
		super(context, callback);
	}

	public int submit(String email) {
		this.email = email;

		return send();
	}

	@Override
	protected HashMap<String, String> buildParams() {
		HashMap<String, String> data = new HashMap<String, String>();
		// Email
		data.put("Email", email);

		return data;
	}

	@Override
	protected boolean parseResponse(HttpResponse response) {
		// Forwards the server's own result code along with a null result.
		callbackError(response, response.getResultCode(), null);
		return true;
	}

	@Override
	protected short getActCode() {
		return 63;
	}

	@Override
	protected int getProtocolVersion() {
		return 2;
	}

}
