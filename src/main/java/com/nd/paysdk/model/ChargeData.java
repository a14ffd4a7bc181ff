/*
 * Gson fills the four fields; getters read them, setExtraInfo is the only way to change one
 * afterwards, and valid() is the single check for a usable response.
 */
package com.nd.paysdk.model;

/**
 * 充值数据，订单服务器返回的充值JSON：错误码、描述、计费信息和扩展信息
 * 
 */

public class ChargeData {
	/**
	 * Field names start with capitals, like ChargeInfo, because Gson matches JSON keys to field
	 * names as declared.
	 */
	private int ErrorCode; // 错误码，0为成功
	private String Msg; // 错误描述
	private ChargeInfo ChargeInfo; // 计费信息
	private String ExtraInfo; // 扩展信息

	public int getErrorCode() {
		return this.ErrorCode;
	}

	public String getMsg() {
		return this.Msg;
	}

	public ChargeInfo getChargeInfo() {
		return this.ChargeInfo;
	}

	public String getExtraInfo() {
		return this.ExtraInfo;
	}

	public void setExtraInfo(String extraInfo) {
		this.ExtraInfo = extraInfo;
	}

	/**
	 * @return true: 错误码为0且有计费信息
	 */
	public boolean valid() {
		// When this is true getChargeInfo() is non-null, so callers can use it without another
		// check.
		return this.ErrorCode == 0 && this.ChargeInfo != null;
	}
}
