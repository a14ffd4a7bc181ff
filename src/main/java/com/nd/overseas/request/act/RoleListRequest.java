/*
 * Requests act 106 (protocol version 2) for a third-party login, with the same parameters and
 * reply handling as the act 107 game login but a different act code. start has to be used, because
 * it fills the fields that buildParams later reads.
 */
package com.nd.overseas.request.act;

import android.content.Context;
import android.text.TextUtils;

import com.nd.overseas.request.entity.GameUrlInfo;
import com.nd.overseas.request.http.HttpResponse;
import com.nd.overseas.sdk.GameParam;
import com.nd.overseas.sdk.NdCallbackListener;
import com.nd.overseas.sdk.NdLanguageManager;

import java.util.HashMap;

public class RoleListRequest extends BaseRequest<GameUrlInfo> {
	private String clientGuid;
	private int thirdPlatformType;
	private String oauthParams;
	private GameParam gameParam;
	public RoleListRequest(Context context, NdCallbackListener<GameUrlInfo> listener) {
		super(context, listener);
	}

	@Override
	protected short getActCode() {
		return 106;
	}

	@Override
	protected int getProtocolVersion() {
		return 2; 
	}

	/**
	 * gameParam may be null; then no AreaCode, ServerId or RoleId is sent.
	 */
	public int start(GameParam gameParam, String clientGuid, int thirdPlatformType, String oauthParams) {
		this.gameParam = gameParam;
		this.clientGuid = clientGuid;
		this.thirdPlatformType = thirdPlatformType;
		this.oauthParams = oauthParams;
		this.clientGuid = clientGuid;
		return send();
	}

	@Override
	protected HashMap<String, String> buildParams() {
		HashMap<String, String> params = new HashMap<String, String>();
		// thirdPlatformType is sent as decimal text, so 3 becomes "3". Language is
		// NdLanguageManager's numeric value as text.
		params.put("ThirdPlatformType", String.valueOf(thirdPlatformType));
		params.put("OAuthParams", oauthParams);
		params.put("ClientGuid", clientGuid);
		params.put("Language", String.valueOf(NdLanguageManager.getLanguage(context)));
		if (gameParam != null) {
			if (!TextUtils.isEmpty(gameParam.getAreaCode())) {
				params.put("AreaCode", gameParam.getAreaCode());
			}
			if (!TextUtils.isEmpty(gameParam.getServerId())) {
				params.put("ServerId", gameParam.getServerId());
			}
			if (!TextUtils.isEmpty(gameParam.getRoleId())) {
				params.put("RoleId", gameParam.getRoleId());
			}
		}
		return params;
	}

	
	@Override
	protected boolean parseResponse(HttpResponse response) {
		// The Url value is stored as GameUrlInfo's accessToken and returned by getUrl, and
		// AccessCookie is returned by getToken. Either is null when its key is missing from the
		// reply.
		String accessToken = response.getString("Url");
		String accessCookie = response.getString("AccessCookie");
		callbackError(response, 0, new GameUrlInfo(accessToken, accessCookie));
		return true;
	}
}
