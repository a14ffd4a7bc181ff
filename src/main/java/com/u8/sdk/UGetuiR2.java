/*
 * Exposes Getui push operations through the IGetuiR2 interface by forwarding each call to the
 * UGetuiSDK singleton. Constructing it calls initSDK, which registers the activity callback that
 * later starts push.
 */
package com.u8.sdk;

import android.app.Activity;

import com.u8.sdk.utils.Arrays;

public class UGetuiR2 implements IGetuiR2{

	/**
	 * isSupportMethod matches only these three names, so the getters and startService report as
	 * unsupported even though they are implemented.
	 */
	private String[] supportedMethods = new String[]{"setGetuiListener", "bindAlias", "unBindAlias"};

	@Override
	public boolean isSupportMethod(String methodName) {
		return Arrays.contain(supportedMethods, methodName);
	}


	@Override
	public void setGetuiListener(IGetuiR2Listener listener) {
		UGetuiSDK.getInstance().setGetuiListener(listener);
	}

	@Override
	public void bindAlias(String uid) {
		UGetuiSDK.getInstance().bindAlias(uid);
	}

	@Override
	public void unBindAlias(String uid){
		UGetuiSDK.getInstance().unBindAlias(uid);
	}

	@Override
	public void startService() {
	}

	@Override
	public String getClientId() {
		return UGetuiSDK.getInstance().getClientId();
	}

	@Override
	public String getPayLoad() {
		return UGetuiSDK.getInstance().getPayLoad();
	}

	@Override
	public String getTaskId() {
		return UGetuiSDK.getInstance().getTaskId();
	}

	public UGetuiR2(Activity context){
		UGetuiSDK.getInstance().initSDK(U8SDK.getInstance().getSDKParams());
	}
}
