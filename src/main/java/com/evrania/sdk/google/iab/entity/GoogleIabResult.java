/*
 * Pairs a billing result with its purchase and exposes the purchase fields as strings.
 */
package com.evrania.sdk.google.iab.entity;

import com.evrania.sdk.google.iab.gutils.IabResult;
import com.evrania.sdk.google.iab.gutils.Purchase;

/**
 * A finished purchase: the billing result and the purchase it made.
 */
public class GoogleIabResult {

	private IabResult iabResult;
	private Purchase iabPurchase;

	public void setIabResult(IabResult iabResult) {
		this.iabResult = iabResult;
	}

	public void setIabPurchase(Purchase iabPurchase) {
		this.iabPurchase = iabPurchase;
	}

	/**
	 * Each purchase getter returns the empty string while no purchase is set, so a failed result
	 * can be read without null checks.
	 */
	public String getOrderId() {
		return iabPurchase == null ? "" : iabPurchase.getOrderId();
	}

	public String getOriginalJson() {
		return iabPurchase == null ? "" : iabPurchase.getOriginalJson();
	}

	public String getSignature() {
		return iabPurchase == null ? "" : iabPurchase.getSignature();
	}

	@Override
	public String toString() {
		// Prints the result and order id but leaves out the JSON and the signature.
		return "GoogleIabResult [iabResult=" + iabResult + ", orderId=" + getOrderId() + "]";
	}
}
