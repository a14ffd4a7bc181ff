/*
 * Builds the JSON body shared by requests. The constructor fills myJson with OS, game id, channel,
 * device info, platform, SDK version, ad source and timestamp. Subclasses then add their own
 * fields in setMyDataIntoJson. That hook is not called during construction; it runs each time
 * toString or toBase64EncodedEncryptedData serialises the object, so subclass fields assigned
 * after super() are still included. Values read from metadata, preferences or device info are
 * written only when present, while os, sdk_version and timestamp are written unconditionally.
 */
package com.evrania.sdk.entity.request;

import android.content.Context;

import com.evrania.sdk.common.utils.DeviceUtil;
import com.evrania.sdk.common.utils.MetadataHelper;
import com.evrania.sdk.common.utils.R2Checker;
import com.evrania.sdk.common.utils.SharedPreferenceUtil;
import com.evrania.sdk.entity.DeviceInfo;
import com.evrania.sdk.sec.NetworkDataProtection;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class RequestData {

	private static final String _TIMESTAMP_ = "timestamp";
	private static final String _GAME_ID_ = "gameid";
	private static final String _OS_ = "os";
	private static final String _OP_PLATFORM_ = "platform";
	private static final String _CHANNEL_ID_ = "channel";
	private static final String _SDK_VERSION_ = "sdk_version";
	private static final String _DEVICE_INFO_ = "device";

	private static final String _ADREF = "adref";


	/**
	 * Seconds since the epoch as a decimal string, fixed when the object is created; for example
	 * 12,345 ms gives "12" because the long division drops the remainder.
	 */
	private String timestamp = System.currentTimeMillis() / 1000 + "";

	private String gameId = "";

	private String channelId = "";
	
	private String OS = "";

	private DeviceInfo deviceInfo = null;

	private String opPlatform = "googleplay";

	private String adref = "";	// 广告来源

	private String sdkVersion = "";
	
	private Context mContext = null;

	/**
	 * Public so subclasses can add fields; field initializers run before the constructor body, so
	 * it already exists when the setters write into it.
	 */
	public JSONObject myJson = null;

	public abstract void setMyDataIntoJson();

	public RequestData(Context context) {
		mContext = context;
		myJson = new JSONObject();
		setOS();
		setGameId();
		setChannelId();
		setDeviceInfo();
		setOpPlatform();
		setSdkVersion();
		setGlreferrer();
		setTimestamp();
	}

	/**
	 * Copies the stored ad source into the adref key, leaving the key out when
	 * R2Checker.isStringNotNullAndEmpty rejects the value.
	 */
	private void setGlreferrer() {
		adref = SharedPreferenceUtil.getAdRef(mContext);	// 获取广告来源
		try {
			if (R2Checker.isStringNotNullAndEmpty(adref)) {
				myJson.put(_ADREF, adref);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	private void setTimestamp() {
		try {
			myJson.put(_TIMESTAMP_, timestamp);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	private void setOpPlatform() {
		opPlatform = MetadataHelper.getOpPlatform(mContext);
		try {
			if (R2Checker.isStringNotNullAndEmpty(opPlatform)) {
				myJson.put(_OP_PLATFORM_, opPlatform);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		} 
	}

	private void setSdkVersion() {

		sdkVersion = "v5.3.2";
		try {
			myJson.put(_SDK_VERSION_, sdkVersion);
		} catch (JSONException e) {
			e.printStackTrace();
		} 

	}

	private void setOS() {
		OS = "android";
		try {
			myJson.put(_OS_, OS);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	private void setGameId() {
		gameId = MetadataHelper.getGameId(mContext);
		try {
			if (R2Checker.isStringNotNullAndEmpty(gameId)) {
				myJson.put(_GAME_ID_, gameId);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	private void setChannelId() {
		channelId = MetadataHelper.getChannelId(mContext);
		try {
			if (R2Checker.isStringNotNullAndEmpty(channelId)) {
				myJson.put(_CHANNEL_ID_, channelId);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	

	private void setDeviceInfo() {
		deviceInfo = DeviceUtil.getDeviceInfo(mContext);
		try {
			// Device info is nested as its own JSON object; a null result from DeviceUtil simply
			// omits the device key.
			if (deviceInfo != null) {
				myJson.put(_DEVICE_INFO_, deviceInfo.buildJson());
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Fills the subclass fields first so the encrypted payload carries the full request, then
	 * hands the JSON text to NetworkDataProtection for encryption and Base64 encoding.
	 */
	public String toBase64EncodedEncryptedData() {
		setMyDataIntoJson();
		return NetworkDataProtection.getInstance().encrypt_base64(myJson.toString());
	}

	@Override
	public String toString() {
		// Also fills subclass fields, so logging a request changes myJson; repeated calls rewrite
		// the same keys rather than adding new ones.
		setMyDataIntoJson();
		return myJson.toString();
	}

}
