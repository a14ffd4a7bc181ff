/*
 * Forwards share requests to the INDOverseasShare plugin, which init() obtains by passing 1007 to
 * PluginFactory. Here the null check lives in isPluginInited(), and both share and isSupport call
 * it. As a result, each call made without a plugin also writes an error to the log under the tag
 * "S6".
 */
package com.u8.sdk.plugin;

import android.util.Log;

import com.u8.sdk.INDOverseasShare;
import com.u8.sdk.PluginFactory;
import com.u8.sdk.ShareParams;

public class U8NDOverseasShare {
	private static U8NDOverseasShare instance = null;
	
	private INDOverseasShare ndSharePlugin;
	
	private U8NDOverseasShare() {
		
	}
	
	public static U8NDOverseasShare getInstance() {
		if (instance == null) {
			instance = new U8NDOverseasShare();
		}
		return instance;
	}
	
	public void init() {
		ndSharePlugin = (INDOverseasShare) PluginFactory.getInstance().initPlugin(1007);
	}
	
	public boolean isSupport(String methodName) {
		if(isPluginInited()) {
			return ndSharePlugin.isSupportMethod(methodName);
		}
		return false;
	}
	
	/**
	 * The ShareParams object goes through as given. When no plugin is loaded, the request is
	 * dropped after the log entry.
	 */
	public void share(final ShareParams params) {
		if(isPluginInited()) {
			ndSharePlugin.share(params);
		}
	}
        
        /**
         * Public, so callers can test readiness directly. Every false result logs an error,
         * including those from routine isSupport checks.
         */
        public boolean isPluginInited() {
                boolean isInited = (ndSharePlugin != null);
                if(!isInited) {
                        Log.e("S6","The share plugin is not inited or inited failed.");
                }
                return isInited;
        }

}
