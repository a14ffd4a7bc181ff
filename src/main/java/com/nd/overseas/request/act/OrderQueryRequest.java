/*
 * Sends act 91 (protocol version 2) with the device id as ClientGuid and a caller-supplied
 * GameParam string. The reply's AccessToken and ResultData go to callbackError as a
 * CustomerCenterInfo whose third value is null.
 */
package com.nd.overseas.request.act;

import android.content.Context;
import android.util.Log;

import com.nd.overseas.request.entity.CustomerCenterInfo;
import com.nd.overseas.request.http.HttpResponse;
import com.nd.overseas.sdk.NdCallbackListener;
import com.nd.overseas.util.SdkUtil;

import java.util.HashMap;

public class OrderQueryRequest extends BaseRequest<CustomerCenterInfo> {
	private String gameParam;

	public OrderQueryRequest(Context context,
			NdCallbackListener<CustomerCenterInfo> listener) {
		super(context, listener);
	}


	@Override
	protected short getActCode() {
		return 91;
	}
	/**
	 * Stores the string that buildParams reads, then sends. A null gameParam is put into the map
	 * as it is.
	 */
	public int start(String gameParam) {
		this.gameParam = gameParam;
		return send();
	}
	@Override
	protected int getProtocolVersion() {
		return 2; 
	}

	@Override
	protected HashMap<String, String> buildParams() {
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("ClientGuid", SdkUtil.getDeviceId(context));
		params.put("GameParam", gameParam);
		return params;
	}

	
	@Override
	protected boolean parseResponse(HttpResponse response) {
		String accessToken = response.getString("AccessToken");
		String resultData = response.getString("ResultData");
		// ResultData is written to the error log under the tag GetWebTokenAct on every reply.
		Log.e("GetWebTokenAct","resultData="+resultData);
		callbackError(response, 0, new CustomerCenterInfo(accessToken, resultData, null));
		return true;
		
	}

}
