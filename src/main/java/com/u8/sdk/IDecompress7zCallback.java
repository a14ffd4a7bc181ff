package com.u8.sdk;

/**
 * Progress and result notifications for IDecompress7z operations.
 */
public interface IDecompress7zCallback {

    /**
     * 完成回调
     * @param isSuccess 是否成功
     */
    void onComplete(boolean isSuccess);

    /**
     * 解压进度回调
     * @param curName 当前解压文件
     * @param percent 当前解压进度值
     * @param totalCount 文件总数
     */
    void onProgress(String curName, long percent, int totalCount);

}
