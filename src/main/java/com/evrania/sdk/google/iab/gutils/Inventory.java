/*
 * Collects the results of an inventory query, keyed by sku. The getters return null for an sku
 * that was not filled in.
 */
package com.evrania.sdk.google.iab.gutils;

import java.util.HashMap;
import java.util.Map;

/**
 * The owned purchases and the queried product details, by sku.
 */
public class Inventory {

	private Map<String, SkuDetails> mSkuMap = new HashMap<String, SkuDetails>();
	private Map<String, Purchase> mPurchaseMap = new HashMap<String, Purchase>();

	public SkuDetails getSkuDetails(String sku) {
		return mSkuMap.get(sku);
	}

	public Purchase getPurchase(String sku) {
		return mPurchaseMap.get(sku);
	}

	/**
	 * The adders are package-private, so only the billing classes fill the maps. A second entry
	 * with the same sku replaces the first.
	 */
	void addSkuDetails(SkuDetails d) {
		mSkuMap.put(d.getSku(), d);
	}

	void addPurchase(Purchase p) {
		mPurchaseMap.put(p.getSku(), p);
	}
}
