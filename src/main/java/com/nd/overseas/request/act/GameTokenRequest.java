/*
 * Exchanges a client GUID and a game parameter for an AccessToken and ResultData, which are
 * wrapped in a CustomerCenterInfo with a null third argument. It sends the same two keys as
 * AccessUrlRequest, but submit here takes clientGuid first and gameParam second. Argument order
 * therefore matters when switching between the two classes.
 */
package com.nd.overseas.request.act;

import android.content.Context;
import android.util.Log;

import com.nd.overseas.request.entity.CustomerCenterInfo;
import com.nd.overseas.request.http.HttpResponse;
import com.nd.overseas.sdk.NdCallbackListener;

import java.util.HashMap;

public class GameTokenRequest extends BaseRequest<CustomerCenterInfo> {
	private String clientGuid;
	private String gameParam;
	
	public GameTokenRequest(Context context, NdCallbackListener<CustomerCenterInfo> callback) {
		super(context, callback);
	}
	
	public int submit (String clientGuid, String gameParam) {
		this.clientGuid = clientGuid;
		this.gameParam = gameParam;
		
		return send();
	}

	@Override
	protected short getActCode() {
		return 87;
	}

	@Override
	protected HashMap<String, String> buildParams() {
		HashMap<String, String> data = new HashMap<String, String>();
		data.put("ClientGuid", clientGuid);
		data.put("GameParam", gameParam);
		return data;
	}

	@Override
	protected boolean parseResponse(HttpResponse response) {
		String accessToken = response.getString("AccessToken");
		String resultData = response.getString("ResultData");
		// The token itself is never written to the log: only null or *** appears, while resultData
		// is logged as is.
		Log.e("GetWebTokenAct", "accessToken=" + (accessToken == null ? null : "***") + ";resultData=" + resultData);
		callbackError(response, 0, new CustomerCenterInfo(accessToken, resultData, null));
		return true;
	}

	@Override
	protected int getProtocolVersion() {
		return 2;
	}

}
