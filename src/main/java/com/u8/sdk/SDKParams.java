/*
 * Holds configuration as string keys and string values, and parses values into typed results when
 * they are read. getString returns "" for a missing key. The get* parsers feed that string
 * straight to the wrapper type's parse method, while the opt* readers fall back to their default
 * when the string is empty.
 */
package com.u8.sdk;

import java.util.HashMap;
import java.util.Map;

public class SDKParams {
	private Map<String, String> configs;

	public SDKParams(){
		this.configs = new HashMap<String, String>();
	}

	/**
	 * Copies each entry into a new map, so later changes to the source map do not show here. A
	 * null map gives empty params.
	 */
	public SDKParams(Map<String, String> maps){
		this();
		if (maps != null){
			for(String key : maps.keySet()){
				this.put(key, maps.get(key));
			}
		}
	}

	public boolean contains(String key){
		return this.configs.containsKey(key);
	}

	public void put(String key, String value){
		this.configs.put(key, value);
	}

	/**
	 * Returns null only when null was stored as the value.
	 */
	public String getString(String key){
		if (this.configs.containsKey(key)){
			return this.configs.get(key);
		}
		return "";
	}
	public String optString(String key,String defaultS){
		if (this.configs.containsKey(key)){
			return this.configs.get(key);
		}
		return defaultS;
	}

	/**
	 * A missing key yields "", and Integer.parseInt("") throws NumberFormatException.
	 */
	public int getInt(String key){
		String val = this.getString(key);
		return val == null ? null : Integer.parseInt(val);
	}
	// getString returns "" for a missing key, so an empty value also falls back to the default
	public int optInt(String key,int defaultVal){
		String val = this.getString(key);
		return val != null && !val.isEmpty() ? Integer.parseInt(val) : defaultVal;
	}

	public Float getFloat(String key){
		String val = this.getString(key);
		return val == null ? null : Float.parseFloat(val);
	}

	public Float optFloat(String key,Float defaultVal){
		String val = this.getString(key);
		// An empty or missing value returns defaultVal unboxed and then boxed again; any other
		// value is parsed.
		return val == null || val.isEmpty() ? defaultVal.floatValue() : Float.parseFloat(val);
	}

	public Double getDouble(String key){
		String val = this.getString(key);
		return val == null ? null : Double.parseDouble(val);
	}

	public Double optDouble(String key,Double defaultVal){
		String val = this.getString(key);
		return val == null || val.isEmpty() ? defaultVal : Double.parseDouble(val);
	}

	public Long getLong(String key){
		String val = this.getString(key);
		return val == null ? null : Long.parseLong(val);
	}

	public Long optLong(String key,Long defaultVal){
		String val = this.getString(key);
		return val == null || val.isEmpty() ? defaultVal : Long.parseLong(val);
	}

	/**
	 * parseBoolean gives true only for "true" in any letter case. A missing key gives "", which
	 * parses to false.
	 */
	public Boolean getBoolean(String key){
		String val = this.getString(key);
		return val == null ? null : Boolean.parseBoolean(val);
	}

	public Boolean optBoolean(String key,Boolean defaultVal){
		String val = this.getString(key);
		// An empty string returns defaultVal, and any other text parses as in getBoolean; for
		// example, "yes" gives false.
		return val == null || val.isEmpty() ? defaultVal : Boolean.valueOf(Boolean.parseBoolean(val));
	}

	public Short getShort(String key){
		String val = this.getString(key);
		return val == null ? null : Short.parseShort(val);
	}

	public Short optShort(String key, Short defaultVal){
		String val = this.getString(key);
		return val == null || val.isEmpty() ? defaultVal : Short.parseShort(val);
	}

	public Byte getByte(String key){
		String val = this.getString(key);
		return val == null ? null : Byte.parseByte(val);
	}

	public Byte optByte(String key,Byte defaultVal){
		String val = this.getString(key);
		return val == null || val.isEmpty() ? defaultVal : Byte.parseByte(val);
	}
	@Override
	public String toString() {
		StringBuilder build = new StringBuilder();

		// Writes one "key=value" line per entry, in HashMap order, which is not specified.
		for (String key : this.configs.keySet()) {
			build.append(key).append("=").append(this.configs.get(key)).append("\n");
		}

		return build.toString();
	}
}
