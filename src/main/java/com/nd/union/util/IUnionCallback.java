/*
 * Callback with two values, a result code and text; DeviceUtils.getGoogleAdId passes code 0 with
 * the id.
 */
package com.nd.union.util;

/**
 * 结果回调：结果码与结果数据
 */
public interface IUnionCallback {
    void onResult(int resultCode, String resultData);
}
