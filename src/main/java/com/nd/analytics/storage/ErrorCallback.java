package com.nd.analytics.storage;

/**
 * 事件处理失败回调
 */
public interface ErrorCallback {
    /**
     * 失败回调
     *
     * @param errorCode 错误码
     * @param message   异常信息
     */
    void onError(int errorCode, String message);
}
