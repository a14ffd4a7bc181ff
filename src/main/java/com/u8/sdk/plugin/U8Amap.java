/*
 * Wraps an optional location plugin behind a lazily created singleton. init loads it from
 * PluginFactory with id 17 and must run first; until a plugin exists, the boolean queries return
 * false and the other methods return without doing anything.
 */
package com.u8.sdk.plugin;

import com.u8.sdk.IAmap;
import com.u8.sdk.IAmapListener;
import com.u8.sdk.PluginFactory;

public class U8Amap {
	private static U8Amap instance;
	private IAmap amapPlugin;

	private U8Amap(){}
	
	public static U8Amap getInstance(){
		if(instance == null){
			instance = new U8Amap();
		}
		return instance;
	}

	public void init(){
		// If the factory returns null, the field stays null and every later call stops at its null
		// guard.
		amapPlugin = (IAmap) PluginFactory.getInstance().initPlugin(17);
	}
	public boolean isOpenLocService(){
		if(null==amapPlugin){
			return false;
		}
		return amapPlugin.isOpenLocService();
	}

	public void setAmapListener(IAmapListener listener){
		if(null==amapPlugin){
			return;
		}
		amapPlugin.setAmapListener(listener);
	}

	public void location() {
		if (null == amapPlugin) {
			return;
		}
		amapPlugin.location();
	}

	public void getLocationInfo(String key,int interver,int distance,int timeDirectInterval,String privacy) {
		if (null == amapPlugin) {
			return;
		}
		amapPlugin.getLocationInfo(key,interver,distance,timeDirectInterval,privacy);
	}

	public void getLocationByPoiId(String poiId,String geoFencePoiCode) {
		if (null == amapPlugin) {
			return;
		}
		amapPlugin.getLocationByPoiId(poiId,geoFencePoiCode);
	}
	
	public boolean isSupport(String methodName) {
		if (amapPlugin == null) {
			return false;
		}
		
		return amapPlugin.isSupportMethod(methodName);
	}

}
