/*
 * Web login request that adds uid under muid to the shared fields; uid is assigned after super()
 * returns and is written only when the request is serialised.
 */
package com.evrania.sdk.entity.request;

import android.content.Context;

import org.json.JSONException;

public class RequestWebLoginData extends RequestData {

	private static final String _R2_UID_ = "muid";

	private String uid;

	public RequestWebLoginData(Context context, String uid) {
		super(context);
		this.uid = uid;
	}

	@Override
	public void setMyDataIntoJson() {
		if (myJson != null) {
			try {
				myJson.put(_R2_UID_, uid);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}

}
