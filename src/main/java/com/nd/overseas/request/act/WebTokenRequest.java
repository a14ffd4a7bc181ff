/*
 * Obtains an access token by sending language, cooperation, game type and an optional jump type.
 * buildParams adds the device id and the current time. The reply's AccessToken and ResultData are
 * wrapped in a CustomerCenterInfo with a null third argument, as in GameTokenRequest.
 */
package com.nd.overseas.request.act;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.nd.overseas.request.entity.CustomerCenterInfo;
import com.nd.overseas.request.http.HttpResponse;
import com.nd.overseas.sdk.NdCallbackListener;
import com.nd.overseas.util.SdkUtil;

import java.util.HashMap;

/**
 * 获取客户中心的客户信息（用于获取token）
 * 
 */
public class WebTokenRequest extends BaseRequest<CustomerCenterInfo> {
	private String language; // 语言
	private String cooperation; // 平台
	private String gameType; // 游戏类型
	private String jumpType; // 跳转类型，可为空

	public WebTokenRequest(Context context, NdCallbackListener<CustomerCenterInfo> callback) {
		super(context, callback);
	}

	public int submit (String language, String cooperation, String gameType, String jumpType) {
		this.language = language;
		this.cooperation = cooperation;
		this.gameType = gameType;
		this.jumpType = jumpType;

		return send();
	}

	@Override
	protected HashMap<String, String> buildParams() {
		HashMap<String, String> data = new HashMap<String, String>();
		// ClientGuid comes from SdkUtil.getDeviceId, not from submit, so callers cannot override
		// it.
		data.put("ClientGuid", SdkUtil.getDeviceId(context));
		// The timestamp is in whole seconds since the epoch: 12345678 ms becomes "12345" by
		// integer division.
		data.put("TimeStamp", String.valueOf(System.currentTimeMillis() / 1000));
		data.put("Language", language);
		data.put("Cooperation", cooperation);
		data.put("GameType", gameType);
		// JumpType is dropped when null or empty; the other three are put as given.
		if (!TextUtils.isEmpty(jumpType)) {
			data.put("JumpType", jumpType);
		}
		Log.e("GetWebTokenAct", "getReqParam:" + data.toString());
		return data;
	}

	@Override
	protected boolean parseResponse(HttpResponse response) {
		String accessToken = response.getString("AccessToken");
		String resultData = response.getString("ResultData");
		Log.e("GetWebTokenAct", "accessToken=" + (accessToken == null ? null : "***") + ";resultData=" + resultData);
		callbackError(response, 0, new CustomerCenterInfo(accessToken, resultData, null));
		return true;
	}

	@Override
	protected short getActCode() {
		return 101;
	}

	@Override
	protected int getProtocolVersion() {
		return 2;
	}
}
