/*
 * Adjust tracking entry of one product. It is converted to and from AdjustDataDbHelper rows
 * through that class's column name constants.
 */
package com.evrania.sdk.google.iab.entity;

import android.content.ContentValues;
import android.database.Cursor;
import android.text.TextUtils;

import com.evrania.sdk.google.iab.AdjustDataDbHelper;

/**
 * The Adjust tracking data of a product: the event token and the amount to track on purchase.
 */
public class R2AdjustData {

	private String productId = "";
	private String trackToken = "";
	private double trackAmount;

	public String getProductId() {
		return productId;
	}

	public void setProductId(String productId) {
		this.productId = productId;
	}

	public void setTrackToken(String trackToken) {
		this.trackToken = trackToken;
	}

	public void setTrackAmount(double trackAmount) {
		this.trackAmount = trackAmount;
	}

	/**
	 * Empty when the product id or the token is null or empty. The amount is not checked, so an
	 * amount of 0 still counts as filled.
	 */
	public boolean isEmpty() {
		return TextUtils.isEmpty(productId) || TextUtils.isEmpty(trackToken);
	}

	/**
	 * Compares all three fields. TextUtils.equals treats two nulls as equal. Amounts must match
	 * exactly as doubles, so 0.99 and 0.9900001 differ.
	 */
	public boolean isEqualsTo(R2AdjustData other) {
		return other != null && TextUtils.equals(productId, other.productId)
				&& TextUtils.equals(trackToken, other.trackToken) && trackAmount == other.trackAmount;
	}

	/**
	 * Puts the three fields under the helper's column names, ready for an insert or update.
	 */
	public ContentValues toContenValues() {
		ContentValues values = new ContentValues();
		values.put(AdjustDataDbHelper.GOOGLE_IAB_PRODUCT_ID, productId);
		values.put(AdjustDataDbHelper.ADJUST_TRACK_TOKEN, trackToken);
		values.put(AdjustDataDbHelper.ADJUST_TRACK_AMOUNT, trackAmount);
		return values;
	}

	/**
	 * Reads by column name, so the cursor's column order does not matter. getColumnIndexOrThrow
	 * throws if any of the three columns is missing from the query.
	 */
	public static R2AdjustData buildR2AdjustDataFromCursor(Cursor cs) {
		R2AdjustData data = new R2AdjustData();
		data.setProductId(cs.getString(cs.getColumnIndexOrThrow(AdjustDataDbHelper.GOOGLE_IAB_PRODUCT_ID)));
		data.setTrackToken(cs.getString(cs.getColumnIndexOrThrow(AdjustDataDbHelper.ADJUST_TRACK_TOKEN)));
		data.setTrackAmount(cs.getDouble(cs.getColumnIndexOrThrow(AdjustDataDbHelper.ADJUST_TRACK_AMOUNT)));
		return data;
	}

	@Override
	public String toString() {
		return "R2AdjustData [productId=" + productId + ", trackToken=" + trackToken + ", trackAmount=" + trackAmount + "]";
	}
}
