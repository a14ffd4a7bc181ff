package com.u8.sdk;

/**
 * Network acceleration plugin; startGSDKSpeed and endGSDKSpeed must be called with the same
 * address and port.
 */
public interface IGsdk extends IPlugin{
	int PLUGIN_TYPE = 20;
	void  GSDKInit();
	void GSDKSetUserName(int m_type, String lm_username);
	void setGSDKObserver();
	void GSDKQueryKartin(String kartin);
	void goBack();
	void goFront();

	/**
	 * 调用此api执行加速
	 * @param addr	要加速的ip地址
	 * @param port	要加速的端口号
	 */
	void startGSDKSpeed(String addr, int port, int retryTime, int intervalTime, String addrName);

	/**
	 * 调用此api结束加速
	 * @param addr 要结束加速的ip地址
	 * @param port 要结束加速的端口号
	 */
	void endGSDKSpeed(String addr, int port);

}
