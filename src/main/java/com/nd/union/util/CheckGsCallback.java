/*
 * Single-method callback; checkGoogleService calls it synchronously, before that method returns.
 */
package com.nd.union.util;

/**
 * Google服务可用性检查结果
 */
public interface CheckGsCallback {
    void onResult(boolean available);
}
