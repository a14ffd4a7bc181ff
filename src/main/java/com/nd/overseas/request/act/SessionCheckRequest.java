/*
 * Sends the last session id and a token to the server, and reports only the result code with a
 * null payload. submit stores both values before send(), which is how buildParams sees them.
 */
package com.nd.overseas.request.act;

import android.content.Context;

import com.nd.overseas.request.http.HttpResponse;
import com.nd.overseas.sdk.NdCallbackListener;
import com.nd.overseas.util.LogDebug;

import java.util.HashMap;

public class SessionCheckRequest extends BaseRequest<Void> {
	private String lastSessionId;
	private String token;

	public SessionCheckRequest(Context context, NdCallbackListener<Void> callBack) {
		super(context, callBack);
	}

	public int submit(String lastSessionId, String token) {
		this.lastSessionId = lastSessionId;
		this.token = token;

		return send();
	}

	@Override
	protected HashMap<String, String> buildParams() {
		HashMap<String, String> data = new HashMap<String, String>();
		data.put("LastSessionId", lastSessionId);
		data.put("Token", token);
		// The debug line includes the act code from getActCode, so entries from different requests
		// can be told apart.
		LogDebug.d("", "act->" + getActCode() + " getReqParam:" + data.toString(), null);
		return data;
	}

	@Override
	protected boolean parseResponse(HttpResponse response) {
		callbackError(response, response.getResultCode(), null);
		return true;
	}

	@Override
	protected short getActCode() {
		return 130;
	}

	@Override
	protected int getProtocolVersion() {
		return 2;
	}

}
