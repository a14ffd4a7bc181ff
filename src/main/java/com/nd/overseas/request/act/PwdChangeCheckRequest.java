/*
 * Checks with the server whether a password change is allowed, optionally identified by an email
 * and an identity token. It passes the reply's AllowChangePwd string to the listener together with
 * the server's result code.
 */
package com.nd.overseas.request.act;

import android.content.Context;
import android.text.TextUtils;

import com.nd.overseas.request.http.HttpResponse;
import com.nd.overseas.sdk.NdCallbackListener;

import java.util.HashMap;

/**
 * 修改密码 - 检测是否允许修改
 * 
 */
public class PwdChangeCheckRequest extends BaseRequest<String> {
	private String email;
	private String identityToken;

	public PwdChangeCheckRequest(Context context, NdCallbackListener<String> callback) {
		super(context, callback);
	}

	public int submit(String email, String identityToken) {
		this.email = email;
		this.identityToken = identityToken;

		return send();
	}

	@Override
	protected HashMap<String, String> buildParams() {
		HashMap<String, String> data = new HashMap<String, String>();
		// Each key is sent only when its value is non-empty, so submit(null, null) sends an empty
		// map.
		if (!TextUtils.isEmpty(email)) {
			data.put("Email", email);
		}
		if (!TextUtils.isEmpty(identityToken)) {
			data.put("IdentityToken", identityToken);
		}
		return data;
	}

	@Override
	protected boolean parseResponse(HttpResponse response) {
		// This local shadows the identityToken field; the field keeps the value given to submit.
		String identityToken = response.getString("AllowChangePwd");

		callbackError(response, response.getResultCode(), identityToken);
		return true;
	}

	@Override
	protected short getActCode() {
		return 58;
	}

	@Override
	protected int getProtocolVersion() {
		return 2;
	}

}
