package com.nd.paysdk;

/**
 * 初始化结果回调
 */
public interface CallBack {

    /**
     * @param success true:成功, false:失败
     */
    void callback(boolean success);
}
