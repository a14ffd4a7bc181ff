package com.u8.sdk;

/**
 * Result of a payment, handed to IU8SDKListener.onPayResult.
 */
public class PayResult {
}
