/*
 * Each setter takes one session value (user id, token, game name, title, orientation or bitrate)
 * as a string or an int.
 */
package com.u8.sdk;

/**
 * Parameters of a recording or live session for the ICsSDK plugin.
 */
public class CsParams {

	public void setUserId(String userId) {
	}

	public void setUserToken(String userToken) {
	}

	public void setLiveGameName(String liveGameName) {
	}

	public void setLiveTitle(String liveTitle) {
	}

	public void setOrentation(int orentation) {
	}

	public void setBitrate(int bitrate) {
	}
}
