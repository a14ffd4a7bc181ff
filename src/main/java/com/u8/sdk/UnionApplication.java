/*
 * Forwards application lifecycle events to UnionGameSDK. Attach-base-context and terminate pass
 * straight through, while create first builds a UnionConfig with the cloud-monitoring and
 * AppsFlyer settings and hands it over with the application. Configuration changes are ignored.
 */
package com.u8.sdk;

import android.content.Context;
import android.content.res.Configuration;

import com.nd.union.UnionConfig;
import com.nd.union.UnionGameSDK;

//在application中做的初始化工作
public class UnionApplication implements IApplicationListener{
	@Override
	public void onProxyCreate() {
		UnionConfig config = new UnionConfig();
    // 【云监控】
    config.setNdAnaAppId("");
    config.setNdAnaAppKey("");
    config.setNdAnaChannel("");
    config.setNdAnaAdChannel("");

    // 【AppsFlyer】
    config.setAppsflyerKey("");
    config.setAppsflyerUserId("");

		UnionGameSDK.onAppCreate(U8SDK.getInstance().getApplication(), config);
	}

	@Override
	public void onProxyAttachBaseContext(Context context) {
		UnionGameSDK.onAppAttachBaseContext(context);
	}

	@Override
	public void onProxyConfigurationChanged(Configuration newConfig) {

	}

	@Override
	public void onTerminate() {
		UnionGameSDK.onAppTerminate(U8SDK.getInstance().getApplication());
	}

}
