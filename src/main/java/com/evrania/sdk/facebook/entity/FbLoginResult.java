/*
 * Facebook uid and name of a login. Both default to empty strings, so the getters return null only
 * after a setter stored null.
 */
package com.evrania.sdk.facebook.entity;

import com.facebook.AccessToken;

public class FbLoginResult {

	private String FB_UID = "";
	private String FB_Name = "";

	public String getFB_UID() {
		return FB_UID;
	}

	public void setFB_UID(String fbUid) {
		FB_UID = fbUid;
	}

	public String getFB_Name() {
		return FB_Name;
	}

	public void setFB_Name(String fbName) {
		FB_Name = fbName;
	}

	public void setAccessToken(AccessToken accessToken) {
	}

	@Override
	public String toString() {
		return "FbLoginResult [FB_UID=" + FB_UID + ", FB_Name=" + FB_Name + "]";
	}
}
