/*
 * Application-level hook that installs the Helpshift SDK when the proxy is created, using the
 * apiKey, domainName and appId values from the SDK parameters; the other lifecycle hooks do
 * nothing.
 */
package com.u8.sdk;

import android.content.Context;
import android.content.res.Configuration;

import com.helpshift.All;
import com.helpshift.Core;
import com.helpshift.InstallConfig;

public class HelpShiftApplication implements IApplicationListener {

	@Override
	public void onProxyCreate() {
        String api_key = U8SDK.getInstance().getSDKParams().getString("apiKey");
        String domain = U8SDK.getInstance().getSDKParams().getString("domainName");
        String app_id = U8SDK.getInstance().getSDKParams().getString("appId");
        
        // Core.init registers All before Core.install runs. Any exception from either call is
        // discarded without a log, leaving the SDK uninstalled.
        try {
            InstallConfig install = new InstallConfig.Builder().build();
            Core.init(All.getInstance());
            Core.install(U8SDK.getInstance().getApplication(), api_key, domain, app_id, install);
        } catch (Exception e) {
        }
	}

	@Override
	public void onTerminate() {
		
	}

	@Override
	public void onProxyConfigurationChanged(Configuration newConfig) {
		
	}

	@Override
	public void onProxyAttachBaseContext(Context paramContext) {
		
	}

}
