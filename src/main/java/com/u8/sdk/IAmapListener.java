/*
 * Callbacks for coordinates, an id lookup result, and JSON location details.
 */
package com.u8.sdk;

public interface IAmapListener {
	void setAMapLocation(double lat, double lon);

	void  locationByPoiId(String id,String lant);
	
	void locationDetails(String jsonmap,String info);
	
}
