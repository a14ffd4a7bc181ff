/*
 * Sends an operation name, a JSON data string and a ticket, each optional. The Ticket string from
 * the reply goes to the listener with code 0.
 */
package com.nd.overseas.request.act;

import android.content.Context;
import android.text.TextUtils;

import com.nd.overseas.request.http.HttpResponse;
import com.nd.overseas.sdk.NdCallbackListener;
import com.nd.overseas.util.LogDebug;

import java.util.HashMap;

public class TicketRequest extends BaseRequest<String> {

	private String op;
	private String data; // json串
	private String ticket;

	public TicketRequest(Context context, NdCallbackListener<String> callback) {
		super(context, callback);
	}

	public int submit(String op, String data, String ticket) {
		this.op = op;
		this.data = data;
		this.ticket = ticket;

		return send();
	}

	@Override
	protected HashMap<String, String> buildParams() {
		HashMap<String, String> dataMap = new HashMap<String, String>();
		// Empty or null values are left out; for example, submit("x", "", null) sends only {Op=x}.
		if (!TextUtils.isEmpty(op)) {
			dataMap.put("Op", op);
		}
		if (!TextUtils.isEmpty(data)) {
			dataMap.put("Data", data);
		}
		if (!TextUtils.isEmpty(ticket)) {
			dataMap.put("Ticket", ticket);
		}

		// The debug log is given the context, unlike the other LogDebug calls here, which pass
		// null.
		LogDebug.d("", dataMap.toString(), context);

		return dataMap;
	}

	@Override
	protected boolean parseResponse(HttpResponse response) {
		String returnTicket = response.getString("Ticket");
		callbackError(response, 0, returnTicket);
		return true;
	}

	@Override
	protected short getActCode() {
		return 108;
	}

	@Override
	protected int getProtocolVersion() {
		return 2;
	}

}
