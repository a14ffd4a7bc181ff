/*
 * Value holder for the device fields, which buildJson turns into JSON.
 */
package com.evrania.sdk.entity;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The device fields sent as "device" with every request.
 */
public class DeviceInfo {

	private String deviceId = "";
	private String model = "";
	private String brand = "";
	private String osVersion = "";

	public DeviceInfo(String deviceId, String model, String brand, String osVersion) {
		this.deviceId = deviceId;
		this.model = model;
		this.brand = brand;
		this.osVersion = osVersion;
	}

	public JSONObject buildJson() throws JSONException {
		// Keys are lower case. org.json drops a key whose value is null, so a null field leaves
		// its key out.
		JSONObject json = new JSONObject();
		json.put("deviceid", deviceId);
		json.put("model", model);
		json.put("brand", brand);
		json.put("osversion", osVersion);
		return json;
	}
}
