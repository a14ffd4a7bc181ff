/*
 * Binds a photo URL to a third-party open id. submit stores both strings, buildParams sends them
 * unchanged, and the listener receives the server's result code with a null result.
 */
package com.nd.overseas.request.act;

import android.content.Context;

import com.nd.overseas.request.http.HttpResponse;
import com.nd.overseas.sdk.NdCallbackListener;

import java.util.HashMap;

public class ThirdPhotoBindRequest extends BaseRequest<Void> {
	private String thirdOpenId;
	private String thirdPhotoUrl;
	
	public ThirdPhotoBindRequest(Context context, NdCallbackListener<Void> callback) {
		super(context, callback);
	}

    public int submit(String thirdOpenId, String thirdPhotoUrl) {
        this.thirdOpenId = thirdOpenId;
        this.thirdPhotoUrl = thirdPhotoUrl;
        return send();
    }

	@Override
	protected short getActCode() {
		return 102;
	}

	@Override
	protected HashMap<String, String> buildParams() {
		HashMap<String, String> data = new HashMap<String, String>();
		data.put("ThirdOpenId", thirdOpenId);
		data.put("ThirdPhotoUrl", thirdPhotoUrl);
		return data;
	}

	@Override
	protected boolean parseResponse(HttpResponse response) {
		callbackError(response, response.getResultCode(), null);
		return true;
	}

	@Override
	protected int getProtocolVersion() {
		// Protocol version 0 is used here, where most requests in this package return 2;
		// ThirdPhotoListRequest uses 0 as well.
		return 0;
	}

}
