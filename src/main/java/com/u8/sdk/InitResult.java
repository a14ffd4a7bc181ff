package com.u8.sdk;

/**
 * Result of the SDK's init, handed to IU8SDKListener.onInitResult.
 */
public class InitResult {
}
