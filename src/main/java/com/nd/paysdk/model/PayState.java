package com.nd.paysdk.model;

/**
 * 计费支付结果标识
 * 
 */

public enum PayState {
	/**
	 * 支付成功
	 */
	Success, Cancel, Fail,
	/**
	 * 支付中
	 */
	Paying,
	/**
	 * 稍后支付，不表示支付失败
	 */
	Unpay, Logout, Unknown;
}
