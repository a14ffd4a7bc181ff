/*
 * Single-method callback that receives a device id lookup's result as a string.
 */
package com.nd.device;

/**
 * 设备ID获取结果回调
 */
public interface DeviceCallback {
    void onResult(String result);
}
