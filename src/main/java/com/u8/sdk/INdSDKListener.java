/*
 * Three argument-less callbacks for phone binding and identity-card verification.
 */
package com.u8.sdk;

public interface INdSDKListener {
    void setBindPhoneNumber();
    void getBindPhoneNumber();
    void verifyIdCard();
}
