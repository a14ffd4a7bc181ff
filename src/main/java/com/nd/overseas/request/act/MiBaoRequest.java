/*
 * Fetches an AccessCookie and a URL from the server, sending no parameters. Both are handed to the
 * listener inside a BindStatus, with code 0.
 */
package com.nd.overseas.request.act;

import android.content.Context;
import android.text.TextUtils;

import com.nd.overseas.request.entity.BindStatus;
import com.nd.overseas.request.http.HttpResponse;
import com.nd.overseas.sdk.NdCallbackListener;

import java.util.HashMap;

/**
 * 获取密保信息
 * 
 */
public class MiBaoRequest extends BaseRequest<BindStatus> {
	public MiBaoRequest(Context context, NdCallbackListener<BindStatus> callback) {
		super(context, callback);
	}

	@Override
	protected boolean parseResponse(HttpResponse response) {

		String pmcCookies = response.getString("AccessCookie");
		String bdIssueUrl = response.getString("MiBaoUrl");
		// The reply may spell the key MiBaoUrl or MiBaoURL. The second is read only when the first
		// yields null or an empty string, so the first wins when both are present.
		if (TextUtils.isEmpty(bdIssueUrl)) {
			bdIssueUrl = response.getString("MiBaoURL");
		}

		callbackError(response, 0, new BindStatus(pmcCookies, bdIssueUrl));
		return true;
	}

	@Override
	protected HashMap<String, String> buildParams() {
		HashMap<String, String> data = new HashMap<String, String>();
		return data;
	}

	public int send() {
		return super.send();
	}

	@Override
	protected short getActCode() {
		return 96;
	}

	@Override
	protected int getProtocolVersion() {
		return 2;
	}
}
