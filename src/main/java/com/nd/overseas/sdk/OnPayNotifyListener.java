package com.nd.overseas.sdk;

/**
 * Callback pair, registered through NdOverseasSdk.setOnPayNotifyListener, that receives a
 * payment's order id on success or failure.
 */
public interface OnPayNotifyListener {
	void onSuccess(String orderId);
	void onFail(String orderId);
}
