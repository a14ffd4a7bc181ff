/*
 * Binds a third-party platform account. submit records the platform type, the OAuth parameters and
 * an optional activity extra, buildParams sends them, and parseResponse builds a PlatformBindInfo
 * from the reply. The platform type is copied from the request into the result, not read back from
 * the server.
 */
package com.nd.overseas.request.act;

import android.content.Context;

import com.nd.overseas.request.http.HttpResponse;
import com.nd.overseas.sdk.NdCallbackListener;
import com.nd.overseas.sdk.PlatformBindInfo;

import java.util.HashMap;

public class PlatformBindRequest extends BaseRequest<PlatformBindInfo> {

	private int thirdPlatformType;
	private String oauthParams;
	private String activityExtra;
	
	public PlatformBindRequest(Context context, NdCallbackListener<PlatformBindInfo> callback) {
		super(context, callback);
	}

	public int submit (int thirdPlatformType, String oauthParams, String activityExtra) {
		this.thirdPlatformType = thirdPlatformType;
		this.oauthParams = oauthParams;
		this.activityExtra = activityExtra;

		return send();
	}
	
	@Override
	protected HashMap<String, String> buildParams() {
		HashMap<String, String> data = new HashMap<String, String>();
		data.put("ThirdPlatformType", String.valueOf(thirdPlatformType));
		data.put("OAuthParams", oauthParams);
		// Only null omits ActivityExtra; an empty string is still sent, unlike the
		// TextUtils.isEmpty checks in other requests.
		if (null != activityExtra) {
			data.put("ActivityExtra", activityExtra);
		}
		return data;
	}

	@Override
	protected boolean parseResponse(HttpResponse response) {
		String openId = response.getString("OpenId");
		String addTime = response.getString("AddTime");
		String receipt = response.getString("ActivityReceipt");
		PlatformBindInfo platformBindInfo = new PlatformBindInfo();
		// The bind flag is set to 1 unconditionally once the reply is parsed, while OpenId,
		// AddTime and ActivityReceipt come from the reply.
		platformBindInfo.setIsBind(1);
		platformBindInfo.setThirdType(thirdPlatformType);
		platformBindInfo.setThirdId(openId);
		platformBindInfo.setAddTime(addTime);
		platformBindInfo.setActivityReceipt(receipt);
		callbackError(response, 0, platformBindInfo);
		return true;
	}

	@Override
	protected short getActCode() {
		return 66;
	}

	@Override
	protected int getProtocolVersion() {
		return 2;
	}

}
