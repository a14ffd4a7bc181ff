/*
 * Callback for a third-party flow: cancel, error with code and two texts, loading dismissal and
 * resource release.
 */
package com.nd.overseas.third.manager;

public interface ThirdCallback {
    /**
     * 取消
     */
    void onCancel();

    /**
     * 错误
     */
    void onError(int errCode, String alterInfo, String info);

    /**
     * 关闭loading
     */
    void onCloseLoadingOnly();

    /**
     * 释放资源
     */
    void onTerminate();
}
