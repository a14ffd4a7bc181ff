/*
 * Plugin type 11 for ordering the traffic package by network or SMS, with a status code, a traffic
 * query and a listener.
 */
package com.u8.sdk;

public interface IDXLL extends IPlugin{
	public static final int PLUGIN_TYPE = 11;

	void wspxNetOrder();//流量包订购
	
	void wspxSMSOrder();//流量包短信订购
	
	
	
	
	int getWspxStatus();//获取流量包的订购状态码
	
	void queryRealTimeTraffic();
	void setDXLLListener(IDXLLListener listener);
	
}
