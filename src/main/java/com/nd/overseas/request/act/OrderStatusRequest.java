/*
 * Asks the server for the status of one order and reports the OrderStatus integer from the reply.
 * The order serial is fixed in the constructor and has no setter, so checking another order needs
 * a new instance.
 */
package com.nd.overseas.request.act;

import android.content.Context;

import com.nd.overseas.request.http.HttpResponse;
import com.nd.overseas.sdk.NdCallbackListener;

import java.util.HashMap;

/**
 * 返回订单状态<br />
 * 
 */
public class OrderStatusRequest extends BaseRequest<Integer> {
	private String orderSerial;

	public OrderStatusRequest(Context context, String orderSerial, NdCallbackListener<Integer> callback) {
		super(context, callback);
		this.orderSerial = orderSerial;
    }

	@Override
	protected boolean parseResponse(HttpResponse response) {
		// 0 is the fallback argument for OrderStatus, and the int is boxed into the Integer
		// result.
		callbackError(response, 0, response.getInt("OrderStatus", 0));
		return true;
	}

	@Override
	protected HashMap<String, String> buildParams() {
		HashMap<String, String> data = new HashMap<String, String>();
		data.put("NdOrderSerial", orderSerial);
		return data;
	}

	public int send () {
		return super.send();
	}
	
	@Override
	protected short getActCode() {
		return 10009;
	}

	@Override
	protected int getProtocolVersion() {
		return 2;
	}
}
