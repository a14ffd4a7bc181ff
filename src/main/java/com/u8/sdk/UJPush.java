/*
 * Exposes the push plugin interface by delegating to the UJPushSDK singleton: the constructor runs
 * initSDK with the U8SDK parameters, so creating an instance registers the activity callbacks, and
 * the getters then read the values that singleton holds.
 */
package com.u8.sdk;

import android.app.Activity;
import android.util.Log;

import com.u8.sdk.utils.Arrays;

public class UJPush implements IJPush {
	
	/**
	 * isSupportMethod matches names against this list; the local notification methods are absent
	 * from it.
	 */
	private  String[] supportedMethods = new String[]{"setIJPushListener","getClientId","getPayLoad","getTaskId","startService"};
	
	public UJPush(Activity context){
		UJPushSDK.getInstance().initSDK(U8SDK.getInstance().getSDKParams());
		Log.d("s6", "getRegistrationID getClientId==" + UJPushSDK.getInstance().getClientId());
	}

	@Override
	public boolean isSupportMethod(String methodName) {
		return Arrays.contain(supportedMethods, methodName);
	}

	@Override
	public String getClientId() {
		return UJPushSDK.getInstance().getClientId();
	}

	@Override
	public String getPayLoad() {
		return UJPushSDK.getInstance().getPayLoad();
	}

	@Override
	public void startService() {
	}

	/**
	 * Local notifications are not offered by this plugin (not in supportedMethods).
	 */
	@Override
	public void addLocalNotification(String content) {
	}

	@Override
	public void removeLocalNotification(String content) {
	}

	@Override
	public String getTaskId() {
		return UJPushSDK.getInstance().getTaskId();
	}

	@Override
	public void setIJPushListener(IJPushListener listener) {
		UJPushSDK.getInstance().setJPushListener(listener);
	}

}
