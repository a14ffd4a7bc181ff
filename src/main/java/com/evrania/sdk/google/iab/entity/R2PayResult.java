/*
 * The constructor passes the context up to RequestData and fills the final fields.
 * setMyDataIntoJson then copies those fields into the inherited myJson, using the server's key
 * names.
 */
package com.evrania.sdk.google.iab.entity;

import android.content.Context;

import com.evrania.sdk.entity.request.RequestData;

import org.json.JSONException;

/**
 * A purchase to report to the R2 server, as a request body; missed is "y" for a purchase found
 * left over in the inventory, "n" for one just made.
 */
public class R2PayResult extends RequestData {

	public final String productId;
	public final String userId;
	public final String gameId;
	public final String cno;
	public final String orderId;
	public final String originalJson;
	public final String signature;
	public final String adref;
	public final String missed;

	public R2PayResult(Context context, String productId, String userId, String gameId, String cno, String orderId,
			String originalJson, String signature, String adref, String missed) {
		super(context);
		this.productId = productId;
		this.userId = userId;
		this.gameId = gameId;
		this.cno = cno;
		this.orderId = orderId;
		this.originalJson = originalJson;
		this.signature = signature;
		this.adref = adref;
		this.missed = missed;
	}

	@Override
	public void setMyDataIntoJson() {
		try {
			// The keys are not the field names: userId goes out as muid and originalJson as
			// receipt. Keep the server's key names when renaming fields.
			myJson.put("productid", productId);
			myJson.put("muid", userId);
			myJson.put("cno", cno);
			myJson.put("orderid", orderId);
			myJson.put("receipt", originalJson);
			myJson.put("signature", signature);
			myJson.put("missed", missed);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
}
