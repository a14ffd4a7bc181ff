/*
 * Sends a game parameter and a client GUID to the server, then wraps the reply's Url and
 * AccessCookie fields in a GameUrlInfo for the listener. submit stores both values in fields and
 * then calls the inherited send(). buildParams reads those fields, so they are filled only through
 * submit.
 */
package com.nd.overseas.request.act;

import android.content.Context;

import com.nd.overseas.request.entity.GameUrlInfo;
import com.nd.overseas.request.http.HttpResponse;
import com.nd.overseas.sdk.NdCallbackListener;

import java.util.HashMap;

public class AccessUrlRequest extends BaseRequest<GameUrlInfo> {

	private String gameParam;
	private String clientGuid;
	
	public AccessUrlRequest(Context context, NdCallbackListener<GameUrlInfo> callback) {
		super(context, callback);
	}
	
	public int submit(String gameParam, String clientGuid) {
		this.gameParam = gameParam;
		this.clientGuid = clientGuid;
		return send();
	}

	@Override
	protected short getActCode() {
		return 98;
	}

	@Override
	protected HashMap<String, String> buildParams() {
		HashMap<String, String> data = new HashMap<String, String>();
		data.put("GameParam", gameParam);
		data.put("ClientGuid", clientGuid);
		return data;
	}

	@Override
	protected boolean parseResponse(HttpResponse response) {
		String url = response.getString("Url");
		String accessCookie = response.getString("AccessCookie");
		// Passes 0 as the code, unlike the requests here that forward response.getResultCode().
		callbackError(response, 0, new GameUrlInfo(url, accessCookie));
		return true;
	}

	@Override
	protected int getProtocolVersion() {
		return 2;
	}

}
