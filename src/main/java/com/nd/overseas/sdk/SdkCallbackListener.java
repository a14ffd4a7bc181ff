package com.nd.overseas.sdk;

/**
 * SDK-wide event listener, set through NdOverseasSdk.setSdkCallbackListener, that covers login
 * cancel and failure logging, logout, session invalidation and refresh, registration and account
 * switching.
 */
public interface SdkCallbackListener {
	void onLoginCancel();
	void logOnLoginCancel(String thirdPlatformType, String thirdPlatformOpenId);
	void logOnLoginFail(int status, String failMsg, String thirdPlatformType, String thirdPlatformOpenId);
	void onUploadLogRequestTime(String time);
	void onLogout();
	void onSessionInvalid();
	void onRegister();
	void onSwitch(NdUserInfo ndUserInfo);
	void onSessionIdRefresh(boolean isSuccess);
}
