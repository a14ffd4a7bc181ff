package com.u8.sdk;

/**
 * requestCode matches the value passed to captureQrCode.
 */
public interface IQrcodeCallback {

    /**
     * 扫描成功回调
     * @param requestCode 请求码
     * @param qrCodeResult 扫描结果
     */
    void onCaptureSuccess(int requestCode, String qrCodeResult);

    /**
     * 扫描失败回调
     * @param errorString 错误信息
     */
    void onCaptureFail(String errorString);

}
