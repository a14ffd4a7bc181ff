/*
 * Eight one-argument callbacks: order, SIM and privilege checks, service-state changes, real-time
 * traffic results and alerts, and proxy detection.
 */
package com.u8.sdk;

public interface IDXLLListener {
	void onWspxEventCallback(String serial);
	void onSimStatusCheckCallback(int status);
	void onQueryRealTimeTrafficCallBack(String result);
	void onOrderCheckCallback(int result);
	void onCheckPrivilegeCallback(String result);
	void onServiceStatusChanged(boolean iscan);
	void onRealtimeTrafficAlert(String uuid);
	void onProxyDetected(boolean bdet);
}
