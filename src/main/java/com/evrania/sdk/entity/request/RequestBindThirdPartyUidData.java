/*
 * Bind request body: the three values are stored at construction and written into the inherited
 * myJson when setMyDataIntoJson runs.
 */
package com.evrania.sdk.entity.request;

import android.content.Context;

import org.json.JSONException;

/**
 * Request body binding a third-party uid ("openid", of a type) to an r2 uid ("muid").
 */
public class RequestBindThirdPartyUidData extends RequestData {

	private String r2Uid;
	private String tpUid;
	private String type;

	public RequestBindThirdPartyUidData(Context context, String r2Uid, String tpUid, String type) {
		super(context);
		this.r2Uid = r2Uid;
		this.tpUid = tpUid;
		this.type = type;
	}

	@Override
	public void setMyDataIntoJson() {
		try {
			// Unlike RequestLoginData, every key is written here, though org.json drops a key
			// whose value is null.
			myJson.put("muid", r2Uid);
			myJson.put("openid", tpUid);
			myJson.put("type", type);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
}
