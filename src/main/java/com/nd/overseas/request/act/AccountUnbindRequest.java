/*
 * Sends act 40 with protocol version 0, only for a logged-in user, carrying the app id, SIM
 * operator and app version. The reply's ThirdPlatformList replaces the third-party platform list
 * in NdSdkCore's shared login cache and is also saved to UserPrefs as JSON text. After that,
 * callbackError gets code 0 and no result.
 */
package com.nd.overseas.request.act;

import android.content.Context;

import com.nd.overseas.internal.NdSdkCore;
import com.nd.overseas.request.http.HttpResponse;
import com.nd.overseas.sdk.NdCallbackListener;
import com.nd.overseas.util.DeviceInfo;
import com.nd.overseas.util.SdkUtil;
import com.nd.overseas.util.UserPrefs;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;

public class AccountUnbindRequest extends BaseRequest<Void> {

	public AccountUnbindRequest(Context context,
			NdCallbackListener<Void> listener) {
		super(context, listener);
	}

	@Override
	protected short getActCode() {
		return 40;
	}

	@Override
	protected int getProtocolVersion() {
		return 0;
	}

	@Override
	protected boolean parseResponse(HttpResponse response) {
        JSONArray jsonArray = response.getJSONArray("ThirdPlatformList");
        if (jsonArray != null) {
        	// The cache list is reset rather than appended to, so platforms from an earlier reply
        	// never linger. A missing list is created first.
        	if (NdSdkCore.getInstance().getLoginCache().items == null) {
				NdSdkCore.getInstance().getLoginCache().items = new ArrayList<>();
			} else {
				NdSdkCore.getInstance().getLoginCache().items.clear();
			}
			SdkUtil.parseThirdLoginList(context,NdSdkCore.getInstance().getLoginCache().items, jsonArray);
			UserPrefs.setThirdLoginList(context, jsonArray.toString());
        } else {
        	// With no list in the reply, a fixed placeholder text is stored and the in-memory
        	// cache is left as it was.
        	UserPrefs.setThirdLoginList(context, "{[]}");
        }
		callbackError(response, 0, null);
		return true;
	}

	@Override
	protected HashMap<String, String> buildParams() {
		// Falls back to app id 0 when NdSdkCore has no app info yet.
		int appId = NdSdkCore.getInstance().getAppInfo() != null ? NdSdkCore.getInstance().getAppInfo().getAppId() : 0;
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("AppId", String.valueOf(appId));
		params.put("Carrier", DeviceInfo.getSimOperator(context));
		params.put("AppVersion", SdkUtil.getVersionName(context));
		return params;
	}

    @Override
    protected boolean needsLoginFirst() {
        return true;
    }
	
	public int start() {
		return send();
	}

}
