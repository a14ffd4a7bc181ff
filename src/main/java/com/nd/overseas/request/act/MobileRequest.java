/*
 * Requests the mobile number bound to the user with an empty parameter map, and passes the
 * UserMobile string from the reply to the listener with code 0.
 */
package com.nd.overseas.request.act;

import android.content.Context;

import com.nd.overseas.request.http.HttpResponse;
import com.nd.overseas.sdk.NdCallbackListener;

import java.util.HashMap;

/**
 * 获取用户绑定的手机号码
 * 
 */
public class MobileRequest extends BaseRequest<String> {
	public MobileRequest(Context context, NdCallbackListener<String> callback) {
		super(context, callback);
	}

	@Override
	protected boolean parseResponse(HttpResponse response) {
		String mobile = response.getString("UserMobile");
		// The string is passed on as read, with no emptiness check, unlike the URL fallback in
		// MiBaoRequest.
		callbackError(response, 0, mobile);
		return true;
	}

	@Override
	protected HashMap<String, String> buildParams() {
		HashMap<String, String> data = new HashMap<String, String>();
		return data;
	}
	
	public int send () {
		return super.send();
	}

	@Override
	protected short getActCode() {
		return 86;
	}

	@Override
	protected int getProtocolVersion() {
		return 2;
	}
}
