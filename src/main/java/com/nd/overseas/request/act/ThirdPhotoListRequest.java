/*
 * Looks up third-party photos for a comma-separated list of ids. It passes the reply's
 * ThirdPhotoInfo JSON array to the listener with the server's result code.
 */
package com.nd.overseas.request.act;

import android.content.Context;
import android.text.TextUtils;

import com.nd.overseas.request.http.HttpResponse;
import com.nd.overseas.sdk.NdCallbackListener;

import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

public class ThirdPhotoListRequest extends BaseRequest<JSONArray> {
	private String thirdPhotoIds;
	
	public ThirdPhotoListRequest(Context context, NdCallbackListener<JSONArray> callback) {
		super(context, callback);
	}
	
	public int submit (String thirdPhotoIds) {
		this.thirdPhotoIds = thirdPhotoIds;
		return send();
	}

	@Override
	protected short getActCode() {
		return 103;
	}

	@Override
	protected HashMap<String, String> buildParams() {
		// An empty or null id list yields a null parameter map instead of an empty one.
		if (TextUtils.isEmpty(thirdPhotoIds)) {
			return null;
		}
		HashMap<String, String> data = new HashMap<String, String>();
		// Each id becomes one object, so "a,b" is sent as
		// [{"ThirdPhotoId":"a"},{"ThirdPhotoId":"b"}]. split drops trailing empty pieces, so
		// "a,b," gives the same two entries.
		String[] thirdIds = thirdPhotoIds.split(",");
		JSONArray ids = new JSONArray();
		for (int i = 0; i < thirdIds.length; i++) {
			JSONObject obj = new JSONObject();
			try {
				obj.put("ThirdPhotoId", thirdIds[i]);
			} catch (Exception e) {
				e.printStackTrace();
			}
			ids.put(obj);
		}
		data.put("ThirdPhotoInfo", ids.toString());
		return data;
	}

	@Override
	protected boolean parseResponse(HttpResponse response) {
		JSONArray photoAray = response.getJSONArray("ThirdPhotoInfo");
		callbackError(response, response.getResultCode(), photoAray);
		return true;
	}

	@Override
	protected int getProtocolVersion() {
		return 0;
	}

}
