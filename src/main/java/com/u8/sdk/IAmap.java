/*
 * Plugin type 17 for locating and place search. isOpenLocService is its only value-returning
 * method; the other calls declare no return path except the listener set via setAmapListener.
 */
package com.u8.sdk;

public interface IAmap extends IPlugin{
	public static final int PLUGIN_TYPE = 17;

	void initLocation();
	
	void location();
	
	void getLocationInfo(String query, int page, int size, int order, String currency);
	
	void getLocationByPoiId(String id,String province);
	
	
	boolean isOpenLocService();
	
	void setAmapListener(IAmapListener amapListener);
}
