/*
 * Defines two int constants that tell the sandbox environment apart from production.
 */
package com.nd.paysdk.model;

/**
 * 支付使用的网络环境
 * 
 * 
 */
public class PayEnvType {
	public final static int SANDBOX_ENV = 1;
	public final static int PRODUCT_ENV = 0;
}
