/*
 * QR plugin type 1001: open a scanner, scan under a request code, or generate a code whose size
 * arrives as strings.
 */
package com.u8.sdk;

public interface IQrcode extends IPlugin {
    final static int PLUGIN_TYPE = 1001;

    /**
     * 启动扫描窗口
     */
    public void startCaptureActivity();

    /**
     * 启动扫描窗口并处理结果回调
     * @param requestCode 请求码
     */
    public void captureQrCode(int requestCode);

    /**
     * 生成二维码
     */
    public String generalQRCode(String content, String width, String height, String save);
}
